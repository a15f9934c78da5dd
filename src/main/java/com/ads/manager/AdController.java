/*
 * Decides whether a requested ad may be shown and shows it from the first network that has one
 * loaded. Every request runs on the activity's UI thread, so the static fields fullAdShown and
 * bannerShown are touched only there. Full-screen ads and videos are gated by cool-downs kept as
 * UnityCallAbsentOnline timestamps, and videos also by DailyLimit; the VIP flag blocks full-screen
 * ads and banners. The network order comes from AdManager's categories, and each ad is shown
 * through its channel's AdBannerHolder.
 */
package com.ads.manager;

import android.app.Activity;
import android.widget.Toast;

import com.ads.sdk.core.manager.callback.AdShowCallback;
import com.ads.sdk.core.manager.config.AdCategory;
import com.ads.sdk.core.manager.config.AdCategory.AdKind;
import com.ads.sdk.core.manager.config.AdItem;
import com.ads.sdk.core.manager.control.DailyLimit;
import com.ads.sdk.core.manager.platform.AdManager;
import com.ads.sdk.core.manager.scheduler.AdBannerHolder;
import com.ads.sdk.core.manager.scheduler.AdChannel;
import com.ralsania.UnityCallAbsentOnline;

/**
 * Shows the ads that the scheduler has loaded: index 1 is a rewarded video, 2 a banner, any other
 * a full-screen ad. Results go to the callback with the index asked for.
 */
public class AdController {

    /**
     * Set by init; until then getActivity falls back to UnityCallAbsentOnline.activ.
     */
    private static Activity activity = null;
    /**
     * False until the first full-screen ad is shown; it selects which of the two waits applies.
     */
    private static boolean fullAdShown = false;
    /**
     * The holder whose banner is on screen, so that a new banner or closeBanner can remove it
     * first.
     */
    private static AdBannerHolder bannerShown = null;

    public static void init(Activity act) {
        activity = act;
    }

    public static Activity getActivity() {
        return activity != null ? activity : UnityCallAbsentOnline.activ;
    }

    public static void showToast(final String message) {
        // The activity is resolved once, at the call, so the toast goes to that activity even if
        // another is set before the runnable runs.
        final Activity act = getActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void closeBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after any showAd posted before it, so a banner requested
                // just before is hidden too.
                if (bannerShown != null) {
                    bannerShown.hideBanner();
                    bannerShown = null;
                }
            }
        });
    }

    public static void showAd(final int index, final AdShowCallback cb) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (index == 1) {
                    showVideo(index, cb);
                } else if (index == 2) {
                    showBanner(index, cb);
                } else {
                    showFullAd(index, cb);
                }
            }
        });
    }

    private static void showFullAd(final int index, final AdShowCallback cb) {
        // Before the first full-screen ad the wait is first_start_time, after it next_show_time.
        long wait = fullAdShown ? UnityCallAbsentOnline.next_show_time : UnityCallAbsentOnline.first_start_time;
        // secondsSince truncates to whole seconds: with a wait of 30 and the last ad shown 29900
        // ms ago, 29 < 30 gives onLimit.
        if (UnityCallAbsentOnline.isVip || secondsSince(UnityCallAbsentOnline.adStartTime) < wait) {
            cb.onLimit(index);
            return;
        }
        AdBannerHolder holder = firstLoaded(AdKind.AD);
        if (holder == null) {
            cb.onNoData(index);
            return;
        }
        // Both values are updated before the ad appears, so the next wait counts from when this ad
        // was shown, not from when it closed.
        fullAdShown = true;
        UnityCallAbsentOnline.adStartTime = System.currentTimeMillis();
        cb.onPlaying(index);
        // onSuccess arrives only when the dialog is dismissed, after onPlaying.
        holder.show(AdKind.AD, new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(index);
            }
        });
    }

    private static void showVideo(final int index, final AdShowCallback cb) {
        // A maxTimes of 0 skips the daily check, because hasRemaining would return false then (0 <
        // 0 is false).
        if ((DailyLimit.maxTimes != 0 && !DailyLimit.getInstance().hasRemaining())
                || secondsSince(UnityCallAbsentOnline.videoStartTime) < UnityCallAbsentOnline.video_next_show_time) {
            cb.onLimit(index);
            return;
        }
        AdBannerHolder holder = firstLoaded(AdKind.Video);
        if (holder == null) {
            cb.onNoData(index);
            return;
        }
        cb.onPlaying(index);
        // The daily use and the cool-down start are recorded only when the video is dismissed, so
        // the cool-down counts from its close.
        holder.show(AdKind.Video, new Runnable() {
            @Override
            public void run() {
                DailyLimit.getInstance().use();
                UnityCallAbsentOnline.videoStartTime = System.currentTimeMillis();
                cb.onSuccess(index);
            }
        });
    }

    private static void showBanner(int index, AdShowCallback cb) {
        if (UnityCallAbsentOnline.isVip) {
            cb.onLimit(index);
            return;
        }
        AdBannerHolder holder = firstLoaded(AdKind.Banner);
        if (holder == null) {
            cb.onNoData(index);
            return;
        }
        // Hides the previous bar even when it belongs to another network, so at most one banner is
        // on screen.
        if (bannerShown != null) {
            bannerShown.hideBanner();
        }
        holder.showBanner();
        bannerShown = holder;
        // Banners report success at once, with no onPlaying before it.
        cb.onSuccess(index);
    }

    /**
     * Integer division truncates: 1999 ms gives 1.
     */
    private static long secondsSince(long time) {
        return (System.currentTimeMillis() - time) / 1000L;
    }

    /** The first network of that kind, in ad_config's order, with its ad loaded. */
    private static AdBannerHolder firstLoaded(AdKind kind) {
        // This is null when ad_config had no array for this kind, which ends as onNoData.
        AdCategory category = AdManager.getInstance().getCategories().get(kind);
        if (category != null) {
            for (AdItem item : category.getItems()) {
                // Names without a channel map to Null and are passed over.
                AdChannel channel = AdChannel.byName(item.getConfig().GetName());
                if (channel != AdChannel.Null && channel.Manager().isLoaded(kind)) {
                    return channel.Manager();
                }
            }
        }
        return null;
    }
}
