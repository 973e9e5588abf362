// Stand-in for Google Mobile Ads' load error; NO_FILL is what a load without an ad ends in.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final LoadAdError NO_FILL = new LoadAdError("No fill.");

    public LoadAdError(String message) {
        super(message);
    }
}
