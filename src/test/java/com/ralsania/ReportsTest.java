/*
 * Checks the reports the bridge sends to a local SdkServer's game-message address. They cover
 * start, launch and device info on init, the launch counter, the session length, and six gameplay
 * logs that also go to the Flurry log tag. Each server record is the path name, a space, then the
 * JSON body, and got compares it exactly.
 */
package com.ralsania;

import static com.ralsania.UnityCallAbsentOnline.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Build;
import com.ads.manager.AdController;
import com.ads.sdk.core.manager.device.AppTracker;
import com.ads.sdk.core.manager.stats.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static SdkServer server;
    private Activity a;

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
        a = Robolectric.buildActivity(Activity.class).setup().get();
        // AdController is initialised too, because LaunchReporter takes its activity from it.
        init(a);
        AdController.init(a);
    }

    private static void got(String json) throws InterruptedException {
        // await waits up to 5 s for a record containing json, and the whole record must then equal
        // the path plus the body.
        assertEquals("game_message " + json, server.await(json, 5000));
    }

    private static long count(String part) {
        return server.records().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void initReportsStartLaunchAndDevice() throws Exception {
        // Formats the bridge's own start timestamp the same way, so the text matches exactly.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(game_startTimeStamp));
        got("{\"start_info\":{\"type\":1,\"start_time\":\"" + time + "\",\"start_timestamp\":" + game_startTimeStamp + "}}");
        got("{\"launch_log\":{\"count\":1}}");
        // Only a prefix is matched, since the device log continues past the package name.
        assertNotNull(server.await("game_message {\"device_log\":{\"model\":\"" + Build.MODEL + "\",\"release\":\""
                + Build.VERSION.RELEASE + "\",\"package\":\"com.ralsania\"", 5000));
    }

    @Test
    public void reportsOncePerProcess() throws Exception {
        // Waits for the first reports, then gives repeats time to arrive; the second init and
        // tracker start must add none.
        server.await("start_info", 5000);
        server.await("device_log", 5000);
        init(a);
        AppTracker.getInstance().start(a);
        Thread.sleep(500);
        assertEquals(1, count("start_info"));
        assertEquals(1, count("device_log"));
    }

    @Test
    public void launchCountGoesOnFromStoredOne() throws Exception {
        // Seeding 41 makes the two reports send 42 and then 43.
        a.getSharedPreferences("launch_stats", 0).edit().putInt("count", 41).commit();
        LaunchReporter.report();
        LaunchReporter.report();
        got("{\"launch_log\":{\"count\":43}}");
    }

    @Test
    public void exitOkFlushSendsSessionLog() throws Exception {
        SessionStats.flush();
        // The duration must be a whole number of seconds; its value isn't fixed.
        assertTrue(server.await("session_log", 5000).matches("game_message \\{\"session_log\":\\{\"duration\":\\d+\\}\\}"));
    }

    @Test
    public void gameLogsReachFlurryAndServer() throws Exception {
        // Each call yields a Flurry line of its name and arguments and a JSON message with named
        // fields; userControl's string percentages stay quoted.
        gotoGameLevels("a", 3, 1, 2);
        getGoods("gem", 5, 1, 2);
        consumeGoods("gem", 2, 3, 4);
        buttonClick("play", 7);
        userCar("b", 9);
        userControl(2, "30", "70");
        List<String> lines = ShadowLog.getLogsForTag("Flurry").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(Arrays.asList("gotoGameLevels a 3 1 2", "getGoods gem 5 1 2", "consumeGoods gem 2 3 4",
                "buttonClick play 7", "userCar b 9", "userControl 2 30 70"), lines.subList(lines.size() - 6, lines.size()));
        got("{\"level_log\":{\"car\":\"a\",\"point\":3,\"n2o\":1,\"level\":2}}");
        got("{\"get_goods_log\":{\"name\":\"gem\",\"amount\":5,\"position\":1,\"level\":2}}");
        got("{\"consume_goods_log\":{\"name\":\"gem\",\"amount\":2,\"position\":3,\"level\":4}}");
        got("{\"button_log\":{\"name\":\"play\",\"position\":7}}");
        got("{\"user_log\":{\"car\":\"b\",\"user_level\":9}}");
        got("{\"control_log\":{\"level\":2,\"gravite_percent\":\"30\",\"gesture_percent\":\"70\"}}");
    }
}
