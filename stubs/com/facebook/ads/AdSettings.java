// Stand-in for Facebook Audience Network's settings. There is no ad server here: loads end in
// NO_FILL unless a test turns test mode on, in which they fill as the SDK's test ads do.
package com.facebook.ads;

/**
 * Only stores the flag that decides whether this stub's interstitial loads fill.
 */
public class AdSettings {
    static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }
}
