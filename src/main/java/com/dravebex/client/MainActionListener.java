/*
 * Opens or closes MainActivity's sliding side menu on each click, switching from whichever state
 * it is in.
 */
package com.dravebex.client;

import android.view.View;

/**
 * 切换侧边栏
 */
final class MainActionListener implements View.OnClickListener {
	private MainActivity activity;

	MainActionListener(final MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		activity.slidingMenu.toggle();
	}
}
