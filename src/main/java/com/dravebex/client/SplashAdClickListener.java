/*
 * Handles a tap on the splash ad using the JSON cached under "firstContent". It records the click
 * through StatApi with the entry's flowId, then downloads the target or opens its link, depending
 * on stype.
 */
package com.dravebex.client;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dravebex.client.api.StatApi;
import com.dravebex.client.util.DownloadHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

final class SplashAdClickListener implements View.OnClickListener {

    private SplashActivity activity;

    SplashAdClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // The toast appears on every tap, even when no cached entry exists.
        Toast.makeText(activity.self, "准备启动...", Toast.LENGTH_LONG).show();

        JSONObject json = activity.appCache.getJson("firstContent");
        if (json != null) {
            try {
                // All five keys are read first; a missing one throws JSONException, which skips
                // both the click record and the action.
                String type = json.getString("stype");
                String title = json.getString("title");
                // Keeps only the last path segment and appends the extension, e.g. "files/demo"
                // becomes "demo.apk".
                String fileName = new File(json.getString("fileName")).getName() + ".apk";
                String flowId = json.getString("flowId");
                String downloadUrl = json.getString("link");

                StatApi statApi = new StatApi();
                statApi.recordContentClick(activity.self, activity.deviceId, flowId);

                // stype "2" downloads, "1" opens the link with ACTION_VIEW, and any other value
                // only records the click.
                if (type.equals("2")) {
                    DownloadHelper.download(activity.self, null, activity.dataHelper, activity.deviceId, "", downloadUrl, title, fileName, null, false);
                } else if (type.equals("1")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadUrl));
                    activity.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
