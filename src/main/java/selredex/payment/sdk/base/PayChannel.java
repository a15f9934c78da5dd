/*
 * Base for a payment channel: init readies it against an activity and reports success, and pay
 * takes untyped varargs.
 */
package selredex.payment.sdk.base;

import android.app.Activity;

/**
 * A payment channel that PayManager creates from the pay config's Channel value.
 */
public abstract class PayChannel {

    public abstract boolean init(Activity activity);

    public abstract void pay(Activity activity, Object... pay);
}
