package io.pelradex.sdk.ads.core.request;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;

import org.json.JSONObject;

/**
 * Base of a provider's parsed ad server response
 */
public abstract class BaseResponse {

    protected AdType adType;

    protected boolean isError;

    /**
     * Null until a subclass sets it.
     */
    protected ErrorCodes error;

    public BaseResponse(AdType adType) {
        this.adType = adType;
    }

    /**
     * Check if the response has all the keys required for its type
     */
    public abstract boolean validResponse(JSONObject jsonObject, String responseType);

    /**
     * @return true when the server answered with an error or an invalid response
     */
    public boolean isError() {
        // Tests show that a missing key, a body that is not JSON and an error type all give true.
        return isError;
    }

    /**
     * @return the error code of an error response
     */
    public ErrorCodes getError() {
        return error;
    }
}
