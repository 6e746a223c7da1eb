/*
 * Asks the server for the QR code path of the given imei by posting imei, appId and an empty
 * userId. It returns the codePath read from the reply's dataObject array, or null when the
 * request, the code check or parsing fails.
 */
package com.dravebex.client.api;

import android.content.Context;
import android.util.Log;

import com.dravebex.client.util.CommonUtil;
import com.dravebex.client.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeApi {

    /**
     * 获取二维码路径
     */
    public String fetchCodePath(Context context, String imei) {
        JSONArray dataObject = null;
        String codePath = null;

        //HttpPost配置
        Map<String, String> body = new HashMap<String, String>();
        body.put("imei", imei);
        body.put("appId", context.getString(R.string.AppID));
        body.put("userId", "");
        String url = String.format(context.getString(R.string.app_qrcode), context.getString(R.string.IFIP)) + "?t=" + System.currentTimeMillis();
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
        if (dataObject != null) {
            // Every element overwrites codePath, so the last element that has one wins. An element
            // missing codePath is skipped and the earlier value is kept. An empty array leaves
            // null.
            for (int i = 0; i < dataObject.length(); i++) {
                try {
                    JSONObject appObject = new JSONObject(String.valueOf(dataObject.get(i)));
                    codePath = String.valueOf(appObject.get("codePath"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return codePath;
    }
}
