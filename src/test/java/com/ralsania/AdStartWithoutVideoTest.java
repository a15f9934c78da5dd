/*
 * Checks that with an AD category of admob, facebook and applovin and no video configured, the
 * third network waits for ad_init_delay before loading.
 */
package com.ralsania;

import android.app.Activity;
import android.os.Looper;

import com.ads.sdk.core.manager.config.AdCategory;
import com.ads.sdk.core.manager.config.AdCategory.AdKind;
import com.ads.sdk.core.manager.config.AdConfig;
import com.ads.sdk.core.manager.config.AdItem;
import com.ads.sdk.core.manager.platform.AdManager;
import com.ads.sdk.core.manager.scheduler.AdChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdStartWithoutVideoTest {

    @Test
    public void theThirdAdNetworkWaitsWhenNoVideoIsConfigured() {
        AdCategory ads = new AdCategory();
        // Replacing the AD category before init makes these three the only AD networks the
        // scheduler sees.
        for (String name : new String[] {"admob", "facebook", "applovin"}) {
            ads.getItems().add(new AdItem(new AdConfig(name)));
        }
        AdManager.getInstance().getCategories().put(AdKind.AD, ads);
        UnityCallAbsentOnline.ad_init_delay = 30;
        UnityCallAbsentOnline.init(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdChannel.Facebook.Manager().isLoaded(AdKind.AD));
        assertFalse(AdChannel.Applovin.Manager().isLoaded(AdKind.AD));
        // After 30 simulated seconds, the delayed Applovin AD is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AdChannel.Applovin.Manager().isLoaded(AdKind.AD));
    }
}
