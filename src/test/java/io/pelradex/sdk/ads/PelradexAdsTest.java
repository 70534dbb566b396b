/*
 * Robolectric tests that drive the banner module end to end against StandInAdServer on localhost.
 * setUp registers an html ad, points ImproveDigitalRequest at the server and records each
 * AdCallbacks call as its name and ad type. Loading involves work the test does not drive step by
 * step, so waitFor alternates main-looper idling with short sleeps until a condition holds.
 * Robolectric does not render pages, so finishPage calls the web view client's onPageFinished
 * itself, which marks the banner loaded. The tests cover position and size, link and image clicks,
 * the privacy badge, the AdNotAvailable paths and AdMobManager's priority configs.
 */
package io.pelradex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import adserver.StandInAdServer;
import io.pelradex.sdk.AdCallbacks;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.admob.AdMobManager;
import io.pelradex.sdk.ads.admob.PriorityAdConfig;
import io.pelradex.sdk.ads.internal.PelradexAdsBanner;
import io.pelradex.sdk.ads.internal.PelradexAdsManager;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PelradexAdsTest {

    private final List<String> callbacks = new ArrayList<>();
    private StandInAdServer server;
    private Activity activity;
    private PelradexAdsBanner banner;

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer("stubs/localhost.p12");
        server.putHtmlAd("html", "<a href=\"https://advertiser.example/html\">Play</a>", 320, 50, 1.5);
        // The server URL is a static setting, so every ImproveDigitalRequest the banner makes
        // afterwards goes to this server.
        ImproveDigitalRequest.setServerUrl(server.getUrl());
        activity = Robolectric.setupActivity(Activity.class);
        PelradexSDK.getInstance(activity).setAdCallbacks(new AdCallbacks() {
            // Each entry joins callback name and ad type, so tests compare exact sequences such as
            // AdAvailable:banner then AdStart:banner.
            public void AdAvailable(String adType) { callbacks.add("AdAvailable:" + adType); }
            public void AdNotAvailable(String adType) { callbacks.add("AdNotAvailable:" + adType); }
            public void AdStart(String adType) { callbacks.add("AdStart:" + adType); }
        });
        PelradexSDK.getInstance(activity).initialise(activity);
        banner = PelradexAds.getInstance().getManager().getBanner();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms of looper time plus 10 ms of real sleep, about 2 s of real
        // waiting; the condition is then asserted, so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Child 0 of the banner's root layout: the ad's web view or image; child 1: the privacy badge */
    private View adChild(int index) throws InterruptedException {
        // The ad view exists only once the response has arrived, hence the wait.
        waitFor(() -> banner.getBannerAd().getAdView() != null);
        return ((ViewGroup) banner.getBannerAd().getAdView().getChildAt(0)).getChildAt(index);
    }

    /** Plays the device's part: the banner's web view finishes loading its page */
    private void finishPage() throws InterruptedException {
        WebView webView = (WebView) adChild(0);
        // AdWebViewClient then sets the banner not loading and loaded and calls onAdLoaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    private void loadHtml(String placementId, String position, String size) throws InterruptedException {
        banner.request(activity, AdProvider.IMPROVE_DIGITAL, placementId, position, size, false, false);
        finishPage();
    }

    @Test
    public void htmlBannerShowsAtItsPositionAndSizeAndHides() throws Exception {
        loadHtml("html", "TOP", "BANNER");
        // Loading alone reports AdAvailable once; AdStart comes only with show.
        assertEquals(Arrays.asList("AdAvailable:banner"), callbacks);

        banner.show(activity);
        View view = banner.getBannerAd().getAdView();
        // show attaches the ad view directly to the activity's content frame.
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        // The ad's 320 dp in pixels at the display density, within one pixel for rounding; at
        // density 2 that is 640.
        assertEquals(320 * activity.getResources().getDisplayMetrics().density, params.width, 1);
        assertEquals(Arrays.asList("AdAvailable:banner", "AdStart:banner"), callbacks);

        WebView webView = (WebView) adChild(0);
        // A true result means the client opened the link itself as an activity instead of letting
        // the web view load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://advertiser.example/html"));
        assertEquals("https://advertiser.example/html", shadowOf(activity).getNextStartedActivity().getDataString());

        banner.hide(activity);
        // hide detaches the view from its parent.
        assertNull(view.getParent());
    }

    @Test
    public void imageBannerLoadsAndItsTapOpensTheClickUrl() throws Exception {
        // The drawable's PNG bytes are served by the server; 32 by 32 is the image, 320 by 50 the
        // ad, then the price.
        server.putImageAd("image", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_close.png")), 32, 32,
                "https://advertiser.example/image", 320, 50, 2.25);
        // Picasso's default instance gets its context from this provider, so it must be set up
        // before the image is fetched.
        Robolectric.setupContentProvider(PicassoProvider.class);
        banner.request(activity, AdProvider.IMPROVE_DIGITAL, "image", null, null, false, false);
        waitFor(() -> callbacks.contains("AdAvailable:banner"));
        ImageView image = (ImageView) adChild(0);
        assertNotNull(image.getDrawable());

        image.performClick();
        assertEquals("https://advertiser.example/image", shadowOf(activity).getNextStartedActivity().getDataString());
        // The tap is also logged under the PelradexSDK tag.
        assertTrue(ShadowLog.getLogsForTag("PelradexSDK").stream().anyMatch(log -> log.msg.equals("Event: banner did click")));
    }

    @Test
    public void privacyBadgeOpensTheProviderPolicy() throws Exception {
        loadHtml("html", null, null);
        // Child 1 is the privacy badge; its tap starts an activity for the provider's policy page.
        adChild(1).performClick();
        assertEquals("https://www.improvedigital.com/privacy-policy/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noAdNoLoadOrNoInitialiseEndInAdNotAvailable() throws Exception {
        // A fresh manager checks show before initialise, then after initialise with nothing
        // loaded; each must report AdNotAvailable.
        PelradexAdsManager manager = new PelradexAdsManager();
        manager.getBanner().show(activity);
        manager.initialise(activity);
        manager.getBanner().show(activity);

        // The server holds no ad for none and answers with a NO_AD error, so the request and the
        // show after it add the third and fourth AdNotAvailable.
        banner.request(activity, AdProvider.IMPROVE_DIGITAL, "none", null, null, false, false);
        banner.show(activity);
        waitFor(() -> callbacks.size() == 4);
        assertEquals(Collections.nCopies(4, "AdNotAvailable:banner"), callbacks);
    }

    @Test
    public void adMobRequestsTrackImpressionsAndFill() throws Exception {
        PriorityAdConfig empty = new PriorityAdConfig("banner", AdProvider.IMPROVE_DIGITAL, "none", 3);
        PriorityAdConfig html = new PriorityAdConfig("banner", AdProvider.IMPROVE_DIGITAL, "html", 3);
        // Two configs for the banner slot, the first pointing at a placement with no ad.
        AdMobManager.getInstance().configure(Arrays.asList(empty, html), "admob-banner-unit");

        AdMobManager.getInstance().requestBanner(activity, "BOTTOM", "BANNER");
        waitFor(() -> !callbacks.isEmpty());
        // The first request reports AdNotAvailable once, leaves the empty config without fill and
        // leaves the html config selected.
        assertEquals(Arrays.asList("AdNotAvailable:banner"), callbacks);
        assertFalse(empty.hasFill());
        assertSame(html, AdMobManager.getInstance().getSelectedBannerPriorityConfig());

        // With html selected, the second request loads a page that finishPage completes.
        AdMobManager.getInstance().requestBanner(activity, "BOTTOM", "BANNER");
        finishPage();
        assertTrue(empty.hasFill());

        banner.show(activity);
        assertEquals(2, empty.getImpressions());
    }
}
