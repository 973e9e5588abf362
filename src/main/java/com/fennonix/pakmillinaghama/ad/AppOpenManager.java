/*
 * Keeps at most one app-open ad in appOpenAd: the constructor registers for lifecycle callbacks
 * and starts the first load, a successful load stores the ad, and onActivityStarted takes it,
 * clears the field and shows it on whichever activity started. fetchAd is called only from the
 * constructor and from the dismissal callback; a failed load is only logged. All other lifecycle
 * callbacks are empty.
 */
package com.fennonix.pakmillinaghama.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.fennonix.pakmillinaghama.R;

/**
 * Loads an AdMob app-open ad and shows it when an activity of the app comes to the front; the next
 * one is loaded after it is dismissed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Loads use the application context, so a load is not tied to any one activity.
     */
    private final Application application;
    private AppOpenAd appOpenAd;

    /**
     * Each instance registers its own callbacks and starts its own load at once.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(application, application.getString(R.string.appOpenId), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("TAG", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Before the first load completes, or after the ad has been taken and before the next one
        // loads, starts show nothing.
        if (appOpenAd == null) {
            return;
        }
        // The ad is dropped once shown, so it is shown only once.
        AppOpenAd ad = appOpenAd;
        // Clearing before show also means that any further activity start during the ad finds no
        // ad to show again.
        appOpenAd = null;
        // The callback is set before show so that the dismissal is seen and the next ad is
        // fetched.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The next ad is loaded only now, so an activity started while none is loaded
                // shows nothing.
                fetchAd();
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
