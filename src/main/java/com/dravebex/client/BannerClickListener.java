package com.dravebex.client;

import android.view.View;

/**
 * 广告横幅点击事件
 */
final class BannerClickListener implements View.OnClickListener {
	private ContentActivity activity;

	BannerClickListener(final ContentActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		// The banner: its link opens, or its apk downloads, in ContentActivity.openLink().
		ContentActivity.openLink(activity);
	}
}
