/*
 * Starts activity.loadingAnimation whenever the observed view tree is about to draw; returning
 * true never cancels the draw.
 */
package com.dravebex.client;

import android.view.ViewTreeObserver;

/* 预览“加载动画”监听器 */
final class ApplistPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private ApplistActivity activity;

    ApplistPreDrawListener(ApplistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        this.activity.loadingAnimation.start();
        return true;
    }
}
