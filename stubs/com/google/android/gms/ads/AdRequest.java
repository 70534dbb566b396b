/*
 * Stand-in for Google Mobile Ads' ad request (not served by any registry). Only the members that
 * io.pelradex.sdk.ads.admob.AdMobBanner calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The ad server had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
