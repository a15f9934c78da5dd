/*
 * Drives one launch of GameActivity under Robolectric against an SdkServer, then waits for the
 * start_info and launch_log messages before stopping the server.
 */
package com.ralsania.example;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric with the stand-in server, printing what the SDK logs,
 * what reaches Unity and what the server receives. Started by the README's command, not by the
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including AdLog's lines, to standard output so the run
        // prints them.
        ShadowLog.stream = System.out;
        SdkServer server = SdkServer.start(null);
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            // Runs every runnable queued on the main looper, which Robolectric otherwise holds
            // back, so work posted during onCreate takes place before the waits.
            shadowOf(Looper.getMainLooper()).idle();
            server.await("start_info", 10000);
            server.await("launch_log", 10000);
        } finally {
            // Stopped in finally, so a failed wait still shuts the server down.
            server.stop();
        }
    }
}
