package io.pelradex.sdk.ads.core.base.web;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the ad web views; the platform's defaults serve the ads
 */
public class AdWebChromeClient extends WebChromeClient {
}
