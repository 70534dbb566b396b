package io.pelradex.sdk.ads.admob;

import android.content.Context;

import io.pelradex.sdk.ads.PelradexAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses between the game's priority configs and the AdMob banner
 */
public class AdMobManager {

    /**
     * One instance per process, created by the first getInstance call.
     */
    private static AdMobManager instance;

    /**
     * The game's banner priority configs, in priority order
     */
    private List<PriorityAdConfig> bannerPriorityConfigs = new ArrayList<>();

    private AdMobBanner adMobBanner;

    /**
     * Returns the manager instance
     * @return the AdMob manager
     */
    public static synchronized AdMobManager getInstance() {
        if (instance == null) {
            instance = new AdMobManager();
        }
        return instance;
    }

    /**
     * Hands in the game's banner priority configs and its AdMob banner ad unit id
     * @param bannerPriorityConfigs Banner configs, in priority order
     * @param bannerAdUnitId AdMob banner ad unit id
     */
    public void configure(List<PriorityAdConfig> bannerPriorityConfigs, String bannerAdUnitId) {
        // The list is kept by reference, so changes the game makes to it later also change the
        // selection.
        this.bannerPriorityConfigs = bannerPriorityConfigs;
        this.adMobBanner = new AdMobBanner(bannerAdUnitId);
    }

    /**
     * Returns the first banner config with impressions left and fill
     * @return the selected config, or null
     */
    public PriorityAdConfig getSelectedBannerPriorityConfig() {
        // The first config in list order that has impressions above zero and still has fill wins.
        // An empty list gives null.
        for (PriorityAdConfig config : bannerPriorityConfigs) {
            if (config.getImpressions() > 0 && config.hasFill()) {
                return config;
            }
        }
        return null;
    }

    /**
     * Requests a banner from the selected config's provider, or from AdMob when none is selected
     * @param context Current Context
     * @param position Banner position
     * @param adSize Banner size
     */
    public void requestBanner(Context context, String position, String adSize) {
        PriorityAdConfig config = getSelectedBannerPriorityConfig();
        if (config == null) {
            // adMobBanner is null until configure, so configure must come first.
            adMobBanner.request(context, position, adSize);
        } else {
            // The chosen config's provider and placement are used with the game's position and
            // size strings.
            PelradexAds.getInstance().getManager().getBanner()
                    .request(context, config.getProvider(), config.getPlacementId(), position, adSize, false, true);
        }
    }

    /**
     * Returns the AdMob banner
     * @return the AdMob banner
     */
    public AdMobBanner getAdMobBanner() {
        return adMobBanner;
    }

    /**
     * Sets the fill flag back on the configs of an ad type
     * @param adType Ad type, such as "banner"
     */
    public void resetPriorityAdConfigsFillSettings(String adType) {
        // Only configs whose adType equals the given type exactly, e.g. "banner", get their fill
        // flag back. Impressions are left as they are.
        for (PriorityAdConfig config : bannerPriorityConfigs) {
            if (config.getAdType().equals(adType)) {
                config.setHasFill(true);
            }
        }
    }
}
