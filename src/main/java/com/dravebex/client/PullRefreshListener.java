package com.dravebex.client;

import android.text.format.DateUtils;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private MainActivity activity;

    PullRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // The last-refresh label shows the current time, formatted with a fixed set of DateUtils
        // flag bits.
        String label = DateUtils.formatDateTime(
                this.activity.getApplicationContext(), System.currentTimeMillis(),
                524305);
        (pullToRefreshBase).getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // This string sets the direction: ArticleLoadTask compares it with PULL_FROM_START.
        new ArticleLoadTask(this.activity).execute(new String[]{this.activity.listView.getCurrentMode().toString()});
    }
}
