/*
 * A lazily created singleton holding facebookEnabled, which is true by default until AdDataFetcher
 * copies a facebookEnabled value from the server's answer.
 */
package com.ads.sdk.core.manager.scheduler.settings;

/**
 * Switches the server's ad data may set.
 */
public class AdSettings {

    private static AdSettings instance = null;

    public boolean facebookEnabled = true;

    private AdSettings() {
    }

    public static synchronized AdSettings getInstance() {
        if (instance == null) {
            instance = new AdSettings();
        }
        return instance;
    }
}
