package io.pelradex.sdk.utils.logging;

import android.util.Log;

/**
 * Log helper of the SDK
 */
public class LoggingUtil {

    /**
     * The ads test finds the click event by this tag.
     */
    private static final String TAG = "PelradexSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
