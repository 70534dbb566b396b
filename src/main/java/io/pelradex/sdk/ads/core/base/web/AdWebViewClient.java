package io.pelradex.sdk.ads.core.base.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.pelradex.sdk.ads.core.banner.BannerAd;
import io.pelradex.sdk.ads.core.banner.BannerAdListener;

/**
 * Web view client of an ad: reports the loaded page and the links the ad opens
 */
public class AdWebViewClient extends WebViewClient {

    private final Activity activity;
    private final boolean openLinksInBrowser;
    private final BannerAdListener listener;
    private final BannerAd bannerAd;

    /**
     * @param activity The activity that opens the browser
     * @param openLinksInBrowser true to open the links the ad opens in the browser, false to load
     *                           them in the web view
     * @param listener The listener to report to, or null for the banner's own
     * @param bannerAd The banner shown in the web view
     */
    public AdWebViewClient(Activity activity, boolean openLinksInBrowser, BannerAdListener listener, BannerAd bannerAd) {
        this.activity = activity;
        this.openLinksInBrowser = openLinksInBrowser;
        // A null listener falls back to the banner's, so bannerAd must not be null here.
        this.listener = listener != null ? listener : bannerAd.getListener();
        this.bannerAd = bannerAd;
    }

    /**
     * Marks the banner loaded once its page has finished loading
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The flags change before the listener hears, so onAdLoaded already sees the banner
        // loaded.
        bannerAd.setLoading(false);
        bannerAd.setLoaded(true);
        listener.onAdLoaded();
    }

    /**
     * Reports a link that the ad opens as a click
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        listener.onAdClicked();
        // False lets the web view load the link itself; the click is already reported.
        if (!openLinksInBrowser) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no activity for the link, the click stays reported, and true still keeps the
            // web view from loading it.
            e.printStackTrace();
        }
        return true;
    }
}
