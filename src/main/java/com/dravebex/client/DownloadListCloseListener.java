/*
 * Back button of the download list screen; a click finishes DownloadlistActivity, closing that
 * screen.
 */
package com.dravebex.client;

import android.view.View;

/**
 * 已下载列表返回按钮点击事件
 */
final class DownloadListCloseListener implements View.OnClickListener {
	private DownloadlistActivity activity;

	DownloadListCloseListener(final DownloadlistActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		activity.finish();
	}
}
