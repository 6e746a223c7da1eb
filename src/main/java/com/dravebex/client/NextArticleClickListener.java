/*
 * Moves ContentActivity on to the next article: cancels pending web work and sets loaded so that
 * ContentLoader advances the id.
 */
package com.dravebex.client;

import android.view.View;

/**
 * 清除缓存并加载下一篇文章
 */
final class NextArticleClickListener implements View.OnClickListener {
	private ContentActivity activity;

	NextArticleClickListener(final ContentActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		activity.webSession.cancel();
		activity.loaded = true;
		ContentActivity.incrementPosition(activity, 1);
		activity.progressDialog.setMessage("0%");
		activity.progressDialog.show();
		// These stay disabled until ContentUpdater enables them again and closes the dialog.
		activity.arrowDown.setClickable(false);
		activity.shareButton.setClickable(false);
		activity.favButton.setClickable(false);
		// Clears the previous page's history and cache before loading.
		activity.webView.clearHistory();
		activity.webView.clearCache(true);
		activity.loadArticle();
		activity.loadBanner();
	}
}
