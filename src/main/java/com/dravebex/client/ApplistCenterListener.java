/*
 * Switches the app list to page type "2" and moves the navigation marker to the centre. pageType
 * is assigned before initLoadingView and loadApps, because ApplistLoadThread picks which list to
 * parse by reading it.
 */
package com.dravebex.client;

import android.view.View;
import android.widget.RelativeLayout;

final class ApplistCenterListener implements View.OnClickListener {
    private ApplistActivity activity;

    ApplistCenterListener(ApplistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.pageType = "2";
        this.activity.initLoadingView();
        this.activity.loadApps();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                this.activity.navActiveIcon.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Setting ALIGN_PARENT_RIGHT to 0 removes the rule left by the right tab, so only the
        // centre rule applies.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        this.activity.navActiveIcon.setLayoutParams(params);
    }
}
