/*
 * Shows one banner ad inside a custom ViewGroup whose only direct child is a RelativeLayout root.
 * loadAd stores the size, position and listener, sizes and places this view with FrameLayout
 * parameters, then fills the root with a WebView for "html" ads or a Picasso-loaded image for
 * "image" ads. A privacy-policy badge is added last and raised above the ad content. onMeasure and
 * onLayout size the root from the parent's constraints and center it, falling back to the banner
 * size while there is no visible child.
 */
package io.pelradex.sdk.ads.core.banner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.R;
import io.pelradex.sdk.ads.core.base.web.AdWebChromeClient;
import io.pelradex.sdk.ads.core.base.web.AdWebView;
import io.pelradex.sdk.ads.core.base.web.AdWebViewClient;
import io.pelradex.sdk.ads.core.base.web.AdWebViewPreparer;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.device.DensityUtil;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;

public class BannerAdView extends ViewGroup {

    /**
     * Only one of adWebView and staticImageView is created per load, according to the ad type; the
     * other keeps whatever it held before.
     */
    protected AdWebView adWebView;
    protected ImageView staticImageView;
    protected BannerAdSize adSize;
    protected BannerAdPosition adPosition;
    protected BannerAdListener adListener;
    /**
     * Kept for dp-to-pixel conversions and for starting browser activities from click handlers.
     */
    private Context context;
    /**
     * Created on the first loadAd and reused afterwards; it is the child that onMeasure and
     * onLayout work on.
     */
    private RelativeLayout viewLayout;
    private RelativeLayout privacyPolicy;
    private ImageView privacyPolicyImage;
    private TextView privacyPolicyText;

    public BannerAdView(Context context) {
        super(context);
        this.context = context;
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Builds a badge anchored to the bottom-left corner of the root with 5 dp margins: a 16 dp
     * icon, with a text view placed after it.
     */
    private void configurePrivacyPolicy(AdProvider provider, RelativeLayout rootLayout) {
        //Define rules for position of the PrivacyPolicy
        RelativeLayout.LayoutParams privacyPolicyLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
        privacyPolicyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        privacyPolicyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        privacyPolicyLayoutParams.leftMargin = DensityUtil.dpToPx(context, 5);
        privacyPolicyLayoutParams.bottomMargin =  DensityUtil.dpToPx(context, 5);

        //Create the RelativeLayout of the PrivacyPolicy
        privacyPolicy = new RelativeLayout(this.context);
        privacyPolicy.setLayoutParams(privacyPolicyLayoutParams);

        //Create and configure ImageView for the PrivacyPolicy
        int id = View.generateViewId();
        RelativeLayout.LayoutParams privacyPolicyImageLayoutParams =
                new RelativeLayout.LayoutParams(
                        DensityUtil.dpToPx(context, 16),
                        DensityUtil.dpToPx(context, 16)
                );

        privacyPolicyImage = new ImageView(this.context);
        // The generated id lets the text's END_OF rule refer to the icon, so the text sits just
        // after it.
        privacyPolicyImage.setId(id);
        privacyPolicyImage.setLayoutParams(privacyPolicyImageLayoutParams);

        //Define rules for position of the PrivacyPolicyText
        RelativeLayout.LayoutParams privacyPolicyTextLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );

        privacyPolicyTextLayoutParams.addRule(RelativeLayout.END_OF, id);
        privacyPolicyTextLayoutParams.leftMargin = DensityUtil.dpToPx(context, 5);


        //Create and configure TextView for the PrivacyPolicy
        privacyPolicyText = new TextView(this.context);
        privacyPolicyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        privacyPolicyText.setTextColor(Color.WHITE);
        privacyPolicyText.setShadowLayer(2, 1.5f, 1.3f, Color.BLACK);
        privacyPolicyText.setGravity(Gravity.CENTER_VERTICAL);
        privacyPolicyText.setLayoutParams(privacyPolicyTextLayoutParams);


        //Configure the Image and Text of PrivacyPolicy
        Context a = PelradexAds.getInstance().getContext();


        String privacyPolicyUrl;
        Drawable privacyImage;

        // Picks the policy address and icon from the provider; only one provider has its own pair,
        // every other provider gets the default pair.
        switch (provider) {
            case IMPROVE_DIGITAL:
                privacyPolicyUrl = "https://www.improvedigital.com/privacy-policy/";
                privacyImage = a.getResources().getDrawable(R.drawable.ic_improve_digital);
                break;
            default:
                privacyPolicyUrl = "https://privacy.example/business/mobile-apps-privacy-policy.html";
                privacyImage = a.getResources().getDrawable(R.drawable.ic_close);
                break;
        }

        // The label is left empty, so the icon is the only visible part of the badge.
        privacyPolicyText.setText("");
        privacyPolicyImage.setBackground(privacyImage);


        //Open the privacy policy in a browser
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the policy address in whatever app handles ACTION_VIEW; if no app can,
                    // the exception is printed and the tap does nothing more.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                    context.startActivity(browserIntent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        privacyPolicy.addView(privacyPolicyImage);
        privacyPolicy.addView(privacyPolicyText);
        rootLayout.addView(privacyPolicy);
        // The ad content was added to the root before the badge, so it is raised to make sure it
        // is drawn and receives taps above the ad.
        privacyPolicy.bringToFront();
    }

