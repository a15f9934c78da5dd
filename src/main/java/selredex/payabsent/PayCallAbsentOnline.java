/*
 * Static entry points through which the game starts payments. onCreate stores the game Activity
 * and initialises PayManager once, on the UI thread. The charge methods store the price and
 * position in public static fields. Then, on the UI thread, they either report failure when there
 * is no network or pass the charge point to PayManager. payPosition, payLevel, payProductId and
 * Payposition are shared state that GpPayAbsentOnline reads during a purchase, so they hold
 * whatever the most recent charge call stored.
 */
package selredex.payabsent;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import selredex.payment.core.PayCallback;
import selredex.payment.sdk.config.ConfigReader;
import selredex.config.PayHelper;
import selredex.payment.core.PayBootstrap;
import selredex.payment.core.PayManager;

public class PayCallAbsentOnline {

    /**
     * Taken from PayManager.unityCallback on the first initialisation; every charge method reports
     * its results through it.
     */
    private static PayCallback mResultCb;

    public static String cur_pay_version = "2.0.6"; // 支付代码版本号

    // 游戏基类实例
    private static Activity mGameActivity = null;
    /**
     * Holds the price of the latest charge, which is sent as the second element of failure
     * callbacks.
     */
    public static String PayStr = "";
    public static String Paystr = null;
    public static Activity act = null;
    public static String payPosition = "0";
    /**
     * A value of -1 means no level was given. newDoCharge stores a real level, and
     * GpPayAbsentOnline chooses its analytics events based on this field.
     */
    public static int payLevel = -1;
    public static String payProductId = "0";
    public static int Payposition = 0;

