package io.pelradex.sdk.ads.utils.device;

import android.content.res.Resources;

/**
 * Screen facts from the system's display metrics
 */
public class DeviceInfo {

    /**
     * @return the screen width in pixels
     */
    public static int getDeviceWidth() {
        // Uses system resources, so no context is needed. Values are in pixels, not dp.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the screen height in pixels
     */
    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
