// Stand-in for Facebook Audience Network's banner view: with no ad server it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Empty here, while the SDK's banner view requests and shows an ad.
     */
    public void loadAd() {
    }
}
