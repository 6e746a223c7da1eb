/*
 * Caches one favourite row's three text views and its four image slots after inflation.
 */
package com.dravebex.client.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FavoriteViewHolder {
	TextView titleView;
	TextView dateView;
	TextView authorView;
	ImageView adView1;
	ImageView adView2;
	ImageView adView3;
	ImageView adView4;
}
