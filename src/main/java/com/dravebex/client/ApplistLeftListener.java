/*
 * Click handler that switches the app list activity to page type "3", shows the loading view,
 * reloads the apps and moves the active-tab marker.
 */
package com.dravebex.client;

import android.view.View;
import android.widget.RelativeLayout;

final class ApplistLeftListener implements View.OnClickListener {
    private ApplistActivity activity;

    ApplistLeftListener(ApplistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.pageType = "3";
        this.activity.initLoadingView();
        this.activity.loadApps();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                this.activity.navActiveIcon.getLayoutParams();
        // An anchor of 0 removes the CENTER_HORIZONTAL and ALIGN_PARENT_RIGHT rules, so the marker
        // falls back to the left side of its RelativeLayout.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        this.activity.navActiveIcon.setLayoutParams(params);
    }
}
