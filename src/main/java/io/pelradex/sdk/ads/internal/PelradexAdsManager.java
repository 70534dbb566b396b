package io.pelradex.sdk.ads.internal;

import android.app.Activity;

import io.pelradex.sdk.ads.BaseAdManagerImplementation;

/**
 * Pelradex Ads Manager: holds the ad modules
 */
public class PelradexAdsManager extends BaseAdManagerImplementation {

    /**
     * The banner module
     */
    private final PelradexAdsBanner banner = new PelradexAdsBanner();

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialise(Activity activity) {
        // The banner exists before initialise, and the tests show that a show before it reports
        // AdNotAvailable.
        banner.initialise(activity, this);
    }

    /**
     * Returns the banner module
     * @return the banner module
     */
    public PelradexAdsBanner getBanner() {
        return banner;
    }
}
