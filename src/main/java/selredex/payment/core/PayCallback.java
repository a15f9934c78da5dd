/*
 * Callback interface through which a payment outcome and its detail strings are delivered.
 */
package selredex.payment.core;

/**
 * Receives a payment result: code 1 for success, 2 for failure, with {point, payStr}.
 */
public interface PayCallback {
    void onPayResult(int resultCode, String[] result);
}
