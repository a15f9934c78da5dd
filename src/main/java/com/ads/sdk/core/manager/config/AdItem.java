/*
 * Wraps the AdConfig of one ad_config name so that AdCategory's list can hold it.
 */
package com.ads.sdk.core.manager.config;

/**
 * One entry of an ad category.
 */
public class AdItem {

    private final AdConfig config;

    public AdItem(AdConfig config) {
        this.config = config;
    }

    public AdConfig getConfig() {
        return config;
    }
}
