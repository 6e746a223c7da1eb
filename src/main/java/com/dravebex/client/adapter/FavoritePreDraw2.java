/*
 * Before each draw pass, starts the loading animation last stored in the adapter's animation2
 * field; returning true lets the draw proceed.
 */
package com.dravebex.client.adapter;

import android.view.ViewTreeObserver;

final class FavoritePreDraw2 implements ViewTreeObserver.OnPreDrawListener {
	private FavoriteAdapter adapter;

	FavoritePreDraw2(final FavoriteAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * @see android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw()
	 */
	public final boolean onPreDraw() {
		adapter.animation2.start();// 开始动画
		return true;
	}
}
