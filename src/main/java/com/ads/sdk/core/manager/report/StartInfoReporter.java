/*
 * Copies a StartInfo into the start_info message and hands it to EventUploader, which sends it on
 * a background thread, so report returns before the upload finishes.
 */
package com.ads.sdk.core.manager.report;

import android.content.Context;

import com.urlabsent.ConfigAbsent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the start info as {"start_info":{"type":..,"start_time":..,"start_timestamp":..}}.
 */
public class StartInfoReporter {

    public static void report(Context context, StartInfo startInfo) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("type", startInfo.getType());
        // A null start time makes put drop the key, so start_time is then absent.
        info.put("start_time", startInfo.getStartTime());
        info.put("start_timestamp", startInfo.getStartTimestamp());
        JSONObject message = new JSONObject();
        message.put("start_info", info);
        EventUploader.getInstance(context).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
    }
}
