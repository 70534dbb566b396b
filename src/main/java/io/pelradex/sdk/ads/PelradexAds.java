package io.pelradex.sdk.ads;

import android.app.Activity;
import android.content.Context;

import io.pelradex.sdk.ads.internal.PelradexAdsManager;

/**
 * The ads module: keeps the game's activity and the ads manager
 */
public class PelradexAds {

    private static PelradexAds instance;

    /**
     * The game's activity, given when the SDK is initialised
     */
    private Activity context;

    /**
     * The ads manager; its modules answer not available until initialised
     */
    private final PelradexAdsManager manager = new PelradexAdsManager();

    /**
     * Returns the ads module instance
     * @return the ads module
     */
    public static synchronized PelradexAds getInstance() {
        // Created on first use. The manager exists from construction, so getManager works even
        // before initialise.
        if (instance == null) {
            instance = new PelradexAds();
        }
        return instance;
    }

    /**
     * Keeps the game's activity and initialises the ads manager
     * @param activity The game's activity
     */
    public void initialise(Activity activity) {
        // The activity is stored before the manager initialises, so modules that call getContext
        // during initialise already see it.
        this.context = activity;
        manager.initialise(activity);
    }

    /**
     * Returns the game's activity
     * @return the activity given at initialisation
     */
    public Context getContext() {
        // Null until initialise. BannerAd.load and show cast this to Activity.
        return context;
    }

    /**
     * Returns the ads manager, through which the game reaches the ad modules
     * @return the ads manager
     */
    public PelradexAdsManager getManager() {
        return manager;
    }
}
