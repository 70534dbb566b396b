package io.pelradex.sdk.ads.utils.device;

import android.content.Context;

/**
 * Converts between pixels and dp with the display density of a context
 */
public class DensityUtil {

    /**
     * @return the pixels in dp, rounded
     */
    public static int pxToDp(Context context, int px) {
        // At density 2.0, 640 px gives 320 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * @return the dp in pixels, rounded
     */
    public static int dpToPx(Context context, float dp) {
        // At density 1.5, 50 dp gives 75 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
