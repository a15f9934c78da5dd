/*
 * Collects the distinct channels named under every kind in AdManager's loaded config and calls
 * init on each one's holder, so AdManager.init must run first or nothing is initialised.
 */
package com.ads.sdk.core.manager.platform;

import android.app.Activity;

import com.ads.sdk.core.manager.config.AdCategory;
import com.ads.sdk.core.manager.config.AdItem;
import com.ads.sdk.core.manager.scheduler.AdChannel;

import java.util.EnumSet;

/**
 * Initialises the network of every name in the ad config.
 */
public class AdInitializer {

    private static AdInitializer instance = null;

    private AdInitializer() {
    }

    public static synchronized AdInitializer getInstance() {
        if (instance == null) {
            instance = new AdInitializer();
        }
        return instance;
    }

    public void init(Activity activity) {
        // The EnumSet drops duplicates, so a network listed under several kinds is initialised
        // once, in the enum's declaration order rather than ad_config's.
        EnumSet<AdChannel> channels = EnumSet.noneOf(AdChannel.class);
        for (AdCategory category : AdManager.getInstance().getCategories().values()) {
            for (AdItem item : category.getItems()) {
                channels.add(AdChannel.byName(item.getConfig().GetName()));
            }
        }
        // Unknown names all map to Null, which is removed so that it gets no init.
        channels.remove(AdChannel.Null);
        for (AdChannel channel : channels) {
            channel.Manager().init(activity);
        }
    }
}
