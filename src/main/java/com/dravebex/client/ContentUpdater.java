package com.dravebex.client;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

/**
 * 更新webview
 */
final class ContentUpdater implements Runnable {
	private ContentActivity activity;

	ContentUpdater(final ContentActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// nextId is set to null by ContentLoader when there is no next article. The current
		// page stays on screen.
		if (activity.nextId == null) {// 到最后一条
			Toast.makeText(activity.self, "已经是最后一条！", Toast.LENGTH_SHORT).show();
			activity.loadingImage.setVisibility(View.GONE);
			activity.loadingText.setVisibility(View.GONE);
			activity.arrowDown.setClickable(true);
			activity.shareButton.setClickable(true);
			activity.favButton.setClickable(true);
			activity.progressDialog.cancel();
		} else {
			ContentActivity.setScrollListener(activity);
			final WebSettings ws = activity.webView.getSettings();
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			ws.setSupportZoom(true);// 支持缩放
			ws.setBuiltInZoomControls(true);// 启用内置缩放装置
			ws.setUseWideViewPort(false);// 不使用宽视图模式
			ws.setLightTouchEnabled(true);// 启用轻触
			// The WebView cache is bypassed; the page comes from the html field.
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
			activity.webView.setHapticFeedbackEnabled(false);// 取消轻微震动
			activity.webView.setHorizontalScrollBarEnabled(false);// 取消水平滚动条
			activity.webView.setWebViewClient(new ContentWebViewClient(activity));
			activity.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			activity.webView.setBackgroundColor(activity.getResources().getColor(R.color.card_listitem_behind_color));
			// The base URL is null, so the html field is loaded directly as UTF-8.
			activity.webView.loadDataWithBaseURL(null, activity.html, "text/html", "utf-8", null);
			// Each newly loaded article starts at the top.
			activity.webView.scrollTo(0, 0);
			try {
				// The icon follows the new articleId. On a lookup error the previous icon stays.
				if (activity.dataStore.isFavorite(activity.articleId)) {
					activity.favButton.setImageResource(R.drawable.party_fav_select);
				} else {
					activity.favButton.setImageResource(R.drawable.party_fav);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.loadingImage.setVisibility(View.GONE);
			activity.loadingText.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
			// Both branches enable the buttons again and close the dialog that
			// NextArticleClickListener opened.
			activity.arrowDown.setClickable(true);
			activity.shareButton.setClickable(true);
			activity.favButton.setClickable(true);
			activity.progressDialog.cancel();
		}
	}
}
