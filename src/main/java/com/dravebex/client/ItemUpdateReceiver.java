/*
 * Marks an article as read when the broadcast arrives by setting its read flag to "1" and
 * refreshing the adapter.
 */
package com.dravebex.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravebex.client.model.ArticleItem;

final class ItemUpdateReceiver extends BroadcastReceiver {
    private MainActivity activity;

    ItemUpdateReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int position = intent.getIntExtra("position", -1);
        // The position extra is one-based relative to articleList, so position 3 reads index 2.
        ArticleItem item = (ArticleItem) this.activity.articleList.get(position - 1);
        if (item != null) {
            item.setReadFlag("1");
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
