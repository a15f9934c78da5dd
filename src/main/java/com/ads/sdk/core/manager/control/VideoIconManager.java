/*
 * Places the video icons as views on the activity's content frame, positioned by margins from its
 * top left, and tells whether a touch point falls on one of them. There is one instance per
 * activity: showIcon clears any icons before adding new ones, showIcon2 adds a second icon to the
 * right of the first, and the click checks compare the point with each view's own layout
 * rectangle. Images load on a background thread and replace the title placeholder on the main
 * thread; placeholder and loadImage also serve LargeIconDialog.
 */
package com.ads.sdk.core.manager.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.sdk.core.AdLog;
import com.ralsania.UnityCallAbsentOnline;

import java.io.InputStream;
import java.net.URL;

/**
 * The video-ad icons over the game: one icon, or two side by side, with a "Follow" button under
 * the first when asked for.
 */
public class VideoIconManager {

    private static VideoIconManager instance = null;

    private final Activity activity;
    private View icon;
    private View secondIcon;
    private View attention;

    private VideoIconManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized VideoIconManager getInstance(Activity activity) {
        // A call with another activity builds a fresh instance, which starts with no icons.
        if (instance == null || instance.activity != activity) {
            instance = new VideoIconManager(activity);
        }
        return instance;
    }

    public void showIcon(String title, String url, int x, int y, int w, int h, boolean showATTCIcon) {
        hideIcon();
        icon = addIcon(title, url, x, y, w, h);
        if (showATTCIcon) {
            Button follow = new Button(activity);
            follow.setText("Follow");
            // The button sits right under the icon, with the same x and width and a third of its
            // height: an icon at y 100 that is 90 high gives a button from y 190 that is 30 high.
            attention = place(follow, x, y + h, w, h / 3);
        }
    }

    public void showIcon2(String title, String url, int x, int y, int w, int h, boolean showATTCIcon) {
        // showIcon hides everything first, so secondIcon must be set after it to survive.
        showIcon(title, url, x, y, w, h, showATTCIcon);
        secondIcon = addIcon(title, url, x + w, y, w, h);
    }

    public boolean isIconClicked(float x, float y) {
        return holds(icon, x, y);
    }

    public boolean isSecondIconClicked(float x, float y) {
        return holds(secondIcon, x, y);
    }

    public boolean isAttentionClicked(float x, float y, String userName) {
        // A hit also stores userName in UnityCallAbsentOnline.
        if (holds(attention, x, y)) {
            UnityCallAbsentOnline.userName = userName;
            return true;
        }
        return false;
    }

    public void hideIcon() {
        // Views that were never added or are already removed are skipped by the parent check.
        for (View view : new View[]{icon, secondIcon, attention}) {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        icon = null;
        secondIcon = null;
        attention = null;
    }

    private View addIcon(String title, String url, int x, int y, int w, int h) {
        TextView view = placeholder(activity, title);
        loadImage(url, view);
        return place(view, x, y, w, h);
    }

    private View place(View view, int x, int y, int w, int h) {
        // TOP|LEFT gravity makes the margins offsets from the frame's top left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(view, params);
        return view;
    }

    private static boolean holds(View view, float x, float y) {
        // Only views that are still attached count, so hidden icons never report a hit.
        if (view == null || view.getParent() == null) {
            return false;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Example: margins 10,20 and a size of 100 by 50 give the rectangle 10..110 by 20..70;
        // contains takes in the left and top edges but not the right and bottom, so x 110 misses.
        return new RectF(params.leftMargin, params.topMargin, params.leftMargin + params.width,
                params.topMargin + params.height).contains(x, y);
    }

    /** A solid placeholder showing the title until the image is there. */
    public static TextView placeholder(Activity activity, String title) {
        TextView view = new TextView(activity);
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        return view;
    }

    /** Loads the image at url off the UI thread, then shows it in place of the placeholder. */
    public static void loadImage(final String url, final TextView target) {
        new Thread() {
            @Override
            public void run() {
                // try-with-resources closes the stream; any URL or network failure is logged and
                // the placeholder stays.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data it cannot decode, which also leaves the
                    // title showing.
                    if (bitmap == null) {
                        return;
                    }
                    // The view is changed on the main looper, since views may only be touched on
                    // the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            target.setText("");
                            target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
                        }
                    });
                } catch (Exception e) {
                    AdLog.error(e);
                }
            }
        }.start();
    }
}
