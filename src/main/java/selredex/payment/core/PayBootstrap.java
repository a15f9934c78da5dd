/*
 * Two startup hooks that each only write an info line under the PaymentGpPay tag and keep no
 * state.
 */
package selredex.payment.core;

import android.util.Log;

/**
 * The steps that onCreate(Activity) runs before the pay setup.
 */
public class PayBootstrap {

    public static void start() {
        Log.i("PaymentGpPay", "PayBootstrap start");
    }

    public static void load() {
        Log.i("PaymentGpPay", "PayBootstrap load");
    }
}
