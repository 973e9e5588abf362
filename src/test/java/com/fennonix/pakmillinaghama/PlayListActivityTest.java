/*
 * Drives PlayListActivity in Robolectric. The static AdRequest.fill flag decides whether an AdMob
 * load succeeds and Facebook test mode whether a Facebook load does, so each test sets them before
 * start and @After resets them. Helpers tap a row through its bound view holder and read the
 * intents the activity recorded, one per call, to see whether an ad activity or the player opened.
 */
package com.fennonix.pakmillinaghama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

    @After
    public void noFill() {
        // Both flags are static and outlive a test; resetting them keeps a later test from
        // inheriting a fill.
        AdRequest.fill = false;
        AdSettings.setTestMode(false);
    }

    private static PlayListActivity start() {
        // setup reaches resume, so the list is laid out and its holders bound before a row is
        // tapped.
        return Robolectric.buildActivity(PlayListActivity.class).setup().get();
    }

    private static void tap(PlayListActivity list, int row) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // make the tap throw.
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static Intent started(PlayListActivity list) {
        // Each call takes the oldest recorded intent, so a second call returning null shows that
        // nothing else started.
        return shadowOf(list).getNextStartedActivity();
    }

    private static void assertPlayerOpened(PlayListActivity list, int songId) {
        Intent intent = started(list);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default tells a missing extra apart from a real song id such as 0.
        assertEquals(songId, intent.getIntExtra("songId", -1));
    }

    @Test
    public void showsTwentySongsWithTheFlagAndAFacebookBanner() {
        PlayListActivity list = start();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(20, rows.getAdapter().getItemCount());
        Mp3RecyclerViewAdapter.ViewHolders row = (Mp3RecyclerViewAdapter.ViewHolders) rows.findViewHolderForAdapterPosition(3);
        assertEquals("Hamara Parcham Pyara Parcham", row.personName.getText().toString());
        // getCreatedFromResId compares the resource the drawable came from, not its pixels.
        assertEquals(R.drawable.flag, shadowOf(row.personPhoto.getDrawable()).getCreatedFromResId());
        LinearLayout banner = list.findViewById(R.id.bannerContainer);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // Without an AdMob fill, the Facebook interstitial is loaded as the fallback.
        assertNull(list.getInterstitialAd());
        assertNotNull(list.getFInterstitial());
    }

    @Test
    public void tappingARowWithNoAdLoadedOpensThePlayerAtOnce() {
        PlayListActivity list = start();
        tap(list, 4);
        assertPlayerOpened(list, 4);
    }

    @Test
    public void aLoadedAdMobInterstitialIsShownAndThePlayerOpensWhenItIsDismissed() {
        // Set before start, because the interstitial is loaded while the activity is set up.
        AdRequest.fill = true;
        PlayListActivity list = start();
        // Taken before the tap, because after dismissal a new ad replaces the field.
        InterstitialAd ad = list.getInterstitialAd();
        tap(list, 2);
        assertEquals("com.google.android.gms.ads.AdActivity", started(list).getComponent().getClassName());
        // Null here shows the player waits for the ad instead of opening alongside it.
        assertNull(started(list));

        // Dismissal is simulated by calling the callback the activity registered on the ad.
        ad.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        assertPlayerOpened(list, 2);
        // Another interstitial is loaded for the next tap; when it fails to show, the player opens
        // and the ad is dropped.
        ad = list.getInterstitialAd();
        assertNotNull(ad);
        tap(list, 3);
        // Discards the ad activity's intent so the next read sees the player.
        started(list);
        ad.getFullScreenContentCallback().onAdFailedToShowFullScreenContent(new AdError("expired"));
        assertPlayerOpened(list, 3);
        assertNull(list.getInterstitialAd());
    }

    @Test
    public void aLoadedFacebookInterstitialIsShownAndThePlayerOpensWhenItIsDismissed() {
        // With AdMob fill off, the AdMob load fails and the Facebook fallback loads; test mode
        // lets that load succeed.
        AdSettings.setTestMode(true);
        PlayListActivity list = start();
        tap(list, 5);
        assertEquals("com.facebook.ads.AudienceNetworkActivity", started(list).getComponent().getClassName());
        assertNull(started(list));

        // Dismissal is simulated through the listener the activity gave the Facebook ad.
        list.getInterstitialAdListener().onInterstitialDismissed(list.getFInterstitial());
        assertPlayerOpened(list, 5);
    }

    @Test
    public void shareOffersAChooserWithTheStoreLink() {
        PlayListActivity list = start();
        ((ImageView) list.findViewById(R.id.shareImage)).performClick();
        Intent chooser = started(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the original send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.fennonix.pakmillinaghama"));
    }

    @Test
    public void rateOpensTheStoreAppElseTheStoreWebPage() {
        PlayListActivity list = start();
        ImageView rate = list.findViewById(R.id.rateImage);
        rate.performClick();
        // By default Robolectric lets any intent start, so the market link opens.
        assertEquals(Uri.parse("market://details?id=com.fennonix.pakmillinaghama"), started(list).getData());

        // With no store app installed, only a browser handles the web page.
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.fennonix.pakmillinaghama");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // With checks on, an intent no registered activity resolves makes startActivity throw
        // ActivityNotFoundException, so the market link fails and rateApp falls back to the web
        // page registered above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.performClick();
        assertEquals(page, started(list).getData());
    }
}
