package io.pelradex.sdk.ads.core.banner;

/**
 * Where the banner is anchored on the screen
 */
public enum BannerAdPosition {
    /**
     * Tests pass it as the string TOP, and the banner then sits at the top, centred.
     */
    TOP,
    BOTTOM
}
