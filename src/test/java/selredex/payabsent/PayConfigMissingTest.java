/*
 * Builds an activity whose asset reads all throw, so onCreate cannot load the pay config. The test
 * then checks the alert messages in the order shown, that a charge starts no pay activity, and
 * that its result reaches Shop with status 2.
 */
package selredex.payabsent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.AssetManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** With no pay config there is no Channel: both warnings, no channel, charges answer 2. */
@RunWith(RobolectricTestRunner.class)
public class PayConfigMissingTest {

    /**
     * Every getAssets call throws, which is what leaves the config file unreadable.
     */
    public static class NoAssetsActivity extends Activity {
        @Override public AssetManager getAssets() { throw new RuntimeException("no assets"); }
    }

    @Test public void missingConfigWarnsAndChargeAnswers2() {
        Activity a = Robolectric.buildActivity(NoAssetsActivity.class).setup().get();
        PayCallAbsentOnline.setHandleName("Shop");
        PayCallAbsentOnline.onCreate(a);
        List<CharSequence> warnings = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) warnings.add(shadowOf((AlertDialog) d).getMessage());
        assertEquals("[请检查230_01_pay_config文件是否存在, 请确认配置文件Channel值]", warnings.toString());
        PayCallAbsentOnline.doCharge(0, "x");
        assertNull(shadowOf(a).getNextStartedActivity());
        // Only the first Unity line, the one sent to the handle-name object, is compared.
        assertEquals("Shop.handleResult: 2,0,x", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
