package io.pelradex.sdk.ads.core.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.RequestListener;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalResponse;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.reactivex.schedulers.Schedulers;

/**
 * One banner ad of a placement: loads it from the provider and shows it in the game's activity
 */
public class BannerAd {

    private final AdProvider provider;
    private final String placementId;
    private final BannerAdListener listener;
    private BannerAdSize adSize;
    /**
     * Size and position are read when the response arrives, not when load starts. They must be set
     * by then.
     */
    private BannerAdPosition adPosition;
    private ImproveDigitalResponse adData;
    private BannerAdView adView;
    private boolean loading;
    private boolean loaded;

    public BannerAd(AdProvider provider, String placementId, BannerAdListener listener) {
        this.provider = provider;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Requests the ad off the main thread; the response is handled on the main looper, where a
     * good one is drawn by a new banner view
     */
    public void load() {
        // PelradexAds must have been initialised with the game's activity, or this cast has
        // nothing to work with.
        final Activity activity = (Activity) PelradexAds.getInstance().getContext();
        // Cleared here only on failure. After a good response, the banner view reports back
        // through setLoading and setLoaded.
        loading = true;
        ImproveDigitalRequest request = new ImproveDigitalRequest(activity, placementId, new RequestListener() {
            @Override
            public void onSuccess(String response) {
                // Parsed as a banner response. A response that parses as an error reaches the
                // listener as a failed load, and no view is made.
                adData = new ImproveDigitalResponse(response, AdType.BANNER);
                if (adData.isError()) {
                    loading = false;
                    listener.onAdFailedToLoad(adData.getError());
                    return;
                }
                // adView is set only once a good response arrives. Callers that wait for getAdView
                // rely on this.
                adView = new BannerAdView(activity);
                adView.loadAd(BannerAd.this, adSize, adPosition, listener);
            }

            @Override
            public void onFailure(ErrorCodes errorCode) {
                loading = false;
                listener.onAdFailedToLoad(errorCode);
            }
        });
        // The request runs on an io thread. observeOn posts the result to the main looper, so the
        // callbacks above run on the main thread and can build views. Until that looper runs,
        // neither callback fires.
        request.loadRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(request.requestObserver);
    }

    /**
     * Puts the banner view into the activity's content frame
     */
    public void show() {
        // Added only when not already on screen. onAdDisplayed fires on every call.
        if (!isShowing()) {
            ViewGroup content = ((Activity) PelradexAds.getInstance().getContext()).findViewById(android.R.id.content);
            content.addView(adView);
        }
        listener.onAdDisplayed();
    }

    /**
     * Takes the banner view off the screen
     */
    public void hide() {
        // onAdHidden fires only when a view was actually removed.
        if (isShowing()) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            listener.onAdHidden();
        }
    }

    /**
     * Removes the banner view, if any
     */
    public void destroy() {
        // Unlike hide, this tells the listener nothing.
        if (isShowing()) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    /**
     * @return whether the banner view is on the screen
     */
    public boolean isShowing() {
        // A view counts as showing while it has a parent, whichever layout holds it.
        return adView != null && adView.getParent() != null;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdPosition(BannerAdPosition adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * @return the provider's response that the banner draws
     */
    public ImproveDigitalResponse getAdData() {
        return adData;
    }

    /**
     * @return the view that draws the banner, null until an ad has arrived
     */
    public BannerAdView getAdView() {
        return adView;
    }

    public AdProvider getProvider() {
        return provider;
    }

    /**
     * @return the listener the banner reports to
     */
    public BannerAdListener getListener() {
        return listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
