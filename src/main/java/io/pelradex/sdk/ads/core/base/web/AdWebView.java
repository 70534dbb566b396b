/*
 * A WebView that will not scroll its content: scrollTo, computeScroll and overScrollBy are
 * overridden with empty bodies. Four constructors pass straight through to WebView, and a fifth
 * also keeps a ViewGroup reference.
 */
package io.pelradex.sdk.ads.core.base.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class AdWebView extends WebView {

    private ViewGroup viewGroup;

    public AdWebView(Context context) {
        super(context);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public AdWebView(Context context, ViewGroup viewGroup) {
        super(context);
        this.viewGroup = viewGroup;
    }

    /**
     * With an empty body, any call here leaves the scroll offset where it already is, whoever
     * makes the call.
     */
    @Override
    public void scrollTo(int x, int y) {
        //Do nothing
    }

    @Override
    public void computeScroll() {
        //Do nothing
    }

    /**
     * Returning false tells the caller that no over-scroll edge was reached. Nothing is moved.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        //Do nothing
        return false;
    }


}
