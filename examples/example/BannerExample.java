/*
 * Drives the banner SDK from start to end against an ad server run by the test, which holds an
 * HTML ad and an image ad. The SDK starts with callbacks that log each event, and banners are then
 * requested, shown, tapped and hidden; a placement with no ad is tried last. Asynchronous steps
 * are awaited by polling the event log or the banner's view while the main looper advances. Each
 * tap is checked through the link the activity started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.squareup.picasso.PicassoProvider;

import adserver.StandInAdServer;
import io.pelradex.sdk.AdCallbacks;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.internal.PelradexAdsBanner;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner SDK in a game, with Robolectric as the Android host: this class plays the game's part
 * and the device's (page loads and taps) against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

    /**
     * Every printed line, in order; the waitFor conditions search this text for callback names.
     */
    private final StringBuilder events = new StringBuilder();
    private Activity activity;
    private PelradexAdsBanner banner;

    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer("stubs/localhost.p12");
        server.putHtmlAd("html-banner", "<a href=\"https://advertiser.example/html\">Play now</a>", 320, 50, 1.25);
        server.putImageAd("image-banner", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_close.png")), 32, 32,
                "https://advertiser.example/image", 320, 50, 0.8);
        // Must come before any banner request so that requests go to this server.
        ImproveDigitalRequest.setServerUrl(server.getUrl());

        // The game starts the SDK with its activity and callbacks
        activity = Robolectric.setupActivity(Activity.class);
        // Registers Picasso's provider so that Picasso has a context before an image banner loads.
        Robolectric.setupContentProvider(PicassoProvider.class);
        PelradexSDK.getInstance(activity).setAdCallbacks(new AdCallbacks() {
            public void AdAvailable(String adType) { print("AdAvailable(" + adType + ")"); }
            public void AdNotAvailable(String adType) { print("AdNotAvailable(" + adType + ")"); }
            public void AdStart(String adType) { print("AdStart(" + adType + ")"); }
        });
        PelradexSDK.getInstance(activity).initialise(activity);
        banner = PelradexAds.getInstance().getManager().getBanner();

        print("-- html banner at the top");
        banner.request(activity, AdProvider.IMPROVE_DIGITAL, "html-banner", "TOP", "BANNER", false, false);
        WebView webView = (WebView) adContent(0);
        // The test plays the page load: it tells the web view's client that the last URL it was
        // asked to load has finished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        banner.show(activity);
        // Simulates a tap on the ad's link; the next line reads the intent this leads the activity
        // to start.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://advertiser.example/html");
        printOpenedLink();
        banner.hide(activity);

        print("-- image banner at the bottom");
        banner.request(activity, AdProvider.IMPROVE_DIGITAL, "image-banner", "BOTTOM", "BANNER", false, false);
        // Searches for AdAvailable only after this section's heading, so that a callback logged
        // for the HTML banner cannot end the wait.
        waitFor(() -> events.indexOf("AdAvailable", events.indexOf("image banner")) > 0);
        banner.show(activity);
        adContent(0).performClick();
        printOpenedLink();
        adContent(1).performClick();
        printOpenedLink();

        print("-- a placement the server has nothing for");
        banner.request(activity, AdProvider.IMPROVE_DIGITAL, "empty-placement", null, null, false, false);
        // The log begins with a heading line, so any match has an index above zero.
        waitFor(() -> events.indexOf("AdNotAvailable") > 0);
        server.stop();
    }

    private void print(String line) {
        System.out.println(line);
        events.append(line).append('\n');
    }

    private void printOpenedLink() {
        // Takes the oldest intent the activity started that has not yet been read; its data is the
        // link's URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        print("link opened: " + intent.getDataString());
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds: each advances the main looper by 50 ms, running posted responses, then
        // sleeps 10 ms of real time so the I/O thread can work; after the last round it returns
        // even if the condition still fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Child 0 of the banner's layout is the ad (web view or image), child 1 the privacy badge */
    private android.view.View adContent(int index) throws InterruptedException {
        // The banner view appears only once the response has arrived, so wait for it before
        // reading its children.
        waitFor(() -> banner.getBannerAd().getAdView() != null);
        return ((ViewGroup) banner.getBannerAd().getAdView().getChildAt(0)).getChildAt(index);
    }
}
