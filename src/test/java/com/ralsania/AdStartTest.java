/*
 * Tests the bridge's init and the scheduler that starts ad networks one after another. Everything
 * runs in one process, so static state carries from test to test in name order. The server is
 * given ad data with next_show_time 30 and maxTimes 3; init fetches it and copies the values into
 * the bridge and DailyLimit.
 */
package com.ralsania;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ads.manager.AdController;
import com.ads.sdk.core.manager.config.AdCategory.AdKind;
import com.ads.sdk.core.manager.control.DailyLimit;
import com.ads.sdk.core.manager.scheduler.AdChannel;
import com.ads.sdk.core.manager.scheduler.AdScheduler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** init and the scheduler's start of the networks, in one process. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdStartTest {

    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        File adData = File.createTempFile("ad_data", ".json");
        // Test a checks these values once the asynchronous fetch lands.
        Files.writeString(adData.toPath(), "{\"next_show_time\":30,\"maxTimes\":3}");
        server = SdkServer.start(adData);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a_initStartsNetworksOneByOneWithTheDelays() throws Exception {
        // Both delays match the 30-second idleFor below, which releases the waiting networks.
        UnityCallAbsentOnline.ad_init_delay = 30;
        UnityCallAbsentOnline.video_init_delay = 30;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Unity calls init from its own thread, not the UI thread.
        Thread unity = new Thread(() -> UnityCallAbsentOnline.init(activity));
        unity.start();
        unity.join();

        // The first init stores a login flag and a first login time.
        assertEquals("true", activity.getSharedPreferences("user_login_file", Context.MODE_PRIVATE).getString("user_login_key", ""));
        assertTrue(UnityCallAbsentOnline.firstLoginTime > 0);
        assertFalse(UnityCallAbsentOnline.checkVideoIsReadyToPlay());
        // Runs the main-looper tasks that init posted from the other thread.
        idle();
        // ad_init_amount 2 with facebook among the first two: the third AD network waits, and the
        // fourth behind it.
        assertEquals(Arrays.asList(AdChannel.Vungle), AdScheduler.platformsByKind.get(AdKind.AD));
        // Facebook's AD and Admob's banner load at once, while Applovin's AD and video wait.
        assertTrue(AdChannel.Facebook.Manager().isLoaded(AdKind.AD));
        assertFalse(AdChannel.Applovin.Manager().isLoaded(AdKind.AD));
        assertFalse(AdChannel.Applovin.Manager().isLoaded(AdKind.Video));
        assertTrue(AdChannel.Admob.Manager().isLoaded(AdKind.Banner));
        assertTrue(UnityCallAbsentOnline.checkVideoIsReadyToPlay());

        // Advancing 30 simulated seconds empties the AD queue and loads Vungle's AD and Applovin's
        // video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AdScheduler.platformsByKind.get(AdKind.AD).isEmpty());
        assertTrue(AdChannel.Vungle.Manager().isLoaded(AdKind.AD));
        assertTrue(AdChannel.Applovin.Manager().isLoaded(AdKind.Video));

        // The server's ad data reaches the bridge's fields.
        for (int i = 0; i < 100 && DailyLimit.maxTimes != 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, DailyLimit.maxTimes);
        assertEquals(30, UnityCallAbsentOnline.next_show_time);
        // start_info must also have reached the server.
        assertTrue(server.await("start_info", 5000) != null);
    }

    @Test
    public void b_secondInitOnlyReplacesActivity() throws Exception {
        // A second init only swaps the bridge's activ. AdController keeps the first activity, and
        // the login flag isn't written for the new one.
        Activity first = AdController.getActivity();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        UnityCallAbsentOnline.init(second);

        assertSame(second, UnityCallAbsentOnline.activ);
        assertSame(first, AdController.getActivity());
        assertEquals("", second.getSharedPreferences("user_login_file", Context.MODE_PRIVATE).getString("user_login_key", ""));
    }

    @Test
    public void c_initOverloadsRepeatTheSdkInit() {
        // Each init overload with orientation and extra arguments must hand its activity to
        // AdController.
        for (int i = 0; i < 3; i++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            if (i == 0) {
                UnityCallAbsentOnline.init(activity, "landscape");
            } else if (i == 1) {
                UnityCallAbsentOnline.init(activity, "landscape", "icon");
            } else {
                UnityCallAbsentOnline.init(activity, "landscape", "icon", "1");
            }
            assertSame(activity, AdController.getActivity());
        }
    }
}
