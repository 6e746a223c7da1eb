/*
 * Sends registration and usage-count requests to the server. registerUser posts only when
 * DataStore holds no user yet, and saves one after a code "0" reply. The other three methods post
 * a click or activation event for a helper or content id. Each method returns 1 for success and 0
 * for failure, where failure means a null reply, a code other than "0", or a caught exception.
 */
package com.dravebex.client.api;

import android.content.Context;

import com.dravebex.client.util.CommonUtil;
import com.dravebex.client.R;
import com.dravebex.client.store.DataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatApi {

    /**
     * 在数据库中查询是否存在用户数据，没有用户数据则调用app_user接口，成功后保存用户数据
     */
    public int registerUser(Context context, String imei) {
        // Starts at 1, so a user who is already stored returns 1 without any request. Every
        // failure path below sets it to 0.
        int i = 1;
        DataStore mDataStore = new DataStore(context);
        boolean user_exits = mDataStore.hasUser();
        if (!user_exits) {
            //HttpPost配置
            Map<String, String> body = new HashMap<String, String>();
            // The request carries only imei, appId and an empty userId, with no extra field.
            String url = String.format(context.getString(R.string.app_user), context.getString(R.string.IFIP)) + "?t=" + System.currentTimeMillis();
            String AppID = context.getString(R.string.AppID);
            body.put("imei", imei);
            body.put("appId", AppID);
            body.put("userId", "");
            try {
                String jsonStr = CommonUtil.post(context, url, body);
                if (jsonStr != null) {
                    JSONObject json = new JSONObject(jsonStr);
                    // A reply without a code field throws JSONException here, which also gives 0.
                    if (String.valueOf(json.get("code")).equals("0")) {
                        // 保存失败不影响返回值
                        try {
                            // Saves the same imei and appId that were sent, with an empty userId.
                            mDataStore.saveUser(imei, "", AppID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        i = 0;
                    }
                } else {
                    i = 0;
                }
            } catch (JSONException e) {
                i = 0;
                e.printStackTrace();
            } catch (Exception e) {
                i = 0;
                e.printStackTrace();
            }

        }
        return i;
    }

    /******
     * 小助手点击量统计接口
     */
    public int assistantClick(Context context, String imei, String helperId) {
        // Starts at 1 and is reset to 0 on a null reply, a non-"0" code or any caught exception.
        // The success branch is empty because only the code is checked.
        int i = 1;
        //http post配置
        Map<String, String> body = new HashMap<String, String>();
        String url = String.format(context.getString(R.string.assistant_click), context.getString(R.string.IFIP)) + "?t=" + System.currentTimeMillis();
        String AppID = context.getString(R.string.AppID);
        body.put("imei", imei);
        body.put("appId", AppID);
        body.put("userId", "");
        body.put("helperId", helperId);
        try {
            String jsonStr = CommonUtil.post(context, url, body);
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                if (String.valueOf(json.get("code")).equals("0")) { //code:请求结构码；0为成功，其它为失败

                } else {
                    i = 0;
                }
            } else {
                i = 0;
            }
        } catch (JSONException e) {
            i = 0;
            e.printStackTrace();
        } catch (Exception e) {
            i = 0;
            e.printStackTrace();
        }
        return i;
    }

    /********
     * 资讯流点击统计接口
     */
    public int recordContentClick(Context context, String imei, String flowId) {
        // Same result rule as assistantClick, but flowId is posted to the content-stream click
        // endpoint.
        int i = 1;
        //http post 配置
        Map<String, String> body = new HashMap<String, String>();
        String url = String.format(context.getString(R.string.contentstream_click), context.getString(R.string.IFIP)) + "?t=" + System.currentTimeMillis();
        String AppID = context.getString(R.string.AppID);
        body.put("imei", imei);
        body.put("appId", AppID);
        body.put("userId", "");
        body.put("flowId", flowId);
        try {
            String jsonStr = CommonUtil.post(context, url, body);
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                if (String.valueOf(json.get("code")).equals("0")) { //code:请求结构码；0为成功，其它为失败

                } else {
                    i = 0;
                }
            } else {
                i = 0;
            }

        } catch (JSONException e) {
            i = 0;
            e.printStackTrace();
        } catch (Exception e) {
            i = 0;
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 小助手激活量统计接口
     */
    public int assistantActive(Context context, String imei, String helperId) {
        // Same body and result rule as assistantClick, posted to the activation endpoint instead
        // of the click endpoint.
        int i = 1;
        //http post配置

        Map<String, String> body = new HashMap<String, String>();
        String url = String.format(context.getString(R.string.assistant_Active), context.getString(R.string.IFIP)) +
                "?t=" + System.currentTimeMillis();
        String AppID = context.getString(R.string.AppID);
        body.put("imei", imei);
        body.put("appId", AppID);
        body.put("userId", "");
        body.put("helperId", helperId);
        try {
            String jsonStr = CommonUtil.post(context, url, body);
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                if (String.valueOf(json.get("code")).equals("0")) { //code:请求结构码；0为成功，其它为失败
                } else {
                    i = 0;
                }
            } else {
                i = 0;
            }
        } catch (JSONException e) {
            i = 0;
            e.printStackTrace();
        } catch (Exception e) {
            i = 0;
            e.printStackTrace();
        }
        return i;
    }


}
