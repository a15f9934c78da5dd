/*
 * Unlike the real IabHelper, nothing binds to the billing service: the constructor ignores its
 * arguments, setup always succeeds, and every listener runs on the caller's thread before the call
 * returns. IabAsyncInProgressException is never thrown. Owned purchases are static, so all
 * instances share them and they outlast each test.
 */
package selredex.payabsent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play billing. Setup and inventory queries answer OK; the purchases it holds
 * stand for the player's account. A purchase answers unpaid (a failure result) unless a test's own
 * call to {@link #setPaying(boolean)} has set it to pay: then it holds a new Purchase of that sku
 * and answers success. Consuming drops the purchase.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paying = false;

    private boolean debugLog = false;
    private String debugTag = "IabHelper";

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test's own call sets the stand-in to pay. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d(debugTag, message);
        }
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Billing setup");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inventory;
        synchronized (owned) {
            inventory = new Inventory(new ArrayList<>(owned));
        }
        logDebug("Inventory: " + inventory.getAllPurchases().size() + " purchases");
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        purchase(Purchase.ITEM_TYPE_INAPP, sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        purchase(Purchase.ITEM_TYPE_SUBS, sku, listener);
    }

    private void purchase(String itemType, String sku, OnIabPurchaseFinishedListener listener) {
        logDebug("Purchase of " + itemType + " " + sku + (paying ? ": paid" : ": unpaid"));
        if (!paying) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return;
        }
        Purchase purchase = new Purchase(itemType, sku);
        synchronized (owned) {
            owned.add(purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        synchronized (owned) {
            owned.remove(purchase);
        }
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    /**
     * Always false, while the real one handles its own purchase request's result; here purchases
     * finish inside launchPurchaseFlow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
