/*
 * Single no-argument hook that the shared ad callback calls on a reported success, used in place
 * of Unity messaging.
 */
package com.ralsania;

public interface HtmlCallback {
    public void onSuccess();
}
