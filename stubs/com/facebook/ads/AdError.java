// Stand-in for Facebook Audience Network's error; NO_FILL is what a load without an ad ends in.
package com.facebook.ads;

public class AdError {
    /**
     * Only NO_FILL exists here, with no code or message, unlike the library's AdError, which has
     * getErrorCode and getErrorMessage.
     */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
