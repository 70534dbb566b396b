package io.pelradex.sdk.ads.internal;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.AdEvents;
import io.pelradex.sdk.ads.BaseAdManagerImplementation;
import io.pelradex.sdk.ads.admob.AdMobManager;
import io.pelradex.sdk.ads.core.banner.BannerAd;
import io.pelradex.sdk.ads.core.banner.BannerAdListener;
import io.pelradex.sdk.ads.core.banner.BannerAdPosition;
import io.pelradex.sdk.ads.core.banner.BannerAdSize;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.UUID;

/**
 * Internal Pelradex Ads Banner implementation
 */
public class PelradexAdsBanner {

    /**
     * The banner ad current reference
     */
    private BannerAd bannerAd;

    /**
     * The banner ad logging event request id
     */
    private String bannerRequestId;

    /**
     * The current ad provider
     */
    private AdProvider currentProvider;

    /**
     * Simple flag to indicate the the current ad request was issued by the ad mob manager
     */
    private boolean fromAdMob;

    /**
     * Requested banner position, reused for the AdMob fallback request
     */
    private String bannerPosition;

    /**
     * Requested banner size, reused for the AdMob fallback request
     */
    private String bannerSize;

    /**
     * Pelradex Ads Manager reference
     */
    private PelradexAdsManager manager;

    /**
     * Pelradex provider placement requested
     */
    private String placementId;

    /**
     * Default ad banner listener
     */
    private BannerAdListener bannerAdListener;

    /**
     * Flag to determine if the banner module is enabled or not
     */
    private boolean isBannerModuleEnabled;

    /**
     * Flag to determine if it is configured to display a banner or not
     */
    public boolean isBannerEnabled;

    /**
     * Default constructor
     */
    public PelradexAdsBanner() {}

    /**
     * Returns the banner ad object reference
     * @return current banner ad object
     */
    public BannerAd getBannerAd() {
        // Null until the first request after initialise; each later request destroys this
        // reference and replaces it.
        return bannerAd;
    }

    /**
     * Returns the banner request id
     * @return current banner request id
     */
    public String getBannerRequestId() {
        // Set to a fresh random UUID on every request and cleared to null when a load fails, so a
        // non-null value means the last request has not failed.
        return bannerRequestId;
    }

    /**
     * Returns the current provider for the banner ad
     * @return the current provider for the banner ad
     */
    public AdProvider getCurrentProvider() {
        return currentProvider;
    }

    /**
     * Hide the current banner if available
     * @param context Current Context
     */
    public void hide(final Context context) {
        // Every public entry point checks this flag first, so before initialise the game only ever
        // receives AdNotAvailable for banners.
        if (!isBannerModuleEnabled) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
            return;
        }

