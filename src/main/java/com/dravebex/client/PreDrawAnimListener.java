/*
 * Starts the QrcodeActivity loading animation and returns true so the draw goes ahead. It is
 * called on every pre-draw while it stays registered.
 */
package com.dravebex.client;

import android.view.ViewTreeObserver;

final class PreDrawAnimListener implements ViewTreeObserver.OnPreDrawListener {
    private QrcodeActivity activity;

    PreDrawAnimListener(QrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        this.activity.loadingAnimation.start();
        return true;
    }
}
