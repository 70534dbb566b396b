package io.pelradex.sdk.ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Banner requested from Google Mobile Ads
 */
public class AdMobBanner {

    private final String adUnitId;

    private AdView adView;

    /**
     * @param adUnitId AdMob banner ad unit id
     */
    public AdMobBanner(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Requests a banner and tells the game's callbacks whether it is available
     * @param context Current Context
     * @param position Banner position, may be null
     * @param adSize Banner size, read as the banner module reads it; may be null
     */
    public void request(final Context context, String position, String adSize) {
        LoggingUtil.d("AdMob banner: request at " + position + " with size " + adSize);

        // A null or unknown size string falls back to SMART_BANNER
        AdSize size = AdSize.SMART_BANNER;
        if (adSize != null) {
            // Exact, case-sensitive match: "banner" or "Banner" stays SMART_BANNER. The position
            // is only logged.
            switch (adSize) {
                case "BANNER":
                    size = AdSize.BANNER;
                    break;
                case "LARGE_BANNER":
                    size = AdSize.LARGE_BANNER;
                    break;
                case "FULL_BANNER":
                    size = AdSize.FULL_BANNER;
                    break;
                case "MEDIUM_RECTANGLE":
                    size = AdSize.MEDIUM_RECTANGLE;
                    break;
                case "LEADERBOARD":
                    size = AdSize.LEADERBOARD;
                    break;
            }
        }

        // Each request builds a new view and drops the reference to the previous one. The view is
        // not added to any layout here.
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(size);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Reports the type "banner". The game's callbacks must already be set, because
                // getAdCallbacks is not checked for null.
                PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable("banner");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LoggingUtil.d("AdMob banner: failed to load, error " + errorCode);
                PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
