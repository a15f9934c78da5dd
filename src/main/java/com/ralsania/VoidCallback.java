/*
 * Single no-argument completion hook, onComplete, for callers to implement.
 */
package com.ralsania;

public interface VoidCallback {
    public void onComplete();
}
