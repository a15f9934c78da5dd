package com.ads.sdk.core.manager.platform;

import android.app.Activity;

import com.ads.sdk.core.manager.config.AdCategory;
import com.ads.sdk.core.manager.config.AdItem;
import com.ads.sdk.core.manager.scheduler.AdChannel;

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
        for (AdCategory category : AdManager.getInstance().getCategories().values()) {
            for (AdItem item : category.getItems()) {
                AdChannel channel = AdChannel.byName(item.getConfig().GetName());
                if (channel != AdChannel.Null) {
                    channel.Manager().init(activity);
                }
            }
        }
    }
}
