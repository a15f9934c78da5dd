/*
 * Gives each channel one holder that tracks which ad kinds are loaded and shows them on
 * AdController's activity. The start methods post to the main looper, mark the kind as loaded
 * there and, for full-screen ads and videos, hand on to AdScheduler. AdController checks isLoaded
 * and then calls show, whose close callback reports the result, or it calls showBanner and
 * hideBanner.
 */
package com.ads.sdk.core.manager.scheduler;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.manager.AdController;
import com.ads.sdk.core.AdLog;
import com.ads.sdk.core.manager.config.AdCategory.AdKind;
import com.ads.sdk.core.manager.config.AdConfig;

import java.util.EnumSet;

/**
 * A channel's adapter to its ad network. The networks themselves are stood in here: a load
 * completes in a runnable posted to the main looper, as a network's callback would come; a
 * full-screen ad or video is a dialog filling the screen (a solid colour, the channel's name and
 * kind, a "Close" button); a banner is a solid bar with the channel's name at the bottom of the
 * activity.
 */
public class AdBannerHolder {

    private final AdChannel channel;
    private final AdConfig config;
    /**
     * Bound to the main looper, so each load finishes on the UI thread whichever thread called
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onLoaded and isLoaded share this holder's lock; nothing here removes a kind, so a kind stays
     * loaded after it has been shown.
     */
    private final EnumSet<AdKind> loaded = EnumSet.noneOf(AdKind.class);
    private View bannerView;

    AdBannerHolder(AdChannel channel) {
        // The config is named from the channel's ad_config name.
        this.channel = channel;
        this.config = new AdConfig(channel.configName());
    }

    /** Starts the network's SDK; its ads are shown on AdController's activity. */
    public void init(Activity activity) {
        // Only logs the channel and the activity's class name.
        AdLog.info(channel + " initialised on " + activity.getClass().getSimpleName());
    }

    public AdConfig getConfig() {
        return config;
    }

    public void startInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLoaded(AdKind.AD);
                // The ad is marked as loaded before AdScheduler is called, so an isLoaded check
                // from there already sees it.
                AdScheduler.showAd(AdKind.AD);
                AdScheduler.queueVideoAndBanner();
            }
        });
    }

    public void startVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLoaded(AdKind.Video);
                AdScheduler.showAd(AdKind.Video);
            }
        });
    }

    public void startBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLoaded(AdKind.Banner);
            }
        });
    }

    private synchronized void onLoaded(AdKind kind) {
        loaded.add(kind);
        AdLog.info(channel + " " + kind + " loaded");
    }

    public synchronized boolean isLoaded(AdKind kind) {
        return loaded.contains(kind);
    }

    /** Shows a full-screen ad or video; onClosed runs when the player closes it. */
    public void show(AdKind kind, final Runnable onClosed) {
        Activity activity = AdController.getActivity();
        // The fullscreen no-title theme makes the dialog cover the game.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(kind == AdKind.Video ? Color.rgb(0x1B, 0x5E, 0x20) : Color.rgb(0x1A, 0x23, 0x7E));
        TextView text = new TextView(activity);
        text.setText(channel + " " + kind);
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        content.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(close);
        dialog.setContentView(content);
        // Any dismissal, by Close or by back, runs onClosed, which AdController uses to report
        // onSuccess.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
    }

    public void showBanner() {
        // Removes this holder's earlier bar, so each holder has at most one.
        hideBanner();
        Activity activity = AdController.getActivity();
        TextView bar = new TextView(activity);
        bar.setText(channel.toString());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00));
        // 50 dp in pixels: a density of 2.0 gives 100.
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        // Full width, pinned to the bottom of the content frame by Gravity.BOTTOM.
        activity.addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        bannerView = bar;
    }

    public void hideBanner() {
        // A bar that is already detached is only forgotten.
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }
}
