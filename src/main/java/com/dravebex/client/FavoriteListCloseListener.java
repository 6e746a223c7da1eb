/*
 * Back button of the favourites list screen; a click finishes FavlistActivity and closes that
 * screen.
 */
package com.dravebex.client;

import android.view.View;

/**
 * 返回按钮点击事件
 */
final class FavoriteListCloseListener implements View.OnClickListener {
	private FavlistActivity activity;

	FavoriteListCloseListener(final FavlistActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		activity.finish();
	}
}
