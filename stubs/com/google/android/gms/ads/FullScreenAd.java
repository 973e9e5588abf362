// Stand-in base of Google Mobile Ads' full-screen ads: showing one opens the ad's activity, which
// calls the callback's onAdDismissedFullScreenContent when the user closes it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        // Never calls onAdShowedFullScreenContent, unlike the SDK.
        activity.startActivity(new Intent().setClassName(activity, "com.google.android.gms.ads.AdActivity"));
    }

    protected static <AdT> void load(AdT ad, AdLoadCallback<AdT> callback) {
        // The callback runs before load returns, while the SDK calls it later.
        if (AdRequest.fill) {
            callback.onAdLoaded(ad);
        } else {
            callback.onAdFailedToLoad(LoadAdError.NO_FILL);
        }
    }
}
