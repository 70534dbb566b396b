/*
 * Holds a banner size in dp plus a string label, with fixed presets and negative sentinel values
 * that are worked out from the device screen. A width of -1 becomes one of the accepted widths
 * chosen from the screen width, and a height of -2 becomes a step chosen from the screen height.
 * The pixel getters follow the same steps, then convert the dp result to pixels through
 * DensityUtil.
 */
package io.pelradex.sdk.ads.core.banner;

import android.content.Context;

import io.pelradex.sdk.ads.utils.device.DensityUtil;
import io.pelradex.sdk.ads.utils.device.DeviceInfo;

public class BannerAdSize {

    /**
     * Fixed presets keep their dimensions as given; SMART_BANNER uses -1 and -2, so both of its
     * dimensions are computed from the screen each time a getter runs.
     */
    public static final BannerAdSize BANNER = new BannerAdSize(320, 50, "320x50_mb");
    public static final BannerAdSize FULL_BANNER = new BannerAdSize(468, 60, "468x60_as");
    public static final BannerAdSize LARGE_BANNER = new BannerAdSize(320, 100, "320x100_as");
    public static final BannerAdSize LEADERBOARD = new BannerAdSize(728, 90, "728x90_as");
    public static final BannerAdSize MEDIUM_RECTANGLE = new BannerAdSize(300, 250, "300x250_as");
    public static final BannerAdSize SMART_BANNER = new BannerAdSize(-1, -2, "smart_banner");

    /**
     * Candidate widths for the -1 case, in ascending order; the search below starts from the first
     * entry.
     */
    private static int[] bannerAcceptedWidthDps = {300, 320, 468, 728};

    private int width;
    private int height;
    private String size;

    public BannerAdSize(int width, int height) {
        // Builds the label from the dimensions, for example (300, 250) gives "300x250_as" and (-1,
        // -2) gives "FULLxAUTO_as".
        this(width, height, (width == -1 ? "FULL" : String.valueOf(width)) + "x" + (height == -2 ? "AUTO" : String.valueOf(height)) + "_as");
    }

    BannerAdSize(int width, int height, String size) {
        // Negative widths other than -1 and -3, and negative heights other than -2 and -4, are
        // rejected; any non-negative value passes, zero included.
        if (width < 0 && (width != -1 && width != -3)) {
            throw new IllegalArgumentException("Invalid width for AdSize: " + width);
        } else if (height < 0 && (height != -2 && height != -4)) {
            throw new IllegalArgumentException("Invalid height for AdSize: " + height);
        }
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public int getClosestWidthDpToAccepted(int width) {
        int closestWidth = bannerAcceptedWidthDps[0];
        int diffShortest = Math.abs(bannerAcceptedWidthDps[0] - width);

        for (int bannerAcceptedWidthDp : bannerAcceptedWidthDps) {
            int diffCurrent = Math.abs(bannerAcceptedWidthDp - width);
            // A candidate replaces the current pick only if it is nearer and strictly below the
            // target. For 400: start 300 (diff 100), 320 wins (diff 80), 468 is nearer (68) but
            // not below 400, so 320 is returned. A target of 300 or less keeps the first entry,
            // 300.
            if (diffCurrent < diffShortest && bannerAcceptedWidthDp < width) {
                diffShortest = diffCurrent;
                closestWidth = bannerAcceptedWidthDp;
            }
        }
        return closestWidth;
    }


    public int getHeight(Context context) {
        if (height == -2) {
            int screenHeightInDp = DensityUtil.pxToDp(context, DeviceInfo.getDeviceHeight());
            // Three steps by screen height in dp: 400 or less gives 32, up to 720 gives 50, taller
            // gives 90; a 640 dp screen gets 50.
            int finalHeight = screenHeightInDp <= 400 ? 32 : (screenHeightInDp <= 720 ? 50 : 90);
            return finalHeight;
        }

        return height;
    }

    public final int getHeightInPixels(Context context) {

        if (height == -2) {
            int screenHeightInDp = DensityUtil.pxToDp(context, DeviceInfo.getDeviceHeight());
            // Repeats getHeight's steps rather than calling it, then converts the dp result to
            // pixels.
            float finalHeight = screenHeightInDp <= 400 ? 32 : (screenHeightInDp <= 720 ? 50 : 90);
            return DensityUtil.dpToPx(context, finalHeight);
        }

        return DensityUtil.dpToPx(context, height);
    }

    public String getSize() {
        return size;
    }

    public int getWidth(Context context) {
        if (width == -1) {
            int screenWidthInDp = DensityUtil.pxToDp(context, DeviceInfo.getDeviceWidth());
            int finalWidth = getClosestWidthDpToAccepted(screenWidthInDp);
            return finalWidth;
        }
        return width;
    }

    public final int getWidthInPixels(Context context) {
        if (width == -1) {
            int screenWidthInDp = DensityUtil.pxToDp(context, DeviceInfo.getDeviceWidth());
            // Same choice as getWidth, converted from dp to pixels afterwards.
            int finalWidth = getClosestWidthDpToAccepted(screenWidthInDp);
            return DensityUtil.dpToPx(context, finalWidth);
        }
        return DensityUtil.dpToPx(context, width);
    }
}
