package com.dravebex.client.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one app row so recycled rows skip findViewById.
 */
final class ApplistViewHolder {
	TextView titleView;
	TextView summaryView;
	ImageView iconView;
	TextView downloadTypeView;
	TextView sizeView;
	TextView downloadTimesView;
}
