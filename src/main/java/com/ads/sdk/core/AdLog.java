/*
 * Writes the ad SDK's lines to android.util.Log under one tag. init reads the app's debuggable
 * flag, which gates debug and log, while info and error always write. Until init runs, debug and
 * log write nothing.
 */
package com.ads.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The ad SDK's log: debug and log lines are written only when the app is debuggable.
 */
public class AdLog {

    private static final String TAG = "AdSdk";
    private static boolean debuggable = false;

    public static void init(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String message) {
        if (debuggable) {
            Log.d(TAG, message);
        }
    }

    public static void log(String message) {
        if (debuggable) {
            Log.i(TAG, message);
        }
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(Exception e) {
        // String.valueOf gives the exception's toString as the message, and the stack trace is
        // passed too.
        Log.e(TAG, String.valueOf(e), e);
    }
}
