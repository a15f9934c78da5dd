/*
 * Runs one store purchase inside a short-lived Activity. onCreate reads the charge details from
 * the launching Intent, sends analytics events, and starts the in-app purchase or subscription
 * flow through the static IabHelper. The result comes back through onActivityResult to the helper,
 * which calls purchaseListener. A successful purchase is then consumed on the UI thread, and
 * consumeListener reports the success. setHelpers must be called before this Activity starts,
 * because the helper and the callback are shared statics rather than Intent data.
 */
package selredex.payabsent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.absent.absentflurry.FlurryApiAbsent;
import com.absent.fbabsent.FacebookAbsent;

import selredex.payment.core.PayCallback;
import selredex.payabsent.util.IabHelper;
import selredex.payabsent.util.IabResult;
import selredex.payabsent.util.Purchase;
import selredex.report.PayLogReporter;

/**
 * 启动支付Activity
 */
public class GpPayAbsentOnline extends Activity {

    private static PayCallback payCallback;
    private static IabHelper billingHelper;
    private int chargePoint = 0;
    private String productId = "";
    private String payStr = "";
    private String price = "";
    private String itemType = "";

    /**
     * Stores the helper and callback used by every later launch of this Activity; a later call
     * replaces both.
     */
    public static void setHelpers(IabHelper helper, PayCallback cb) {
        billingHelper = helper;
        payCallback = cb;
    }

    private String payPosition = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PaymentGpPay", "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            // When the point extra is missing, chargePoint is -1, and that value is what analytics
            // and the callbacks receive.
            chargePoint = intent.getIntExtra("point", -1);
            productId = intent.getStringExtra("productId");
            payStr = intent.getStringExtra("payStr");
            price = intent.getStringExtra("price");
            itemType = intent.getStringExtra("ItemType");
            payPosition = intent.getStringExtra("payPosition");
            Log.i("PaymentGpPay", "payment ---->"+chargePoint+"<>"+productId+"<>"+payStr+"<>"+price+"<>"+itemType+"<>"+payPosition+"<>"+PayCallAbsentOnline.payLevel );
        }

        // payLevel stays at its default of -1 unless PayCallAbsentOnline.newDoCharge has set it. A
        // value of -1 selects the point-and-price analytics events; any other level selects the
        // product, position and level event.
        if(PayCallAbsentOnline.payLevel==-1){
            FlurryApiAbsent.doCharge(chargePoint, price, PayCallAbsentOnline.payPosition);
            FacebookAbsent.doCharge(chargePoint, price, PayCallAbsentOnline.payPosition);
        }else {
            FlurryApiAbsent.chargeRep(PayCallAbsentOnline.payProductId, PayCallAbsentOnline.Payposition, PayCallAbsentOnline.payLevel);
            Log.i("PaymentGpPay", "Flurry支付请求"+PayCallAbsentOnline.payProductId+"<>"+PayCallAbsentOnline.Payposition+"<>"+PayCallAbsentOnline.payLevel);
        }
        // Any exception while launching the flow, including one caused by a missing ItemType
        // extra, sends code 2 with the charge point and closes the Activity.
        try {
            if (itemType.equals("subs")) {
                // The helper later matches request code 10001 in handleActivityResult.
                billingHelper.launchSubscriptionPurchaseFlow(this, productId, 10001, purchaseListener, "");
            } else {
                billingHelper.launchPurchaseFlow(this, productId, 10001, purchaseListener, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (payCallback != null) {
                payCallback.onPayResult(2, new String[]{String.valueOf(chargePoint), payStr});
            }
            finish();
        }

    }

    /**
     * Receives the outcome of the flow started in onCreate. On failure it logs result 0 with
     * PayLogReporter and calls back with code 2. A null or empty payStr is sent as "", so point 5
     * with no payStr gives {"5", ""}. On success nothing is reported yet, because the purchase
     * must be consumed first.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i("PaymentGpPay", "result=" + result.getResponse() + "|" + result.getMessage());
            // If the helper has been cleared, the Activity closes without any callback.
            if (billingHelper == null) {
                finish();
                return;
            }
            if (result.isFailure()) {
                Log.i("PaymentGpPay", " onCreate pay fail ");
                PayLogReporter.getInstance(GpPayAbsentOnline.this).reportPayment(2, chargePoint, price, 0);
                if(payCallback != null){
                    if(payStr == null || "".equals(payStr)) {
                        payCallback.onPayResult(2, new String[]{String.valueOf(chargePoint), ""});
                    } else {
                        payCallback.onPayResult(2, new String[]{String.valueOf(chargePoint),payStr});
                    }
                }
                finish();
            } else if (result.isSuccess()) {
                try {
                    consumePurchase(purchase);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If scheduling the consume throws, the Activity closes with neither a success
                    // nor a failure callback.
                    finish();
                }
            }
        }
    };

    /**
     * Only a successful consume logs result 1, sends the success analytics events and calls back
     * with code 1. It follows the same empty-payStr rule as the failure path. A failed consume
     * skips all of this, and both outcomes end in finish.
     */
    private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                try {
                    Log.i("PaymentGpPay", " onCreate pay success ");

                    PayLogReporter.getInstance(GpPayAbsentOnline.this).reportPayment(2, chargePoint, price, 1);
                    if(PayCallAbsentOnline.payLevel==-1){
                        Log.i("PaymentGpPay", " Flurry支付成功 ");
                        FlurryApiAbsent.chargeSuccess(chargePoint, price, PayCallAbsentOnline.payPosition);
                    }else {
                        FlurryApiAbsent.chargeSuc(PayCallAbsentOnline.payProductId,PayCallAbsentOnline.Payposition,PayCallAbsentOnline.payLevel);
                    }

                    // The Facebook success event always receives position "0", unlike the Flurry
                    // events above it.
                    FacebookAbsent.chargeSuccess(chargePoint,price,"0");
                    if (payCallback != null) {
                        if (payStr == null || "".equals(payStr)) {
                            payCallback.onPayResult(1, new String[]{String.valueOf(chargePoint), ""});
                        } else {
                            payCallback.onPayResult(1, new String[]{String.valueOf(chargePoint), payStr});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
            finish();
        }
    };

    /**
     * consumeAsync is posted to the UI thread. If another asynchronous helper operation is still
     * running, it throws IabAsyncInProgressException, and the Activity closes with no callback.
     */
    private void consumePurchase(final Purchase purchase) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    billingHelper.consumeAsync(purchase, consumeListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    finish();
                }
                Log.d("PaymentGpPay", "Purchase:" + purchase.toString());
            }
        });
    }

    /**
     * Forwarding the result to the helper is what completes the purchase flow and triggers
     * purchaseListener. Results the helper does not handle go to the default handling, and when
     * there is no helper the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.i("PaymentGpPay", " onActivityResult");
        if (billingHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)){
                // not handled, so handle it ourselves
                Log.i("PaymentGpPay", " onActivityResult helper!=null");
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {

                Log.i("GpPayAbsentOnline", "onActivityResult handled by IABUtil.");
            }
        }
    }

}
