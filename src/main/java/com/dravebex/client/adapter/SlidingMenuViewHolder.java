/*
 * Caches the title and icon views of one side menu row.
 */
package com.dravebex.client.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SlidingMenuViewHolder {
	TextView titleView;
	ImageView iconView;
}
