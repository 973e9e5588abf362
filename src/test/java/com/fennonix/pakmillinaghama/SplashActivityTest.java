/*
 * Drives SplashActivity in Robolectric, timing its 6 s delay on the main looper's fake clock.
 * Without storage permission the screen asks for it and still opens the list after the delay. With
 * storage granted and the static AdRequest.fill flag on, an AdMob interstitial is shown at the 6 s
 * mark and the list opens only after the ad is dismissed or fails to show; @After resets the flag.
 */
package com.fennonix.pakmillinaghama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void noFill() {
        // The flag is static and would otherwise reach the next test.
        AdRequest.fill = false;
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SplashActivity startWithStorageHeldAndAnAdFill() {
        // Granting before building means no request is made and no dialog intent is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before setup, because the ad is loaded while the screen is set up.
        AdRequest.fill = true;
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void assertListOpened(SplashActivity splash) {
        assertEquals(PlayListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForStorageThenOpensTheListAfterSixSeconds() {
        // Read before setup, so the delay is measured from the screen's creation whatever time
        // setup used.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the request as a started intent; taking it leaves only the list's
        // intent for the checks below.
        shadowOf(splash).getNextStartedActivity(); // the permission dialog
        // For example, if setup used no fake time, this advances 5999 ms, one short of the delay.
        advance(start + 5999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(1);
        assertListOpened(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storageHeldAndConfigOnShowTheLoadedInterstitialFirstAndTheListAfterIt() {
        SplashActivity splash = startWithStorageHeldAndAnAdFill();
        // Null shows no permission was requested.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // Taken before the delay, since the test fires this ad's callbacks.
        InterstitialAd ad = splash.getInterstitialAd();

        advance(6000);
        Intent shown = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.google.android.gms.ads.AdActivity", shown.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The list waits for the ad, so the splash is not finished yet.
        assertFalse(splash.isFinishing());

        ad.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        assertListOpened(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheList() {
        SplashActivity splash = startWithStorageHeldAndAnAdFill();
        InterstitialAd ad = splash.getInterstitialAd();
        advance(6000);
        shadowOf(splash).getNextStartedActivity(); // the ad's activity
        // A failed show leads to the same list as a dismissal.
        ad.getFullScreenContentCallback().onAdFailedToShowFullScreenContent(new AdError("expired"));
        assertListOpened(splash);
    }
}
