package io.pelradex.sdk.ads.providers.improvedigital;

import android.content.Context;
import android.net.Uri;

import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.BaseRequest;
import io.pelradex.sdk.ads.core.request.RequestListener;
import io.pelradex.sdk.ads.core.request.RequestType;

/**
 * Asks the Improve Digital ad server for a banner ad of one placement
 */
public class ImproveDigitalRequest extends BaseRequest {

    /**
     * Base URL of the ad server, a setting
     */
    private static String serverUrl = "https://ad.360yield.com/";

    private final String placementId;

    public ImproveDigitalRequest(Context context, String placementId, RequestListener requestListener) {
        super(context, AdType.BANNER, RequestType.AD, requestListener);
        this.placementId = placementId;
    }

    /**
     * Points the requests at another ad server
     * @param url base URL of the server, ending with a slash
     */
    public static void setServerUrl(String url) {
        // This is static and getUrl reads it on each call, so it also changes requests built
        // earlier.
        serverUrl = url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl() {
        // A base ending in a slash and placement p 1 give that base plus ad?pid=p%201.
        return serverUrl + "ad?pid=" + Uri.encode(placementId);
    }
}
