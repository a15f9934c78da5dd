/*
 * The listener that AdController calls with each show result; onPlaying comes before a full-screen
 * ad or video, and onSuccess after it closes.
 */
package com.ads.sdk.core.manager.callback;

/**
 * Results of AdController.showAd, each with the index that was asked for.
 */
public interface AdShowCallback {
    void onSuccess(int index);

    void onFail(int index);

    void onNoData(int index);

    void onPlaying(int index);

    void onLimit(int index);
}
