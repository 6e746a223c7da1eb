/*
 * Handles a pull on the article list. It sets the last-updated label to the current time and
 * starts an ArticleLoadTask with the list's current mode name, which the task uses to choose
 * between prepending and appending.
 */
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
        // The last-refresh label shows the current date and time, abbreviated.
        String label = DateUtils.formatDateTime(
                this.activity.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // The mode is passed by its toString, the same form ArticleLoadTask compares with
        // PULL_FROM_START.
        new ArticleLoadTask(this.activity).execute(new String[]{this.activity.listView.getCurrentMode().toString()});
    }
}
