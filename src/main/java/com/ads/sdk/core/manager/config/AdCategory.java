/*
 * Holds one kind's networks in a list that AdManager fills in place; the list order decides which
 * loaded network AdController picks first.
 */
package com.ads.sdk.core.manager.config;

import java.util.ArrayList;

/**
 * The networks of one ad kind, in ad_config's show order.
 */
public class AdCategory {

    public enum AdKind { AD, Video, Banner }

    private final ArrayList<AdItem> items = new ArrayList<>();

    public ArrayList<AdItem> getItems() {
        return items;
    }
}
