package com.dravebex.client.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one download row.
 */
final class DownloadViewHolder {
	TextView titleView;
	TextView statusView;
	ImageView iconView;
}
