package io.pelradex.sdk.ads.core.request;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;

/**
 * Receives the outcome of a request
 */
public interface RequestListener {

    /**
     * @param response the response body
     */
    void onSuccess(String response);

    /**
     * @param errorCode why the request failed
     */
    void onFailure(ErrorCodes errorCode);
}
