/*
 * WebView that forwards each scroll change to one optional listener after the base class has
 * handled it; the listener gets no offsets, only the fact that the page moved.
 */
package com.dravebex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports every scroll to an {@link OnScrollChangedListener}.
 */
public class MyWebView extends WebView {
    private OnScrollChangedListener listener;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Base handling runs first so the view's scroll state is current when the listener reads
        // it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged();
        }
    }
}
