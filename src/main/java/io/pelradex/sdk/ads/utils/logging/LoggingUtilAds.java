/*
 * Thin wrappers that send debug, warning and info messages to the Android log under one shared
 * tag, so the ads module's lines can be filtered together.
 */
package io.pelradex.sdk.ads.utils.logging;

import android.util.Log;

/**
 * Log helper of the ads module
 */
public class LoggingUtilAds {

    private static final String TAG = "PelradexAds";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
