/*
 * Sends a device_log message with the model, the Android release, the package name and the version
 * name, once per process. start is synchronized and sets started before it builds the message, so
 * even a failed attempt is not repeated. The upload runs on EventUploader's thread.
 */
package com.ads.sdk.core.manager.device;

import android.app.Activity;
import android.os.Build;

import com.ads.sdk.core.AdLog;
import com.ads.sdk.core.manager.report.EventUploader;
import com.urlabsent.ConfigAbsent;

import org.json.JSONObject;

/**
 * Uploads the device log once per process.
 */
public class AppTracker {

    private static AppTracker instance = null;

    private boolean started = false;

    private AppTracker() {
    }

    public static synchronized AppTracker getInstance() {
        if (instance == null) {
            instance = new AppTracker();
        }
        return instance;
    }

    public synchronized void start(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        try {
            JSONObject deviceLog = new JSONObject();
            deviceLog.put("model", Build.MODEL);
            deviceLog.put("release", Build.VERSION.RELEASE);
            deviceLog.put("package", activity.getPackageName());
            // getPackageInfo throws for an unknown package; the catch logs it and nothing is sent.
            deviceLog.put("version_name", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            JSONObject message = new JSONObject();
            message.put("device_log", deviceLog);
            EventUploader.getInstance(activity).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
        } catch (Exception e) {
            AdLog.error(e);
        }
    }
}
