/*
 * Counts launches in a private preferences file and uploads the running total to the game-message
 * address. The count is read, incremented and committed before the message is built, so the stored
 * value moves on even if the upload throws. The activity comes from AdController, which must
 * already hold one.
 */
package com.ads.sdk.core.manager.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ads.manager.AdController;
import com.ads.sdk.core.manager.report.EventUploader;
import com.urlabsent.ConfigAbsent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts the game's launches and uploads {"launch_log":{"count":n}}.
 */
public class LaunchReporter {

    public static void report() throws JSONException {
        Activity activity = AdController.getActivity();
        SharedPreferences preferences = activity.getSharedPreferences("launch_stats", Context.MODE_PRIVATE);
        // A missing key counts as 0, so the first call reports 1. After a stored 41, two calls
        // report 42 and then 43.
        int count = preferences.getInt("count", 0) + 1;
        preferences.edit().putInt("count", count).commit();
        JSONObject launchLog = new JSONObject();
        launchLog.put("count", count);
        JSONObject message = new JSONObject();
        message.put("launch_log", launchLog);
        EventUploader.getInstance(activity).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
    }
}
