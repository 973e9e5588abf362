// Stand-in for Google Mobile Ads: there is no ad server here, so every load ends in "no fill"
// unless a test sets fill, as an ad server that has an ad would.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Not part of the SDK: this flag alone decides whether loads fill.
     */
    public static boolean fill;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
