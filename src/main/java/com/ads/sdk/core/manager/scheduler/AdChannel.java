/*
 * Maps ad_config names to networks and gives each constant one lazily created AdBannerHolder, so
 * every caller that reaches a channel's adapter gets the same holder and its loaded state.
 */
package com.ads.sdk.core.manager.scheduler;

/**
 * The ad networks, each under its name in ad_config, with its one adapter.
 */
public enum AdChannel {
    Null(""), Admob("admob"), Facebook("facebook"), Applovin("applovin"), Vungle("vungle");

    private final String configName;
    private AdBannerHolder holder;

    AdChannel(String configName) {
        this.configName = configName;
    }

    public String configName() {
        return configName;
    }

    /**
     * Synchronized on the constant, so two threads never create two holders for it.
     */
    public synchronized AdBannerHolder Manager() {
        if (holder == null) {
            holder = new AdBannerHolder(this);
        }
        return holder;
    }

    /** The channel of that ad_config name, or Null for a name it lacks. */
    public static AdChannel byName(String name) {
        for (AdChannel channel : values()) {
            // equals is exact and case-sensitive; a null name matches nothing and yields Null, and
            // an empty name also yields Null, only through the fallback, since Null itself is
            // skipped.
            if (channel != Null && channel.configName.equals(name)) {
                return channel;
            }
        }
        return Null;
    }
}
