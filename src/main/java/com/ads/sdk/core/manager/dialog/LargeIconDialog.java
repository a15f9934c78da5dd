/*
 * Builds a dialog whose window is sized and placed from the given pixels and shows the title
 * placeholder, which VideoIconManager.loadImage later replaces with the image.
 */
package com.ads.sdk.core.manager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ads.sdk.core.manager.control.VideoIconManager;

/**
 * A window at x,y of w by h showing the image from url, with a placeholder and the title first.
 */
public class LargeIconDialog extends Dialog {

    public LargeIconDialog(Activity activity, String title, String url, int x, int y, int w, int h, int style) {
        super(activity, style);
        TextView image = VideoIconManager.placeholder(activity, title);
        setContentView(image);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP|LEFT gravity, x and y become offsets from the screen's top left corner rather
        // than from its centre.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        params.width = w;
        params.height = h;
        window.setAttributes(params);
        // Started after setAttributes; the image replaces the placeholder when the background load
        // finishes.
        VideoIconManager.loadImage(url, image);
    }
}
