/*
 * Callback without arguments, run whenever the watched view's scroll position changes.
 */
package com.dravebex.client.widget;

/**
 * 页面滚动回调
 */
public interface OnScrollChangedListener {
    void onScrollChanged();
}
