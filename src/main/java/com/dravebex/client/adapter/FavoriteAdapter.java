/*
 * Supplies rows for the favourites list, one per ArticleItem in items. Each row shows a title,
 * date and author, plus up to three article images spread over four image slots, chosen by how
 * many image URLs the item has. Each shown slot first displays anim_loading; its AnimationDrawable
 * goes into the matching animation field, and that slot's FavoritePreDraw listener starts it
 * before drawing. The image is then requested through CommonUtil with a string made of the item id
 * and the slot number.
 */
package com.dravebex.client.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lib.cache.store.AppDatabase;

import com.dravebex.client.util.CommonUtil;
import com.dravebex.client.R;
import com.dravebex.client.model.ArticleItem;

import java.util.List;

public final class FavoriteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	/**
	 * Package-private so the FavoritePreDraw classes can start them; each bind that shows a slot
	 * overwrites the field, so it holds the drawable of the slot bound last.
	 */
	AnimationDrawable animation1;
	AnimationDrawable animation2;
	AnimationDrawable animation3;
	AnimationDrawable animation4;
	private AppDatabase db;
	private Context context;
	/**
	 * One listener per slot, created once per adapter and shared by every row.
	 */
	private ViewTreeObserver.OnPreDrawListener preDraw1 = new FavoritePreDraw1(this);
	private ViewTreeObserver.OnPreDrawListener preDraw2 = new FavoritePreDraw2(this);
	private ViewTreeObserver.OnPreDrawListener preDraw3 = new FavoritePreDraw3(this);
	private ViewTreeObserver.OnPreDrawListener preDraw4 = new FavoritePreDraw4(this);

	public FavoriteAdapter(Context c, List items, AppDatabase db) {
		super();
		this.context = c;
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
		// No stable ids: every position reports 0.
		return 0;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder;
		if (convertView == null) {
			holder = new FavoriteViewHolder();
			// Inflated once per row view; later calls reuse the holder from the tag.
			convertView = inflater.inflate(R.layout.item_newsinfo, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_newsinfo);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.authorView = (TextView) convertView.findViewById(R.id.tv_author);
			holder.adView1 = (ImageView) convertView.findViewById(R.id.iv_ad01);
			holder.adView2 = (ImageView) convertView.findViewById(R.id.iv_ad02);
			holder.adView3 = (ImageView) convertView.findViewById(R.id.iv_ad03);
			holder.adView4 = (ImageView) convertView.findViewById(R.id.iv_ad04);
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) convertView.getTag();
		}
		final ArticleItem item = (ArticleItem) items.get(position);
		// Read flag "1" uses the item_text_color list; every other state, null included, uses black.
		if ("1".equals(item.getReadFlag())) {
			holder.titleView.setTextColor(context.getResources().getColorStateList(R.color.item_text_color));
		} else {
			holder.titleView.setTextColor(context.getResources().getColorStateList(R.color.black));
		}
		holder.titleView.setText(item.getTitle());
		holder.dateView.setText(item.getPubDate());
		holder.authorView.setText(item.getAuthor());
		// Slots by URL count: 1 uses slot 1; 2 uses slots 2 and 3; 3 uses slots 2, 3 and 4; any
		// other count, including 0, hides all four. Every branch sets the visibility of all four
		// slots, so a recycled row shows none of its previous item's slots.
		switch (item.getImageUrls().length) {
			default:
				holder.adView1.setVisibility(View.GONE);
				holder.adView2.setVisibility(View.GONE);
				holder.adView3.setVisibility(View.GONE);
				holder.adView4.setVisibility(View.GONE);
				break;
			case 1:
				holder.adView1.setVisibility(View.VISIBLE);
				holder.adView1.setImageResource(R.drawable.anim_loading);
				// The cast requires anim_loading to inflate to an AnimationDrawable.
				animation1 = (AnimationDrawable) holder.adView1.getDrawable();
				// The listener returns true, so it starts the animation without holding back the
				// draw.
				holder.adView1.getViewTreeObserver().addOnPreDrawListener(preDraw1);
				CommonUtil.loadImage(db, holder.adView1, item.getId() + "-1", item.getImageUrls()[0]);
				holder.adView2.setVisibility(View.GONE);
				holder.adView3.setVisibility(View.GONE);
				holder.adView4.setVisibility(View.GONE);
				break;
			case 2:
				holder.adView1.setVisibility(View.GONE);
				holder.adView2.setVisibility(View.VISIBLE);
				holder.adView2.setImageResource(R.drawable.anim_loading);
				animation2 = (AnimationDrawable) holder.adView2.getDrawable();
				holder.adView2.getViewTreeObserver().addOnPreDrawListener(preDraw2);
				// For item id 42 with two URLs, slot 2 gets URL 0 with "42-2" and slot 3 gets URL
				// 1 with "42-3"; the suffix follows the slot, not the URL index.
				CommonUtil.loadImage(db, holder.adView2, item.getId() + "-2", item.getImageUrls()[0]);
				holder.adView3.setVisibility(View.VISIBLE);
				holder.adView3.setImageResource(R.drawable.anim_loading);
				animation3 = (AnimationDrawable) holder.adView3.getDrawable();
				holder.adView3.getViewTreeObserver().addOnPreDrawListener(preDraw3);
				CommonUtil.loadImage(db, holder.adView3, item.getId() + "-3", item.getImageUrls()[1]);
				holder.adView4.setVisibility(View.GONE);
				break;
			case 3:
				holder.adView1.setVisibility(View.GONE);
				holder.adView2.setVisibility(View.VISIBLE);
				holder.adView2.setImageResource(R.drawable.anim_loading);
				animation2 = (AnimationDrawable) holder.adView2.getDrawable();
				holder.adView2.getViewTreeObserver().addOnPreDrawListener(preDraw2);
				CommonUtil.loadImage(db, holder.adView2, item.getId() + "-2", item.getImageUrls()[0]);
				holder.adView3.setVisibility(View.VISIBLE);
				holder.adView3.setImageResource(R.drawable.anim_loading);
				animation3 = (AnimationDrawable) holder.adView3.getDrawable();
				holder.adView3.getViewTreeObserver().addOnPreDrawListener(preDraw3);
				CommonUtil.loadImage(db, holder.adView3, item.getId() + "-3", item.getImageUrls()[1]);
				holder.adView4.setVisibility(View.VISIBLE);
				holder.adView4.setImageResource(R.drawable.anim_loading);
				animation4 = (AnimationDrawable) holder.adView4.getDrawable();
				holder.adView4.getViewTreeObserver().addOnPreDrawListener(preDraw4);
				// With three URLs the suffixes run 2 to 4, while the URL indexes run 0 to 2.
				CommonUtil.loadImage(db, holder.adView4, item.getId() + "-4", item.getImageUrls()[2]);
				break;
		}
		return convertView;
	}
}
