/*
 * Supplies rows for the download list, one per AppRecord in items, each showing a title, a status
 * and an icon. Each recycled row keeps its looked-up views in a DownloadViewHolder stored as the
 * view's tag, so they are found only once per inflation.
 */
package com.dravebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lib.cache.store.AppDatabase;

import com.dravebex.client.util.CommonUtil;
import com.dravebex.client.R;
import com.dravebex.client.model.AppRecord;

import java.util.List;

public final class DownloadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private AppDatabase db;

	public DownloadAdapter(Context c, List items, AppDatabase db) {
		super();
		this.inflater = LayoutInflater.from(c);
		this.items = items;
		this.db = db;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	public final int getCount() {
		return items.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public final long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder;
		if (convertView == null) {
			holder = new DownloadViewHolder();
			convertView = inflater.inflate(R.layout.item_downloadinfo, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_downloadtitle);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_downloadstatus);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_AppIcon);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		// Elements of items must be AppRecord instances, or this cast fails.
		final AppRecord item = (AppRecord) items.get(position);
		holder.titleView.setText(item.getTitle());
		holder.statusView.setText(item.getStatus());
		// Before the new icon is requested, the loading animation replaces any icon that a
		// recycled row still shows.
		holder.iconView.setImageResource(R.drawable.anim_loading);
		// For an icon URL u, the first string is u + "-1" and the second is u itself.
		CommonUtil.loadImage(db, holder.iconView, item.getIconUrl() + "-1", item.getIconUrl());
		return convertView;
	}
}
