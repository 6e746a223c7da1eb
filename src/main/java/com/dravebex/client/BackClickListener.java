/*
 * Closes the QrcodeActivity it was built with by calling finish on it when the view is tapped.
 */
package com.dravebex.client;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private QrcodeActivity activity;

    BackClickListener(QrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
