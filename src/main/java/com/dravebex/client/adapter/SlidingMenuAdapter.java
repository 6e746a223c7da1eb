/*
 * Supplies the rows of the side menu, each showing a MenuItem's title and the first of its icon
 * resources. Row views are inflated from sliding_menu_item once and reused through a
 * SlidingMenuViewHolder kept in the view's tag.
 */
package com.dravebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravebex.client.R;
import com.dravebex.client.model.MenuItem;

import java.util.List;

/**
 * 侧边栏
 */
public final class SlidingMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list reference is kept, not a copy, and is read by position on every call.
	 */
	private List items;

	public SlidingMenuAdapter(final Context c, final List items) {
		super();
		this.inflater = LayoutInflater.from(c);
		this.items = items;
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
	public final Object getItem(final int position) {
		return items.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public final long getItemId(final int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		SlidingMenuViewHolder holder;
		if (convertView == null) {
			holder = new SlidingMenuViewHolder();
			convertView = inflater.inflate(R.layout.sliding_menu_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_MenuTitle);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_MenuIcon);
			// Tagging the view lets the else branch get the holder back when the list hands the
			// row in again.
			convertView.setTag(holder);
		} else {
			holder = (SlidingMenuViewHolder) convertView.getTag();
		}
		// Elements must be of type MenuItem, or the cast fails.
		final MenuItem item = (MenuItem) items.get(position);
		holder.titleView.setText(item.getTitle());
		// Visibility is set on each bind, so the icon shows even if the reused view had it hidden.
		holder.iconView.setVisibility(View.VISIBLE);
		// Only element 0 of getIcons() is shown, so it must hold at least one entry.
		holder.iconView.setImageResource(item.getIcons()[0]);
		return convertView;
	}
}
