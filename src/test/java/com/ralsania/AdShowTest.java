/*
 * Robolectric tests that drive the UnityCallAbsentOnline bridge to show full-screen, video and
 * banner ads. They check the outcome through log tags, dialogs, toasts and the bridge's static
 * fields. One local SdkServer serves the whole class, and each test builds a fresh activity and
 * reinitialises the bridge. Name ordering fixes the run sequence, because static limits and
 * timings carry over between tests. Ad states are read from the AdSdk tag, and messages to the
 * game object from the Unity tag.
 */
package com.ralsania;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.sdk.core.manager.control.DailyLimit;
import com.ads.sdk.core.manager.platform.AdManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Showing ads through the bridge, by AdController's rules. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdShowTest {

    private static SdkServer server;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start(null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler name prefixes messages to Unity, which is why rewards appear as
        // Game.handleResult.
        UnityCallAbsentOnline.setHandleName(activity, "Game");
        UnityCallAbsentOnline.init(activity);
        UnityCallAbsentOnline.init(activity, "portrait");
        // Resets both timing gates that test b raises, so each test starts with no wait.
        UnityCallAbsentOnline.first_start_time = -1;
        UnityCallAbsentOnline.next_show_time = -1;
    }

    private static void idle() {
        // Runs queued main-looper tasks, where the bridge finishes loading networks; test a shows
        // the ready state appears only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        // Returns the message texts for one tag in logged order, covering everything logged so far
        // in the test.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The shown full-screen ad's text; closes it with its Close button. */
    private static String closeAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The content frame's first child is the ad layout: child 0 holds the ad's text and child
        // 1 is the Close button.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(1).performClick();
        idle();
        // The text is read after closing; the detached view still holds it.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void a_nothingLoadedAnswersNoData() {
        // The looper hasn't run yet, so nothing is loaded: the bridge answers nodata and reports
        // the video as not ready.
        UnityCallAbsentOnline.showAd(activity, "0", "");
        assertTrue(logs("AdSdk").contains("nodata ---> 0"));
        assertFalse(UnityCallAbsentOnline.checkVideoIsReadyToPlay());
        idle();
        assertTrue(UnityCallAbsentOnline.checkVideoIsReadyToPlay());
    }

    @Test
    public void b_fullAdWaitsFirstStartTimeThenNextShowTime() {
        idle();
        // A positive first_start_time blocks full ads right after start; setting it to 0 lets the
        // next call through.
        UnityCallAbsentOnline.first_start_time = 100;
        UnityCallAbsentOnline.showAd(activity, "0", "");
        assertTrue(logs("AdSdk").contains("OnLimit ---> 0"));

        UnityCallAbsentOnline.first_start_time = 0;
        UnityCallAbsentOnline.next_show_time = 100;
        // Kind 3 plays a full-screen ad, here Admob's. Its success is only logged and nothing goes
        // to Unity.
        UnityCallAbsentOnline.showAd(activity, "3", "");
        assertTrue(logs("AdSdk").contains("playing ---> 3"));
        assertEquals("Admob AD", closeAd());
        assertTrue(logs("AdSdk").contains("success ---> 3"));
        assertTrue(logs("Unity").isEmpty());

        // With next_show_time at 100, the next full ad must wait, even when called with an int
        // argument.
        UnityCallAbsentOnline.showAd(activity, "0", 1);
        assertTrue(logs("AdSdk").contains("OnLimit ---> 0"));
    }

    @Test
    public void c_videoRewardsOnceClosedUpToTheDailyLimit() {
        idle();
        // With one allowed per day, the first video rewards once it is closed and the second is
        // refused with a toast.
        DailyLimit.maxTimes = 1;
        UnityCallAbsentOnline.showAd(activity, "1", "", "");
        assertTrue(logs("Unity").isEmpty());
        assertEquals("Facebook Video", closeAd());
        assertEquals("[Game.handleResult: 1]", logs("Unity").toString());

        UnityCallAbsentOnline.showAd(activity, "1", "");
        assertTrue(logs("AdSdk").contains("OnLimit ---> 1"));
        assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
        // Restores the static limit so later tests aren't capped by it.
        DailyLimit.maxTimes = 0;
    }

    @Test
    public void d_bannerShowsUntilCloseBannerAd() {
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // Each pass uses a different closeBannerAd overload, and each one must remove the banner
        // added at index views.
        for (int i = 0; i < 4; i++) {
            UnityCallAbsentOnline.showAd(activity, "2", "");
            assertEquals("Admob", ((TextView) content.getChildAt(views)).getText().toString());
            if (i == 0) {
                UnityCallAbsentOnline.closeBannerAd(activity);
            } else if (i == 1) {
                UnityCallAbsentOnline.closeBannerAd(activity, "2");
            } else if (i == 2) {
                UnityCallAbsentOnline.closeBannerAd(activity, "2", "portrait");
            } else {
                UnityCallAbsentOnline.closeBannerAd(activity, "2", "portrait", "icon");
            }
            assertEquals(views, content.getChildCount());
        }
    }

    @Test
    public void e_guardsDropRepeatsWithinTwoSeconds() throws Exception {
        idle();
        // A repeat within two seconds is dropped, and so is newShowAd. Only one dialog opens, and
        // gameLevel stays -1.
        UnityCallAbsentOnline.showFullAd(activity, "0");
        UnityCallAbsentOnline.showFullAd(activity, "0");
        UnityCallAbsentOnline.newShowAd(1, 7);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(-1, UnityCallAbsentOnline.gameLevel);
        closeAd();

        // Waiting past the two-second guard lets newShowAd through, and it stores level 7.
        Thread.sleep(2100);
        UnityCallAbsentOnline.newShowAd(1, 7);
        assertEquals(7, UnityCallAbsentOnline.gameLevel);
        assertEquals("Facebook Video", closeAd());
        Thread.sleep(2100);
        try {
            // A non-numeric kind reaches number parsing and throws NumberFormatException.
            UnityCallAbsentOnline.showAd(activity, "video");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void f_rewardAlwaysRewardsAnyAd() {
        idle();
        // rewardAlways makes even a full ad of kind 0 send the reward to Unity.
        AdManager.getInstance().rewardAlways = true;
        UnityCallAbsentOnline.showAd(activity, "0", "");
        closeAd();
        assertEquals("[Game.handleResult: 1]", logs("Unity").toString());
        AdManager.getInstance().rewardAlways = false;
    }

    @Test
    public void g_shareAndToasts() {
        DailyLimit.maxTimes = 1;
        // Using up the single daily slot first makes shareFb refuse with a toast.
        DailyLimit.getInstance().use();
        UnityCallAbsentOnline.shareFb(activity);
        assertEquals("Completed today’s sharing!", ShadowToast.getTextOfLatestToast());
        DailyLimit.maxTimes = 0;

        // Each toast overload shows its first argument. With the share toast, that makes five
        // shown.
        UnityCallAbsentOnline.toast("a");
        UnityCallAbsentOnline.toast("b", "url");
        UnityCallAbsentOnline.toast("c", "url", 1);
        UnityCallAbsentOnline.toast("d", "url", "1");
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("d", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h_vipGetsNoFullAdOrBanner() {
        idle();
        // After setVip, full ads and banners are refused with OnLimit and no dialog opens; isVip
        // is reset for later tests.
        UnityCallAbsentOnline.setVip();
        UnityCallAbsentOnline.showAd(activity, "0", "");
        UnityCallAbsentOnline.showAd(activity, "2", "");
        assertTrue(logs("AdSdk").contains("OnLimit ---> 0"));
        assertTrue(logs("AdSdk").contains("OnLimit ---> 2"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        UnityCallAbsentOnline.isVip = false;
    }

    @Test
    public void i_initJavaSendsRewardsToTheHtmlCallback() {
        final int[] rewards = {0};
        // With an HtmlCallback registered, the reward goes to onSuccess instead of a Unity
        // message.
        UnityCallAbsentOnline.initJava(activity, new HtmlCallback() {
            @Override
            public void onSuccess() {
                rewards[0]++;
            }
        });
        idle();
        UnityCallAbsentOnline.showAd(activity, "1", "");
        closeAd();
        assertEquals(1, rewards[0]);
        assertTrue(logs("Unity").isEmpty());
    }
}
