/*
 * Posts the package name to the ad-data URL and copies values from the JSON answer into static and
 * singleton fields that AdController, DailyLimit, AdManager and AdSettings read. Only keys present
 * in the answer change anything.
 */
package com.ads.sdk.core.manager.net;

import com.ads.manager.AdController;
import com.ads.sdk.core.manager.control.DailyLimit;
import com.ads.sdk.core.manager.platform.AdManager;
import com.ads.sdk.core.manager.scheduler.settings.AdSettings;
import com.ralsania.UnityCallAbsentOnline;
import com.urlabsent.ConfigAbsent;

import org.json.JSONException;
import org.json.JSONObject;

import selredex.report.PayLogReporter;

/**
 * Fetches the ad data from the server and sets each field that it holds, keyed by the field's
 * own name.
 */
public class AdDataFetcher {

    public static void fetchAdData() throws JSONException {
        String answer = PayLogReporter.postRequest(ConfigAbsent.getInstance().getURL_AD_DATA(),
                AdController.getActivity().getPackageName());
        // An empty answer leaves every field as it was.
        if ("".equals(answer)) {
            return;
        }
        // An answer that is not JSON throws here, before any field changes.
        JSONObject data = new JSONObject(answer);
        // Each opt call falls back to the current value: an answer of {"maxTimes":3} sets
        // DailyLimit.maxTimes to 3 and keeps the rest.
        UnityCallAbsentOnline.first_start_time = data.optInt("first_start_time", UnityCallAbsentOnline.first_start_time);
        UnityCallAbsentOnline.next_show_time = data.optInt("next_show_time", UnityCallAbsentOnline.next_show_time);
        UnityCallAbsentOnline.video_next_show_time = data.optLong("video_next_show_time", UnityCallAbsentOnline.video_next_show_time);
        UnityCallAbsentOnline.ad_init_amount = data.optLong("ad_init_amount", UnityCallAbsentOnline.ad_init_amount);
        UnityCallAbsentOnline.video_init_amount = data.optLong("video_init_amount", UnityCallAbsentOnline.video_init_amount);
        UnityCallAbsentOnline.ad_init_delay = data.optLong("ad_init_delay", UnityCallAbsentOnline.ad_init_delay);
        UnityCallAbsentOnline.video_init_delay = data.optLong("video_init_delay", UnityCallAbsentOnline.video_init_delay);
        UnityCallAbsentOnline.evaluate_Delays = data.optLong("evaluate_Delays", UnityCallAbsentOnline.evaluate_Delays);
        // A maxTimes of 0 turns the daily video limit off in AdController.
        DailyLimit.maxTimes = data.optInt("maxTimes", DailyLimit.maxTimes);
        AdManager.getInstance().rewardAlways = data.optBoolean("rewardAlways", AdManager.getInstance().rewardAlways);
        AdSettings.getInstance().facebookEnabled = data.optBoolean("facebookEnabled", AdSettings.getInstance().facebookEnabled);
    }
}
