/*
 * Toggles whether the article shown in ContentActivity is a favourite, keeping the stored detail,
 * the favourite mark and the button icon in step.
 */
package com.dravebex.client;

import android.view.View;
import android.widget.Toast;

/**
 * 收藏文章
 */
final class FavoriteClickListener implements View.OnClickListener {
	private ContentActivity activity;

	FavoriteClickListener(final ContentActivity activity) {
		this.activity = activity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(final View v) {
		try {
			// Toggles favourite state. A null article throws inside the try and is only
			// logged.
			if (activity.dataStore.isFavorite(activity.article.getId())) {// 已经被收藏
				activity.favButton.setImageResource(R.drawable.party_fav);
				// Unfavouriting removes the stored detail as well as the mark.
				activity.dataStore.deleteArticleDetail(activity.article.getId());
				activity.dataStore.unmarkFavorite(activity.article.getId());
				Toast.makeText(activity.self, "收藏取消", Toast.LENGTH_SHORT).show();
			} else {// 未被收藏
				// The detail is saved before it is marked, so a favourite's content can later be
				// read back from the store, as ContentLoader does.
				activity.dataStore.saveArticleDetail(activity.article);
				activity.dataStore.markFavorite(activity.article.getId());
				activity.favButton.setImageResource(R.drawable.party_fav_select);
				Toast.makeText(activity.self, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
