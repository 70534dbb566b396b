package io.pelradex.sdk;

/**
 * Callbacks the game implements and hands to the SDK; each receives the ad type, such as "banner"
 */
public interface AdCallbacks {

    /**
     * An ad has loaded and can be shown
     */
    void AdAvailable(String adType);

    /**
     * No ad could be loaded or shown
     */
    void AdNotAvailable(String adType);

    /**
     * An ad is on screen
     */
    void AdStart(String adType);
}
