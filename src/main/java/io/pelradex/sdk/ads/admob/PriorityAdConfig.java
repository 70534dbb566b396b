package io.pelradex.sdk.ads.admob;

import io.pelradex.sdk.ads.providers.AdProvider;

/**
 * One entry of the game's ad priority: which provider and placement to ask, and for how many
 * impressions
 */
public class PriorityAdConfig {

    private final String adType;
    private final AdProvider provider;
    private final String placementId;
    /**
     * Selection needs a value above zero. Nothing in this class counts it down.
     */
    private int impressions;
    /**
     * Starts true, so a new config can be selected before any request has failed.
     */
    private boolean hasFill = true;

    /**
     * @param adType Ad type, such as "banner"
     * @param provider Provider to ask
     * @param placementId Placement of that provider
     * @param impressions Impressions left
     */
    public PriorityAdConfig(String adType, AdProvider provider, String placementId, int impressions) {
        this.adType = adType;
        this.provider = provider;
        this.placementId = placementId;
        this.impressions = impressions;
    }

    public String getAdType() {
        return adType;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getImpressions() {
        return impressions;
    }

    /**
     * Zero or below takes the config out of AdMobManager's selection.
     */
    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    /**
     * @return false after the provider had no ad for the last request
     */
    public boolean hasFill() {
        return hasFill;
    }

    /**
     * false takes the config out of selection until resetPriorityAdConfigsFillSettings sets it
     * back.
     */
    public void setHasFill(boolean hasFill) {
        this.hasFill = hasFill;
    }
}
