package io.pelradex.sdk.ads.core.request;

/**
 * Kind of ad a request asks for
 */
public enum AdType {
    /**
     * The only kind; every ImproveDigitalRequest asks for it.
     */
    BANNER
}
