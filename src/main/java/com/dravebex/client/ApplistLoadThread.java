/*
 * Worker thread that fetches the assistant app lists and hands the parsed result back to the UI.
 * It fetches lists "1", "2" and "3", then uses activity.pageType to choose which one to parse into
 * activity.appList. Finally it posts activity.loadRunnable to activity.handler, so the view update
 * runs on the handler's thread instead of this one.
 */
package com.dravebex.client;

import com.dravebex.client.api.AssistantApi;

import java.util.ArrayList;

import org.json.JSONArray;

/* 装载应用列表 */
final class ApplistLoadThread extends Thread {
    private ApplistActivity activity;

    ApplistLoadThread(ApplistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        // Reset first, so a pageType matching none of the three branches leaves an empty list
        // instead of the previous tab's entries.
        this.activity.appList = new ArrayList<>();
        AssistantApi api = new AssistantApi();
        JSONArray result1 = api.fetchAssistantList(this.activity.activity, this.activity.deviceId, "1");
        JSONArray result2 = api.fetchAssistantList(this.activity.activity, this.activity.deviceId, "2");
        JSONArray result3 = api.fetchAssistantList(this.activity.activity, this.activity.deviceId, "3");

        if (this.activity.pageType.equals("1")) {
            this.activity.appList = api.parseAppList(this.activity.activity, result1);
        } else if (this.activity.pageType.equals("2")) {
            this.activity.appList = api.parseAppList(this.activity.activity, result2);
        } else if (this.activity.pageType.equals("3")) {
            this.activity.appList = api.parseAppList(this.activity.activity, result3);
        }

        // appList is fully assigned before the post, so the runnable reads the finished list.
        this.activity.handler.post(this.activity.loadRunnable);
    }
}
