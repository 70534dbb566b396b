package io.pelradex.sdk.ads.providers;

/**
 * Ad providers the SDK can request from
 */
public enum AdProvider {
    /**
     * The only provider a banner request can name.
     */
    IMPROVE_DIGITAL
}
