/*
 * Stand-in for Google Mobile Ads' ad listener (not served by any registry). Only the callbacks
 * that io.pelradex.sdk.ads.admob.AdMobBanner overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
