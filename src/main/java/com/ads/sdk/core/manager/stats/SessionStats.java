/*
 * Measures how long the session has run. init keeps the context and the wall-clock start, and
 * flush sends the elapsed whole seconds to the game-message address. init must run first, since
 * flush uses both stored values; repeated flushes all measure from the same start.
 */
package com.ads.sdk.core.manager.stats;

import android.content.Context;

import com.ads.sdk.core.AdLog;
import com.ads.sdk.core.manager.report.EventUploader;
import com.urlabsent.ConfigAbsent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session's length: init notes its start, flush uploads {"session_log":{"duration":seconds}}.
 */
public class SessionStats {

    private static Context context = null;
    private static long startTime = 0;

    public static void init(Context ctx) {
        context = ctx;
        startTime = System.currentTimeMillis();
    }

    public static void flush() {
        try {
            JSONObject sessionLog = new JSONObject();
            // Integer division truncates, so 2,999 ms elapsed reports 2.
            sessionLog.put("duration", (System.currentTimeMillis() - startTime) / 1000L);
            JSONObject message = new JSONObject();
            message.put("session_log", sessionLog);
            EventUploader.getInstance(context).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
        } catch (JSONException e) {
            // JSON errors are logged here and never reach the caller.
            AdLog.error(e);
        }
    }
}