    /**
     * Because of the null check on mResultCb, PayManager is initialised only on the first call.
     * mGameActivity is still replaced on every call.
     */
    public static void onCreate(final Activity activity, String configKey) {
        Log.d("PaymentGpPay", "初始化init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameActivity = activity;
                if (mResultCb == null) {
                    mResultCb = PayManager.unityCallback;
                    PayManager.getInstance().init(mGameActivity);
                }
            }
        });
    }


    /**
     * @param chargePoint    计费点id
     */
    public static void doCharge(int chargePoint, String price, String payposition) {
        Log.d("PaymentGpPay", "费用" + chargePoint + price + payposition);
        PayStr = price;
        payPosition = payposition;
        doCharge(chargePoint);
    }

    /**
     * @param chargePoint 计费点id
     */
    public static void doCharge(int chargePoint, String price) {
        Log.d("PaymentGpPay", "费用" + chargePoint + price);
        PayStr = price;
        doCharge(chargePoint);
    }

    /**
     * 计费
     * @param chargePoint 计费点id
     */
    public static void doCharge(final int chargePoint) {
        // Charging is silently skipped when no Activity has been stored yet. Without a network,
        // the player sees a toast and the callback gets code 2 with the charge point and PayStr.
        // Otherwise channel "03" goes through payWithExtra, which also receives payPosition, and
        // every other channel goes through pay. offerCharge passes true where this passes false.
        Log.d("PaymentGpPay", "费用" + chargePoint);
        if (mGameActivity != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!PayHelper.isNetworkAvailable(mGameActivity)) {
                        Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                        Log.e("PaymentGpPay", "doCharge:" + PayHelper.isNetworkAvailable(mGameActivity));
                        mResultCb.onPayResult(2, new String[]{String.valueOf(chargePoint), PayStr});
                    } else {
                        if ("03".equals(PayManager.channelCode)) {
                            PayManager.getInstance().payWithExtra(mGameActivity, mResultCb, chargePoint, false, payPosition);
                        } else {
                            PayManager.getInstance().pay(mGameActivity, mResultCb, chargePoint, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as doCharge(int), but passes true to PayManager and reuses the
     * payPosition stored by the previous charge. onCreate must have stored the Activity first.
     */
    public static void offerCharge(final int chargePoint, String price) {
        PayStr = price;
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PayHelper.isNetworkAvailable(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    Log.e("PaymentGpPay", "doCharge:" + PayHelper.isNetworkAvailable(mGameActivity));
                    mResultCb.onPayResult(2, new String[]{String.valueOf(chargePoint), PayStr});
                } else {
                    if ("03".equals(PayManager.channelCode)) {
                        PayManager.getInstance().payWithExtra(mGameActivity, mResultCb, chargePoint, true, payPosition);
                    } else {
                        PayManager.getInstance().pay(mGameActivity, mResultCb, chargePoint, true);
                    }
                }
            }
        });
    }

    /**
     * 字符串计费接口
     */
    public static void doChargeForString(final String productID) {
        Log.d("PaymentGpPay", "费用" + productID);

        // Finds the product by its trimmed id in the configured list and charges its index. With
        // products a, b and c, the id "b " charges point 1. An unknown id charges nothing and
        // sends no callback.
        for (int i = 0; i < ConfigReader.getInstance(mGameActivity).getProductList().size(); i++) {
            ConfigReader.ProductInfo item = ConfigReader.getInstance(mGameActivity).getProductList().get(i);
            if (productID.trim().equals(item.productId)) {
                doCharge(i);
                break;
            }
        }
    }

    /**
     * Unlike doChargeForString, this does not trim the id. The product, position and level are
     * stored before the lookup, so they stay set even when no product matches and apply to the
     * next purchase.
     */
    public static void newDoCharge(final String productID,final int position,final int level){
        Log.d("PaymentGpPay", "费用" + productID);
        payProductId = productID;
        Payposition = position;
        payLevel = level;
        Log.d("PaymentGpPay","level"+payLevel);
        for (int i = 0; i < ConfigReader.getInstance(mGameActivity).getProductList().size(); i++) {
            ConfigReader.ProductInfo item = ConfigReader.getInstance(mGameActivity).getProductList().get(i);
            if (productID.equals(item.productId)) {
                doCharge(i);
                break;
            }
        }
    }
    public static PayCallback getPaymentCb() {
        return mResultCb;
    }

    public static void setHandleName(String objName) {
        // Both null and empty names are refused with NullPointerException; any other name becomes
        // PayManager's target object name.
        if (objName == null || objName.equals("")) {
            throw new NullPointerException("handle name is null");
        } else {
            PayManager.unityObjectName = objName;
        }
    }

    private PayCallAbsentOnline() {
    }

    /**
     * Runs PayBootstrap.start and load synchronously, then performs the same one-time PayManager
     * initialisation as the other onCreate.
     */
    public static void onCreate(final Activity activity) {
         PayBootstrap.start();
        PayBootstrap.load();
        Log.d("PaymentGpPay", "初始化init");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameActivity = activity;
                if (mResultCb == null) {
                    mResultCb = PayManager.unityCallback;
                    PayManager.getInstance().init(mGameActivity);
                }
            }
        });
    }

    /**
     * Unlike offerCharge(int, String), this always calls pay with true, whatever the channel.
     */
    public static void offerCharge(final int chargePoint, String price, final int offerId) {
        PayStr = price;
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PayHelper.isNetworkAvailable(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    Log.e("PaymentGpPay", "doCharge:" + PayHelper.isNetworkAvailable(mGameActivity));
                    mResultCb.onPayResult(2, new String[]{String.valueOf(chargePoint), PayStr});
                } else {
                    PayManager.getInstance().pay(mGameActivity, mResultCb, chargePoint, true);
                }
            }
        });
    }

    /**
     * Works like doCharge(int) but sets PayStr itself and always uses pay, with no channel branch.
     */
    public static void doCharge(final int chargePoint, String price, final int offerId) {
        Log.d("PaymentGpPay", "费用" + chargePoint);
        PayStr = price;
        if (mGameActivity != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!PayHelper.isNetworkAvailable(mGameActivity)) {
                        Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                        Log.e("PaymentGpPay", "doCharge:" + PayHelper.isNetworkAvailable(mGameActivity));
                        mResultCb.onPayResult(2, new String[]{String.valueOf(chargePoint), PayStr});
                    } else {
                        PayManager.getInstance().pay(mGameActivity, mResultCb, chargePoint, false);
                    }
                }
            });
        }
    }

    /**
     * Applies the same non-empty rule as setHandleName(String).
     */
    public static void setHandleName(String objName, String des) {
        if (objName == null || objName.equals("")) {
            throw new NullPointerException("handle name is null");
        } else {
            PayManager.unityObjectName = objName;
        }
    }
}
