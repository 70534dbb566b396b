package io.pelradex.sdk.ads.core.request;

/**
 * Kind of call a request makes to the ad server
 */
public enum RequestType {
    /**
     * The only kind; ImproveDigitalRequest always passes it.
     */
    AD
}
