/*
 * A singleton that posts each message on its own new thread through PayLogReporter.postRequest and
 * logs the answer; AppTracker and StartInfoReporter send through it.
 */
package com.ads.sdk.core.manager.report;

import android.content.Context;

import com.ads.sdk.core.AdLog;

import org.json.JSONObject;

import selredex.report.PayLogReporter;

/**
 * Uploads game messages to the server on a background thread.
 */
public class EventUploader {

    private static EventUploader instance = null;

    private EventUploader() {
    }

    public static synchronized EventUploader getInstance(Context context) {
        if (instance == null) {
            instance = new EventUploader();
        }
        return instance;
    }

    public void send(final String url, final JSONObject message) {
        new Thread() {
            @Override
            public void run() {
                // The request is made while the argument is built, so it goes out even when the
                // app is not debuggable and the line is not written.
                AdLog.debug("upload " + message + " -> " + PayLogReporter.postRequest(url, message.toString()));
            }
        }.start();
    }
}
