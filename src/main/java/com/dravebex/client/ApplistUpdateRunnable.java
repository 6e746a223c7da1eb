/*
 * Runs on the handler once ApplistLoadThread has filled appList: renders it through showAppList,
 * then swaps the loading image (GONE, taking no space) for the list view.
 */
package com.dravebex.client;

import android.view.View;

/* 装载完毕，显示“应用列表” */
final class ApplistUpdateRunnable implements Runnable {
    private ApplistActivity activity;

    ApplistUpdateRunnable(ApplistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        ApplistActivity.showAppList(this.activity);

        this.activity.loadingImage.setVisibility(View.GONE);
        this.activity.appListView.setVisibility(View.VISIBLE);
    }
}
