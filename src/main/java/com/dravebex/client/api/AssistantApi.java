/*
 * Fetches the assistant app list from the server and turns its JSON entries into AppItem objects
 * whose status comes from local download records. fetchAssistantList posts imei, appId, an empty
 * userId and helperType, and returns the raw dataObject array or null. parseAppList then maps that
 * array, looking up each entry's apkPath in DataStore.
 */
package com.dravebex.client.api;

import android.content.Context;
import android.util.Log;

import com.dravebex.client.util.CommonUtil;
import com.dravebex.client.R;
import com.dravebex.client.model.AppRecord;
import com.dravebex.client.store.DataStore;
import base.bean.data.AppItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantApi {

    /*******
     * 解析小助手列表的json数据
     */
    public List parseAppList(Context context, JSONArray da) {
        // A null array, or an array where every entry fails to parse, gives an empty list, never
        // null.
        List<AppItem> list = new ArrayList<AppItem>();
        AppItem item = null;
        if (da != null) {
            for (int i = 0; i < da.length(); i++) {
                try {
                    // A missing key throws JSONException before add, so only that entry is
                    // dropped. The item variable is reused, but a fresh AppItem is made for each
                    // entry.
                    JSONObject appObject = new JSONObject(String.valueOf(da.get(i)));
                    item = new AppItem();
                    item.setId(String.valueOf(appObject.get("id")));
                    item.setTitle(String.valueOf(appObject.get("appTitle")));
                    item.setSummary(String.valueOf(appObject.get("appSummary")));
                    item.setDownload(String.valueOf(appObject.get("download")));
                    // Builds a display label; for example, apkSize 12.5 gives "大小：12.5M".
                    item.setSize(("大小：") + appObject.get("apkSize") + "M");
                    String apkPath = String.valueOf(appObject.get("apkPath"));
                    // A new DataStore is opened for each entry. When no record matches apkPath,
                    // the status is "未下载", the same text as DownloadState.UNKNOWN; otherwise the
                    // stored status string is used.
                    DataStore mDataStore = new DataStore(context);
                    AppRecord mAppRecord = mDataStore.findByApkPath(apkPath);
                    if (mAppRecord == null) {
                        item.setStatus("未下载");
                    } else {
                        item.setStatus(mAppRecord.getStatus());
                    }
                    item.setApkPath(String.valueOf(appObject.get("apkPath")));
                    item.setPicUrl(String.valueOf(appObject.get("picUrl")));
                    item.setPackageName(String.valueOf(appObject.get("packageName")));
                    list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /*******
     * 向接口请求小助手列表数据
     */
    public JSONArray fetchAssistantList(Context context, String imei, String helperType) {
        // This stays null when the reply is null, unparsable, or has a code other than "0".
        // parseAppList accepts that null.
        JSONArray dataObject = null;
        //post配置项
        Map<String, String> body = new HashMap<String, String>();
        // The t parameter is the current time in milliseconds, so each call posts to a different
        // URL.
        String url = String.format(context.getString(R.string.assistant_list), context.getString(R.string.IFIP)) +
                "?t=" + System.currentTimeMillis();
        String AppID = context.getString(R.string.AppID);
        body.put("imei", imei);
        body.put("appId", AppID);
        body.put("userId", "");
        body.put("helperType", helperType);

        try {
            String jsonStr = CommonUtil.post(context, url, body);
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                if (String.valueOf(json.get("code")).equals("0")) {
                    dataObject = new JSONArray(String.valueOf(json.get("dataObject")));
                } else {
                    Log.i("HttpPost", "HttpPost方式获取数据失败：" + (String.valueOf(json.get("errorDescription"))));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObject;
    }
}
