/*
 * Closes the about screen: any click on the view this listener is attached to finishes the
 * AboutActivity passed to the constructor.
 */
package com.dravebex.client;

import android.view.View;

final class AboutFinishListener implements View.OnClickListener {
    private AboutActivity activity;

    AboutFinishListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
