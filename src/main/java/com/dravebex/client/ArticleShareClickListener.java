/*
 * Shares the article that ContentActivity currently holds, or shows a toast when no article has
 * been loaded.
 */
package com.dravebex.client;

import android.view.View;
import android.widget.Toast;

import com.dravebex.client.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享点击事件
 */
final class ArticleShareClickListener implements View.OnClickListener {
	private ContentActivity activity;

	ArticleShareClickListener(final ContentActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		if (activity.article != null) {
			String appName = activity.getString(R.string.app_name);
			// For app name "A" and title "T" the title is "#A#T"; the body adds the link, the same
			// tag, the share path resource and the URL-encoded app name.
			String title = "#" + appName + "#" + activity.article.getTitle();
			String appCode = activity.getString(R.string.app_share_path);
			try {
				CommonUtil.share(activity, title, activity.article.getLink() + "#" + appName + "#下载地址:" + appCode + "&name=" + URLEncoder.encode(appName, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity.self, "无可分享内容", Toast.LENGTH_SHORT).show();
		}
	}
}