        if (bannerAd == null) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
        } else {
            bannerAd.hide();
        }
    }

    /**
     * Enables the banner module and creates the banner ad listener
     * @param context Current Context
     * @param adManager The Pelradex Ads Manager
     */
    @SuppressWarnings("ConstantConditions")
    public void initialise(final Context context, BaseAdManagerImplementation adManager) {
        // The cast throws ClassCastException if any other BaseAdManagerImplementation is passed
        // in.
        this.manager = (PelradexAdsManager)adManager;
        this.isBannerModuleEnabled = true;
        // The listener reads placementId, fromAdMob, bannerPosition and bannerSize when each
        // callback fires, not when it is created, so callbacks always see whatever the latest
        // request stored.
        this.bannerAdListener = new BannerAdListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void onAdClicked() {
                LoggingUtil.d("Banner Ad Module: Ad clicked callback");

                // Call the internal method for banner clicked
                AdEvents.bannerDidClick(context);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAdClosed() {
                LoggingUtil.d("Banner Ad Module: Ad closed callback");
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAdDisplayed() {
                LoggingUtil.d("Banner Ad Module: Ad displayed callback");

                // Log the displayed call
                AdEvents.bannerDidDisplay(context, placementId, true);

                // Callback to developer
                PelradexSDK.getInstance(context).getAdCallbacks().AdStart("banner");

                // Decrease the remaining impressions
                if (fromAdMob) {
                    // The impression count drops by one on each display, with no lower bound, so
                    // it can go below zero.
                    if (AdMobManager.getInstance().getSelectedBannerPriorityConfig() != null) {
                        int adMobImpressions = AdMobManager.getInstance().getSelectedBannerPriorityConfig().getImpressions();
                        AdMobManager.getInstance().getSelectedBannerPriorityConfig().setImpressions((adMobImpressions - 1));
                    }
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAdFailedToDisplay(ErrorCodes errorCode) {
                LoggingUtil.d("Banner Ad Module: Ad failed to display callback: " + errorCode.getName());

                // Call the internal method for banner can't displayed
                AdEvents.bannerDidNotDisplay(context);

                // Callback to developer
                PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAdFailedToLoad(ErrorCodes errorCode) {
                // The order here matters: isBannerEnabled is cleared before hide, so a later show
                // reports not displayed instead of showing a failed banner.
                LoggingUtil.d("Banner Ad Module: Ad failed to load callback: " + errorCode.getName());

                // Call the internal method for banner not loaded
                AdEvents.bannerNotAvailable(context);

                // Reset request id
                bannerRequestId = null;

                // Reset the is banner enabled to false to force a manual hide call
                isBannerEnabled = false;

                // Call the hide banner method to properly clean the banner objects
                hide(context);

                // Reset the fill flag on the failed request
                if (fromAdMob) {
                    // Clearing the fill flag before the retry marks this priority config as having
                    // no fill while AdMob is asked again.
                    if (AdMobManager.getInstance().getSelectedBannerPriorityConfig() != null) {
                        AdMobManager.getInstance().getSelectedBannerPriorityConfig().setHasFill(false);
                    }

                    // Send the request to AdMob
                    AdMobManager.getInstance().getAdMobBanner().request(context, bannerPosition, bannerSize);
                } else {
                    // Callback of not available
                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAdHidden() {
                LoggingUtil.d("Banner Ad Module: Ad hidden callback");

                AdEvents.bannerDidHide(context);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAdLoaded() {
                // isBannerEnabled is set even when the banner is already showing; only the
                // availability callbacks are skipped, so a refresh of a visible banner does not
                // announce AdAvailable again.
                LoggingUtil.d("Banner Ad Module: Ad loaded callback");

                // Free memory
                bannerSize = null;
                // Both fields are cleared here, so an onAdFailedToLoad after a successful load
                // would send a null position and size to the AdMob fallback.
                bannerPosition = null;

                // Mark as enabled
                isBannerEnabled = true;

                // Only notify the ad available if the ad was not currently showing
                if (bannerAd != null && !bannerAd.isShowing()) {
                    // Callback to developer
                    PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable("banner");

                    // Mark the ad as available
                    AdEvents.bannerAvailable(context);

                    // Reset the fill flags of the priority configs
                    AdMobManager.getInstance().resetPriorityAdConfigsFillSettings("banner");
                }
            }
        };
    }

    /**
     * Requests a new banner ad
     * @param context Current Context
     * @param provider Ad provider to use
     * @param id Placement id
     * @param position Banner position
     * @param adSize Banner size
     * @param autoRequest Whether the request was issued automatically
     * @param admobRequest Whether the request was issued by the ad mob manager
     */
    public void request(final Context context, AdProvider provider, String id, final String position, final String adSize, boolean autoRequest, boolean admobRequest) {
        if (!isBannerModuleEnabled) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
            return;
        }

        // Any exception thrown during setup or load becomes a single AdNotAvailable callback and
        // does not reach the caller.
        try {
            // New random request ID for the event logging
            bannerRequestId = UUID.randomUUID().toString();

            // Save the ad placement id
            placementId = id;

            // Simple flag to indicate if this request was issued by the ad mob manager
            fromAdMob = admobRequest;

            // Set the current selected provider
            currentProvider = provider;

            // Reset the is banner enabled to false until the new banner has loaded
            isBannerEnabled = false;

            // If the ad instance is different from null, destroy it and create again with the new id
            if (bannerAd != null) {
                // The previous banner is destroyed before the new one is created, so only one
                // BannerAd is ever alive, and its late callbacks go to the shared listener.
                bannerAd.destroy();
            }

            // Create a new banner with the provided id
            bannerAd = new BannerAd(provider, id, bannerAdListener);

            // Here we go get the banner position and size
            bannerPosition = position;
            // The raw strings are kept as given, including null or unknown values, so an AdMob
            // fallback repeats exactly what the caller asked for.
            bannerSize = adSize;

            // Apply the default banner size
            BannerAdSize defaultBannerAdSize = BannerAdSize.SMART_BANNER;
            // A null or unknown size string, or one in the wrong case, falls back to SMART_BANNER;
            // for example "banner" in lower case gives SMART_BANNER, not BANNER.
            if (adSize != null) {
                switch (adSize) {
                    case "BANNER":
                        defaultBannerAdSize = BannerAdSize.BANNER;
                        break;
                    case "LARGE_BANNER":
                        defaultBannerAdSize = BannerAdSize.LARGE_BANNER;
                        break;
                    case "FULL_BANNER":
                        defaultBannerAdSize = BannerAdSize.FULL_BANNER;
                        break;
                    case "MEDIUM_RECTANGLE":
                        defaultBannerAdSize = BannerAdSize.MEDIUM_RECTANGLE;
                        break;
                    case "LEADERBOARD":
                        defaultBannerAdSize = BannerAdSize.LEADERBOARD;
                        break;
                }
            }

            bannerAd.setAdSize(defaultBannerAdSize);

            // Apply the default banner position
            BannerAdPosition defaultBannerPosition = BannerAdPosition.BOTTOM;
            // A null or unknown position falls back to BOTTOM; only the exact strings "BOTTOM" and
            // "TOP" are recognised.
            if (position != null) {
                switch (position) {
                    case "BOTTOM":
                        defaultBannerPosition = BannerAdPosition.BOTTOM;
                        break;
                    case "TOP":
                        defaultBannerPosition = BannerAdPosition.TOP;
                        break;
                }
            }

            bannerAd.setAdPosition(defaultBannerPosition);

            // Log the banner requested event
            AdEvents.bannerRequested(context, id, autoRequest);

            // Requests the banner ad
            bannerAd.load();
        } catch (Exception e) {
            e.printStackTrace();

            // Callback of not available
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
        }
    }

    /**
     * Shows the current banner if any
     * @param context Current Context
     */
    public void show(final Context context) {
        if (!isBannerModuleEnabled) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
            return;
        }

        if (bannerAd == null) {
            // Callback to developer
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
        } else {
            // isBannerEnabled is true only after onAdLoaded, so a show before the load finishes
            // reports not displayed.
            if (isBannerEnabled) {
                bannerAd.show();
            } else {
                // Call the internal method for banner can't displayed
                AdEvents.bannerDidNotDisplay(context);

                // Callback to developer
                PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("banner");
            }
        }
    }

}
