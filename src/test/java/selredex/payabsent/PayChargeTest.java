/*
 * Drives PayCallAbsentOnline's charge calls and checks what they leave behind: results under the
 * log tag Unity, analytics under Flurry and Facebook, and pay logs recorded by the loopback
 * SdkServer. setUp waits out the 2-second window, resets IabHelper to unpaid and builds a new
 * activity. It then calls setHandleName before onCreate. A charge only starts GpPayAbsentOnline;
 * runPayActivity creates that activity so a result is sent.
 */
package selredex.payabsent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import sdkserver.SdkServer;
import selredex.config.PayEventRecorder;
import selredex.payabsent.util.IabHelper;

/** Names and charges as a game makes them after onCreate(activity). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayChargeTest {
    /**
     * Shared by all tests and never cleared, so await can match a line left by an earlier test.
     */
    static SdkServer server;
    Activity a;

    @BeforeClass public static void startServer() throws Exception { server = SdkServer.start(null); }

    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void setUp() throws Exception {
        // d_ needs its first charge to start the pay activity, so no charge from the previous test
        // may fall inside this window.
        Thread.sleep(2100); // a charge within 2 s of the last one answers 2
        // paying is static in the stub, so b_ and PayInitTest would otherwise leave later
        // purchases paid.
        IabHelper.setPaying(false);
        a = Robolectric.buildActivity(Activity.class).setup().get();
        // Set again for each test because c_ switches results to Bank.
        PayCallAbsentOnline.setHandleName("Shop");
        PayCallAbsentOnline.onCreate(a);
    }

    static String logs(String tag) {
        StringBuilder s = new StringBuilder();
        // The ';' after each message lets one contains check span consecutive lines, as in g_.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) s.append(l.msg).append(';');
        return s.toString();
    }

    /**
     * Each result reaches Unity twice, to the handle-name object and to JavaInterface;
     * result("2,1,gold") gives "Shop.handleResult: 2,1,gold;JavaInterface.handleResult:
     * 2,1,gold;".
     */
    static String result(String r) { return "Shop.handleResult: " + r + ";JavaInterface.handleResult: " + r + ";"; }

    Intent runPayActivity() {
        // Takes the intent the last charge started; no result comes until GpPayAbsentOnline is
        // created with it.
        Intent i = shadowOf(a).getNextStartedActivity();
        Robolectric.buildActivity(GpPayAbsentOnline.class, i).create();
        return i;
    }

    @Test public void a_doChargeLogsStoresAndAnswersUnpaid() throws Exception {
        PayCallAbsentOnline.doCharge(1, "gold", "5");
        // The whole decoded record is compared, so field order and values must match exactly.
        String log = "{\"type\":1,\"chargePoint\":1,\"result\":0,\"price\":\"4.99\",\"gameId\":\"230\","
                + "\"channelId\":\"01\",\"packageName\":\"com.ralsania\",\"payVersion\":\"2.0.6\"}";
        assertEquals("pay_log " + log, server.await("\"type\":1", 5000));
        assertTrue(new String(Files.readAllBytes(a.getFileStreamPath(PayEventRecorder.FILE_NAME).toPath())).contains(log));
        assertTrue(logs("Flurry").contains("doCharge 1 4.99 5"));
        assertTrue(logs("Facebook").contains("doCharge 1 4.99"));
        assertEquals("gold", a.getSharedPreferences("pay_file", 0).getString("coins_large", null));
        runPayActivity();
        assertEquals(result("2,1,gold"), logs("Unity"));
        assertNotNull(server.await("\"type\":2,\"chargePoint\":1,\"result\":0", 5000));
    }

    @Test public void b_paidChargeIsConsumed() throws Exception {
        IabHelper.setPaying(true);
        PayCallAbsentOnline.doCharge(0, "gem", 3);
        runPayActivity();
        assertEquals(result("1,0,gem"), logs("Unity"));
        // The stub runs this listener before returning, so the assertion takes effect; an empty
        // list means the paid purchase was consumed.
        new IabHelper(a, "k").queryInventoryAsync((r, inv) -> assertTrue(inv.getAllPurchases().isEmpty()));
        assertNotNull(server.await("\"chargePoint\":0,\"result\":1", 5000));
    }

    @Test public void c_setHandleNameGetsResultsAndNoNetworkAnswers2() {
        assertThrows(NullPointerException.class, () -> PayCallAbsentOnline.setHandleName(""));
        assertThrows(NullPointerException.class, () -> PayCallAbsentOnline.setHandleName("", "d"));
        PayCallAbsentOnline.setHandleName("Bank", "d");
        // With no active network the charge answers 2 at once and shows the toast.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PayCallAbsentOnline.doCharge(2, "vip");
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("Bank.handleResult: 2,2,vip;JavaInterface.handleResult: 2,2,vip;", logs("Unity"));
    }

    @Test public void d_secondChargeWithin2sAnswers2() {
        PayCallAbsentOnline.doCharge(0, "x");
        PayCallAbsentOnline.doCharge(1, "y");
        // Only the first charge started a pay activity; the second, within 2 s, answered 2 without
        // one.
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(result("2,1,y"), logs("Unity"));
    }

    @Test public void e_offerChargeBuysSubscription() {
        PayCallAbsentOnline.offerCharge(2, "vip");
        runPayActivity();
        // IabHelper debug logging under PaymentGpPay shows that the subs flow was used for charge
        // point 2.
        assertTrue(logs("PaymentGpPay").contains("Purchase of subs vip_month"));
        assertEquals(result("2,2,vip"), logs("Unity"));
    }

    @Test public void f_doChargeForStringChargesThatProductOnly() {
        PayCallAbsentOnline.doChargeForString("nope");
        // The test expects an unknown id not to start the 2-second window.
        assertNull(shadowOf(a).getNextStartedActivity());
        PayCallAbsentOnline.doChargeForString("coins_large");
        assertEquals("coins_large", shadowOf(a).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test public void g_newDoChargeKeepsPositionAndLevel() {
        PayCallAbsentOnline.newDoCharge("vip_month", 4, 7);
        assertEquals("vip_month", runPayActivity().getStringExtra("productId"));
        assertTrue(logs("Flurry").contains("chargeRep vip_month 4 7;chargeRep vip_month 4 7;"));
    }
}
