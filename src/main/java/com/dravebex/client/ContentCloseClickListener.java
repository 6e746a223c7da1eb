/*
 * Back button of the article screen: cancels the current web session's work, then finishes
 * ContentActivity.
 */
package com.dravebex.client;

import android.view.View;

/**
 * 返回按钮事件
 */
final class ContentCloseClickListener implements View.OnClickListener {
	private ContentActivity activity;

	ContentCloseClickListener(final ContentActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		activity.webSession.cancel();
		activity.finish();
	}
}
