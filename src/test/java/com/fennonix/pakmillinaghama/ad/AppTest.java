/*
 * Checks App's app-open ad: with the static AdRequest.fill flag on, idling the main looper lets
 * App's config fetch and ad load finish, so the first activity start shows the ad. A second start
 * shows none, because the next ad loads only after dismissal.
 */
package com.fennonix.pakmillinaghama.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fennonix.pakmillinaghama.PlayListActivity;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void noFill() {
        // The flag is static and would otherwise reach the next test.
        AdRequest.fill = false;
    }

    @Test
    public void shippedDefaultOnShowsAnAppOpenAdWhenAnActivityStarts() {
        // App.onCreate has run; its config fetch completes on the main looper.
        AdRequest.fill = true;
        // The flag is set before idling because the ad loads when the config fetch completes.
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(PlayListActivity.class).setup().get();

        assertEquals("com.google.android.gms.ads.AdActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The ad is shown once; the next start shows none until another has loaded.
        Robolectric.buildActivity(PlayListActivity.class).setup();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
