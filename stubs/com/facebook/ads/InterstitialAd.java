// Stand-in for Facebook Audience Network's interstitial (loads fill only in AdSettings' test
// mode). Showing one opens the network's activity; the listener hears when the user closes it.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean adLoaded;

    /**
     * The placement ID is ignored, and only AdSettings' test mode decides whether a load fills.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void loadAd() {
        // The listener runs before loadAd returns, while the SDK reports loads later.
        adLoaded = AdSettings.testMode;
        if (listener == null) {
            return;
        }
        if (adLoaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loadAd();
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean show() {
        if (!adLoaded) {
            return false;
        }
        adLoaded = false;
        // Calls neither onInterstitialDisplayed nor onLoggingImpression, though the SDK calls both
        // when the ad appears.
        context.startActivity(new Intent().setClassName(context, "com.facebook.ads.AudienceNetworkActivity"));
        return true;
    }

    public void destroy() {
        listener = null;
        adLoaded = false;
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
