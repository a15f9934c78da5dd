/*
 * Counts rewarded views per calendar day in the daily_limit preferences, one key per date, and
 * compares today's count with the static maxTimes that AdDataFetcher sets. AdController calls
 * hasRemaining before a video and use after the video closes.
 */
package com.ads.sdk.core.manager.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.ads.manager.AdController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's rewarded views against maxTimes (0: no limit), counted under the date.
 */
public class DailyLimit {

    public static int maxTimes = 0;

    private static DailyLimit instance = null;

    private DailyLimit() {
    }

    public static synchronized DailyLimit getInstance() {
        if (instance == null) {
            instance = new DailyLimit();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return AdController.getActivity().getSharedPreferences("daily_limit", Context.MODE_PRIVATE);
    }

    private static String today() {
        // Keys follow the device's date, so a new day starts at 0 and earlier days' keys stay
        // stored.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public boolean hasRemaining() {
        // Example: with maxTimes 3 and a stored 3 for today this returns false; with maxTimes 0 it
        // is false for any count of zero or more.
        return preferences().getInt(today(), 0) < maxTimes;
    }

    public synchronized void use() {
        String today = today();
        SharedPreferences preferences = preferences();
        // commit writes synchronously, and the method lock keeps two concurrent calls from reading
        // the same count.
        preferences.edit().putInt(today, preferences.getInt(today, 0) + 1).commit();
    }
}
