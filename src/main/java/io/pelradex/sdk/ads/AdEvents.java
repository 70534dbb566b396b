/*
 * Records banner lifecycle events as debug log lines through LoggingUtil; each static method
 * writes one line, adding the placement and flag when it takes them, and keeps no state.
 */
package io.pelradex.sdk.ads;

import android.content.Context;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Ad events, written to the SDK's log
 */
public class AdEvents {

    /**
     * Line form: "Event: banner requested, placement <id>, auto request <true or false>".
     */
    public static void bannerRequested(Context context, String placementId, boolean autoRequest) {
        LoggingUtil.d("Event: banner requested, placement " + placementId + ", auto request " + autoRequest);
    }

    /**
     * The displayed flag is written as true or false after the placement.
     */
    public static void bannerDidDisplay(Context context, String placementId, boolean displayed) {
        LoggingUtil.d("Event: banner did display, placement " + placementId + ", displayed " + displayed);
    }

    public static void bannerDidClick(Context context) {
        LoggingUtil.d("Event: banner did click");
    }

    public static void bannerDidNotDisplay(Context context) {
        LoggingUtil.d("Event: banner did not display");
    }

    public static void bannerNotAvailable(Context context) {
        LoggingUtil.d("Event: banner not available");
    }

    public static void bannerDidHide(Context context) {
        LoggingUtil.d("Event: banner did hide");
    }

    public static void bannerAvailable(Context context) {
        LoggingUtil.d("Event: banner available");
    }
}
