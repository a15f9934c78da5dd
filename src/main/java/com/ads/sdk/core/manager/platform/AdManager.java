/*
 * Reads the JSON asset ad_config, whose arrays keyed AD, Video and Banner list network names, into
 * one AdCategory per kind, kept in a lazily created singleton. AdController, AdInitializer and
 * isVideoReady all look up channels by name from these lists.
 */
package com.ads.sdk.core.manager.platform;

import android.app.Activity;

import com.ads.sdk.core.AdLog;
import com.ads.sdk.core.manager.config.AdCategory;
import com.ads.sdk.core.manager.config.AdCategory.AdKind;
import com.ads.sdk.core.manager.config.AdConfig;
import com.ads.sdk.core.manager.config.AdItem;
import com.ads.sdk.core.manager.scheduler.AdChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The ad config (asset ad_config): for each ad kind, its networks in show order.
 */
public class AdManager {

    private static AdManager instance = null;

    /**
     * Set from the server's ad data by AdDataFetcher.
     */
    public boolean rewardAlways = false;

    private final HashMap<AdKind, AdCategory> categories = new HashMap<>();

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Reads ad_config once; later calls keep what was read.
     */
    public void init(Activity activity) {
        // An empty map, after a failed read or a config with none of the kind keys, lets the next
        // call read the asset again.
        if (!categories.isEmpty()) {
            return;
        }
        try (InputStream in = activity.getAssets().open("ad_config")) {
            JSONObject config = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            for (AdKind kind : AdKind.values()) {
                // Keys must match the enum names exactly; a missing key, or one that is not an
                // array, skips that kind.
                JSONArray names = config.optJSONArray(kind.name());
                if (names == null) {
                    continue;
                }
                AdCategory category = new AdCategory();
                for (int i = 0; i < names.length(); i++) {
                    category.getItems().add(new AdItem(new AdConfig(names.getString(i))));
                }
                categories.put(kind, category);
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    public HashMap<AdKind, AdCategory> getCategories() {
        return categories;
    }

    public boolean isVideoReady() {
        AdCategory videos = categories.get(AdKind.Video);
        if (videos != null) {
            for (AdItem item : videos.getItems()) {
                // This returns true as soon as any listed network has a loaded video, checked in
                // list order.
                if (AdChannel.byName(item.getConfig().GetName()).Manager().isLoaded(AdKind.Video)) {
                    return true;
                }
            }
        }
        return false;
    }
}
