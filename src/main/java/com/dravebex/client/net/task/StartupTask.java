/*
 * Startup work in two independent steps. First it registers the device id with the stats API; then
 * it fetches the splash image description with type "0" and caches the JSON and its downloaded
 * bitmap in AppDatabase under fixed keys for the next launch. Each step has its own try, so a
 * failed registration still lets the image step run.
 */
package com.dravebex.client.net.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dravebex.client.api.ArticleApi;
import com.dravebex.client.api.StatApi;
import com.dravebex.client.util.CommonUtil;

import org.json.JSONObject;

import lib.cache.store.AppDatabase;

/**
 * 启动时的后台任务：注册用户，并缓存下次启动用的闪屏广告
 */
public class StartupTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String imei;
    private AppDatabase db;

    public StartupTask(Context context, String imei, AppDatabase db) {
        this.context = context;
        this.imei = imei;
        this.db = db;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            new StatApi().registerUser(context, imei);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject json = new ArticleApi().fetchMainImage(context, imei, "0");
            if (json != null) {
                db.put("firstContent", json);
                // A missing imgUrl gives null, so no download is tried. A null bitmap leaves the
                // firstadimage key unwritten.
                String imgUrl = json.optString("imgUrl", null);
                Bitmap bitmap = imgUrl == null ? null : CommonUtil.fetchBitmap(imgUrl);
                if (bitmap != null) {
                    db.put("firstadimage", bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
