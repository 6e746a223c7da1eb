/*
 * Opens the app list from MainActivity on a click by starting ApplistActivity, then applies the
 * slide animations; Android applies them only when called right after startActivity.
 */
package com.dravebex.client;

import android.content.Intent;
import android.view.View;

/**
 * 打开AppListActivity界面
 */
final class AppListOpenListener implements View.OnClickListener {
	private MainActivity activity;

	AppListOpenListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public final void onClick(View v) {
        Intent i = new Intent(activity, ApplistActivity.class);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
