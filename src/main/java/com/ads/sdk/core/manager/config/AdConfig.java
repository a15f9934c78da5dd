/*
 * Holds one network name from ad_config, which AdChannel.byName matches exactly and
 * case-sensitively.
 */
package com.ads.sdk.core.manager.config;

/**
 * An ad network as ad_config names it.
 */
public class AdConfig {

    private final String name;

    public AdConfig(String name) {
        this.name = name;
    }

    public String GetName() {
        return name;
    }
}
