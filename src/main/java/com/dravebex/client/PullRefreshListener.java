package com.dravebex.client;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.f;

final class PullRefreshListener implements com.handmark.pulltorefresh.library.l {
    private MainActivity activity;

    PullRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(f pullToRefreshBase) {
        // The last-refresh label shows the current time, formatted with a fixed set of DateUtils
        // flag bits.
        String label = DateUtils.formatDateTime(
                this.activity.getApplicationContext(), System.currentTimeMillis(),
                524305);
        (pullToRefreshBase).h().a(label);
        // This string sets the direction: ArticleLoadTask compares it with PULL_FROM_START.
        new ArticleLoadTask(this.activity).execute(new String[]{this.activity.listView.g().toString()});
    }
}
