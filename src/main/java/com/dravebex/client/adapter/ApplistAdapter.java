/*
 * Supplies rows for the app list. Each element of items is cast to AppItem and shown with its
 * title, summary, size, download count and an icon loaded through CommonUtil with the shared
 * AppDatabase. Rows are recycled through an ApplistViewHolder kept in the view's tag, so each
 * row's views are looked up only when it is first inflated.
 */
package com.dravebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.bean.data.AppItem;
import lib.cache.store.AppDatabase;

import com.dravebex.client.util.CommonUtil;
import com.dravebex.client.R;

import java.util.List;

public final class ApplistAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list; every element must be an AppItem, or the cast in getView fails.
	 */
	private List items;
	private AppDatabase db;

	public ApplistAdapter(Context c, List items, AppDatabase db) {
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
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		ApplistViewHolder holder;
		if (convertView == null) {
			holder = new ApplistViewHolder();
			convertView = inflater.inflate(R.layout.item_appinfo, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_AppTitle);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_AppSummary);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_AppIcon);
			holder.downloadTypeView = (TextView) convertView.findViewById(R.id.tv_downloadtype);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_AppSize);
			holder.downloadTimesView = (TextView) convertView.findViewById(R.id.tv_downtimes);
			// The holder travels with the recycled view; the else branch relies on each
			// convertView having been tagged here.
			convertView.setTag(holder);
		} else {
			holder = (ApplistViewHolder) convertView.getTag();
		}
		final AppItem item = (AppItem) items.get(position);
		holder.titleView.setText(item.getTitle());
		holder.summaryView.setText(item.getSummary());
		holder.iconView.setVisibility(View.VISIBLE);
		// The same picture URL is passed as both string arguments.
		CommonUtil.loadImage(db, holder.iconView, item.getPicUrl(), item.getPicUrl());
		holder.downloadTypeView.setText(item.getStatus());
		holder.sizeView.setText(item.getSize());
		holder.downloadTimesView.setText(item.getDownload());
		// The status text is set, but the view is then hidden, so it never shows.
		holder.downloadTypeView.setVisibility(View.GONE);
		return convertView;
	}
}
