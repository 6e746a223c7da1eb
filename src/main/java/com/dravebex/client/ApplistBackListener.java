/*
 * Back-button handler for the app list screen: a click finishes the ApplistActivity passed to the
 * constructor.
 */
package com.dravebex.client;

import android.view.View;

final class ApplistBackListener implements View.OnClickListener {
    private ApplistActivity activity;

    ApplistBackListener(ApplistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
