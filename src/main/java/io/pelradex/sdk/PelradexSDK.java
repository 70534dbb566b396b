package io.pelradex.sdk;

import android.app.Activity;
import android.content.Context;

import io.pelradex.sdk.ads.PelradexAds;

/**
 * Entry point of the SDK for the game
 */
public class PelradexSDK {

    /**
     * One instance per process, created by the first getInstance call.
     */
    private static PelradexSDK instance;

    /**
     * The game's ad callbacks
     */
    private AdCallbacks adCallbacks;

    /**
     * Returns the SDK instance
     * @param context Current Context
     * @return the SDK
     */
    public static synchronized PelradexSDK getInstance(Context context) {
        if (instance == null) {
            instance = new PelradexSDK();
        }
        return instance;
    }

    /**
     * Hands in the game's ad callbacks
     * @param adCallbacks The game's ad callbacks
     */
    public void setAdCallbacks(AdCallbacks adCallbacks) {
        // Must be set before any ad request: AdMobBanner calls the callbacks without a null check.
        this.adCallbacks = adCallbacks;
    }

    /**
     * Initialises the SDK: the ads module keeps the game's activity and enables its modules
     * @param activity The game's activity
     */
    public void initialise(Activity activity) {
        // Before this runs, PelradexAds has no activity, and BannerAd.load cannot cast one.
        PelradexAds.getInstance().initialise(activity);
    }

    /**
     * Returns the game's ad callbacks
     * @return the ad callbacks
     */
    public AdCallbacks getAdCallbacks() {
        return adCallbacks;
    }
}
