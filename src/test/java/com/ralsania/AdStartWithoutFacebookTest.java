/*
 * Checks the scheduler's start order when Facebook is disabled: Applovin's AD loads at once, and
 * Vungle's waits out ad_init_delay.
 */
package com.ralsania;

import android.app.Activity;
import android.os.Looper;

import com.ads.sdk.core.manager.config.AdCategory.AdKind;
import com.ads.sdk.core.manager.scheduler.AdChannel;
import com.ads.sdk.core.manager.scheduler.settings.AdSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdStartWithoutFacebookTest {

    @Test
    public void theFourthAdNetworkWaitsWhenFacebookIsOff() {
        // Set before init, so the scheduler starts the networks without Facebook.
        AdSettings.getInstance().facebookEnabled = false;
        UnityCallAbsentOnline.ad_init_delay = 30;
        UnityCallAbsentOnline.init(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdChannel.Applovin.Manager().isLoaded(AdKind.AD));
        assertFalse(AdChannel.Vungle.Manager().isLoaded(AdKind.AD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AdChannel.Vungle.Manager().isLoaded(AdKind.AD));
    }
}
