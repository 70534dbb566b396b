package io.pelradex.sdk.ads.core.banner;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;

/**
 * Receives the life cycle of a banner ad
 */
public interface BannerAdListener {

    /**
     * Reported for every link the ad opens, even one no activity can open.
     */
    void onAdClicked();

    void onAdClosed();

    void onAdDisplayed();

    void onAdFailedToDisplay(ErrorCodes errorCode);

    void onAdFailedToLoad(ErrorCodes errorCode);

    void onAdHidden();

    void onAdLoaded();
}
