/*
 * Leaves an unconsumed coins_large purchase, named gold in pay_file, in the stub's static list and
 * expects onCreate(a, "key") to report it as 1,1,gold. It then expects the broadcast that follows
 * a vip_month purchase to give 1,2, and a type-2 pay log with result 1.
 */
package selredex.payabsent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import sdkserver.SdkServer;
import selredex.payabsent.util.IabHelper;

/** onCreate(activity, key) sets billing up and consumes what is left unconsumed. */
@RunWith(RobolectricTestRunner.class)
public class PayInitTest {

    /**
     * Runs for about a second in all: 20 rounds of a 50 ms sleep, each followed by running what
     * was posted to the main looper. Index 2 is the first line of the second result, since each
     * result logs two lines.
     */
    static String settleAndGetUnity(int i) throws Exception {
        for (int n = 0; n < 20; n++) { // the consume thread posts back to the UI thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowLog.getLogsForTag("Unity").get(i).msg;
    }

    @Test public void onCreateConsumesLeftoversAndListensForPurchases() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.getSharedPreferences("pay_file", 0).edit().putString("coins_large", "gold").commit();
        // Never reset here; PayChargeTest's setUp sets it back to unpaid.
        IabHelper.setPaying(true);
        IabHelper billing = new IabHelper(a, "k");
        // The listener consumes nothing, so the purchase stays owned for onCreate to find.
        billing.launchPurchaseFlow(a, "coins_large", 1, (r, p) -> {}, "");
        PayCallAbsentOnline.setHandleName("Shop");
        SdkServer server = SdkServer.start(null);
        PayCallAbsentOnline.onCreate(a, "key");
        assertEquals("Shop.handleResult: 1,1,gold", settleAndGetUnity(0));
        billing.launchPurchaseFlow(a, "vip_month", 1, (r, p) -> {}, "");
        a.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        assertEquals("Shop.handleResult: 1,2,", settleAndGetUnity(2));
        assertNotNull(server.await("\"type\":2,\"chargePoint\":1,\"result\":1,\"price\":\"4.99\"", 5000));
        server.stop();
    }
}
