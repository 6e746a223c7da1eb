/*
 * Before each draw pass, starts the loading animation last stored in the adapter's animation1
 * field; returning true lets the draw proceed.
 */
package com.dravebex.client.adapter;

import android.view.ViewTreeObserver;

final class FavoritePreDraw1 implements ViewTreeObserver.OnPreDrawListener {
	private FavoriteAdapter adapter;

	FavoritePreDraw1(final FavoriteAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * @see android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw()
	 */
	public final boolean onPreDraw() {
		adapter.animation1.start();// 开始动画
		return true;
	}
}
