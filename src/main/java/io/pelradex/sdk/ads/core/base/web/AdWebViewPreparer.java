package io.pelradex.sdk.ads.core.base.web;

/**
 * Prepares ad markup for an ad web view
 */
public class AdWebViewPreparer {

    /**
     * Wraps the ad markup in a page that fits the view with no margins
     * @param adm The ad markup
     * @return the page to load
     */
    public static String prepareWebViewUrl(String adm) {
        // The markup goes in unescaped and runs as HTML. The page is as wide as the view, with no
        // margins or scrollbars.
        return "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
                + "<style>html,body{margin:0;padding:0;overflow:hidden;}</style>"
                + "</head><body>" + adm + "</body></html>";
    }
}