    /**
     * Fills the root with a web view that renders the ad markup after AdWebViewPreparer processes
     * it; loading with a base URL lets relative resources in the markup resolve against that host.
     */
    private void loadHTML(BannerAd bannerAd, RelativeLayout rootLayout) {
        adWebView = new AdWebView(context, this);
        adWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        adWebView.requestLayout();
        rootLayout.addView(adWebView);
        String webViewHtml = AdWebViewPreparer.prepareWebViewUrl(bannerAd.getAdData().getAdm());
        // The context is cast to Activity, so this path needs the view to be created with an
        // Activity context, otherwise a ClassCastException is thrown.
        adWebView.setWebViewClient(new AdWebViewClient((Activity) context, true, null, bannerAd));
        adWebView.setWebChromeClient(new AdWebChromeClient());
        adWebView.setHorizontalScrollBarEnabled(false);
        adWebView.setVerticalScrollBarEnabled(false);
        adWebView.loadDataWithBaseURL("https://ad.360yield.com/", webViewHtml, "text/html", "UTF-8", null);
    }

    /**
     * Treats the ad's markup field as an image URL: the image fills the root, and a tap reports a
     * click to the listener and then opens the ad's click URL.
     */
    private void loadStaticImage(final BannerAd bannerAd, RelativeLayout rootLayout) {
        staticImageView = new ImageView(context);
        staticImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        rootLayout.addView(staticImageView);

        staticImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // adListener is assigned in loadAd before this handler is created; if it is
                    // null, the caught NullPointerException also skips opening the click URL.
                    adListener.onAdClicked();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAd.getAdData().getClickUrl()));
                    context.startActivity(intent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        Picasso.get().load(Uri.parse(bannerAd.getAdData().getAdm())).into(staticImageView, new Callback() {
            @Override
            public void onSuccess() {

                // Loading ends and the ad counts as loaded only once Picasso has put the image
                // into the view; only after that is the listener told.
                bannerAd.setLoading(false);
                bannerAd.setLoaded(true);
                adListener.onAdLoaded();
            }

            @Override
            public void onError(Exception e) {
                // On a failed download the loading flag is cleared but the loaded flag is left as
                // it was, and the listener gets the asset-download error code.
                bannerAd.setLoading(false);
                adListener.onAdFailedToLoad(ErrorCodes.AssetDownload);
            }
        });
    }

    /**
     * The fields are set first because onMeasure and the click handlers read adSize and
     * adListener.
     */
    protected void loadAd(BannerAd bannerAd, BannerAdSize size, BannerAdPosition position, BannerAdListener listener) {
        adSize = size;
        adPosition = position;
        adListener = listener;

        // Any position other than TOP anchors the banner to the bottom; it is always centered
        // horizontally.
        int verticalPositionFlag = adPosition == BannerAdPosition.TOP ? Gravity.TOP : Gravity.BOTTOM;
        int horizontalPositionFlag = Gravity.CENTER_HORIZONTAL;

        // FrameLayout parameters only take effect inside a FrameLayout parent; the size is the
        // banner's dimensions in pixels, for BANNER the pixel equivalent of 320 by 50 dp.
        setLayoutParams(new FrameLayout.LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context), horizontalPositionFlag | verticalPositionFlag));


        if (viewLayout == null) {
            //Create RelativeLayout as a root view for the ad content and the PrivacyPolicy
            viewLayout = new RelativeLayout(context);
            viewLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            addView(viewLayout);
        } else {
            try {
                // On later loads the same root is emptied, removing the previous ad and its badge
                // before new ones are added.
                viewLayout.removeAllViews();
            } catch(NullPointerException ignored) { }
        }

        // A type other than "html" or "image" leaves the root without ad content and calls no
        // listener method, though the badge is still added.
        switch (bannerAd.getAdData().getType()) {
            case "html":
                loadHTML(bannerAd, viewLayout);
                break;
            case "image":
                loadStaticImage(bannerAd, viewLayout);
                break;
        }
        configurePrivacyPolicy(bannerAd.getProvider(), viewLayout);
    }

    /**
     * Centers the first child inside this view.
     *
     * @param changed Not used
     * @param l       Left position relative to the parent
     * @param t       Top position relative to the parent
     * @param r       Right position relative to the parent
     * @param b       Bottom position relative to the parent
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null || child.getVisibility() == View.GONE) {
            return;
        }

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        // Offsets are relative to this view, so the child is centered within its own bounds: a 720
        // px wide view with a 640 px child gives a left offset of 40.
        int childLeft = (r - l - childWidth) / 2;
        int childTop = (b - t - childHeight) / 2;

        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    /**
     * Measures the first child, falling back to the banner size when there is no visible child.
     *
     * @param widthMeasureSpec  Width requirements imposed by the parent
     * @param heightMeasureSpec Height requirements imposed by the parent
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        int measuredWidth = 0;
        int measuredHeight = 0;

        if (child == null || child.getVisibility() == GONE) {
            // With no visible child and no size set, both dimensions stay 0 before the minimum and
            // the parent's limits are applied.
            if (adSize != null) {
                measuredWidth = adSize.getWidthInPixels(context);
                measuredHeight = adSize.getHeightInPixels(context);
            }
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            measuredWidth = child.getMeasuredWidth();
            measuredHeight = child.getMeasuredHeight();
        }

        measuredWidth = Math.max(measuredWidth, getSuggestedMinimumWidth());
        measuredHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());

        // resolveSize takes the spec size under EXACTLY, caps the wanted size under AT_MOST, and
        // keeps it unchanged under UNSPECIFIED.
        measuredWidth = resolveSize(measuredWidth, widthMeasureSpec);
        measuredHeight = resolveSize(measuredHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Only changes what onMeasure falls back on; the layout parameters set by loadAd keep the old
     * size until loadAd runs again.
     */
    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }
}
