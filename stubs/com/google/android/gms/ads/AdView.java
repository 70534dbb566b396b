/*
 * Stand-in for Google Mobile Ads (not served by any registry; an ad service, which is not rebuilt
 * here). Only the members that io.pelradex.sdk.ads.admob.AdMobBanner calls; every load answers no
 * fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers every request with no fill. */
    public void loadAd(AdRequest request) {
        // Runs synchronously and throws without a listener, unlike the SDK, which reports later.
        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
