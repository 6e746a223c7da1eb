/*
 * Calls the article server endpoints and turns their JSON replies into app objects: a page of
 * article items with a list of codes, a yes/no result for an ad type, the first main-image record,
 * and one article's detail. Each method formats an endpoint string resource with the IFIP host
 * resource and appends the current time in milliseconds as the t parameter. It then posts a form
 * body of imei, appId, an empty userId and its own fields through CommonUtil.post. A reply counts
 * as good only when its code field reads "0". Request and JSON failures inside the try blocks are
 * caught and printed, so the method returns an empty, false or null result.
 */
package com.dravebex.client.api;

import android.content.Context;
import android.util.Log;

import com.dravebex.client.util.CommonUtil;
import com.dravebex.client.R;
import com.dravebex.client.model.ArticleDetail;
import com.dravebex.client.model.ArticleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleApi {

    /*******
     * 请求接口获取文章列表
     */
    public Map fetchArticles(Context context, String imei, String pageSize, String code, String codeArray, boolean isNew) {
        // Result map: "articlesList" holds a List<ArticleItem> and "deleteList" holds the reply's
        // codeArray JSONArray. Both keys are set on every return, even when the request fails.
        Map<String, Object> m = new HashMap<String, Object>();
        String url = null;
        // isNew picks the endpoint for the newest page; otherwise the endpoint for loading older
        // items is used. Both endpoints get the same body.
        if (isNew) {//获取最新一页新闻
            url = String.format(context.getString(R.string.main_new_articles), context.getString(R.string.IFIP)) + "?t=" + System.currentTimeMillis();
        } else {//加载更多
            url = String.format(context.getString(R.string.main_old_articles), context.getString(R.string.IFIP)) + "?t=" + System.currentTimeMillis();
        }
        //post配置
        Map<String, String> body = new HashMap<String, String>();
        body.put("imei", imei);
        body.put("appId", context.getString(R.string.AppID));
        body.put("userId", "");
        body.put("code", code);
        body.put("pageSize", pageSize);
        body.put("codeArray", codeArray);
        // Starts as an empty array so deleteList is never null. da stays null until a good reply,
        // and while it is null artList stays empty.
        JSONArray jsonarray = new JSONArray();
        JSONArray da = null;
        try {
            String jsonStr = CommonUtil.post(context, url, body);
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                // A reply without codeArray keeps the empty array. If it is not an array, the cast
                // throws, da stays null and the article list is empty.
                if (json.has("codeArray")) {
                    jsonarray = (JSONArray) json.get("codeArray");
                }

                // String.valueOf makes a numeric 0 and a string "0" both match. codeArray was read
                // above, so deleteList can be filled even when this check fails. A reply without
                // code or errorDescription throws JSONException, which is caught below.
                if (String.valueOf(json.get("code")).equals("0")) {
                    // dataObject is reparsed from its string form, so it may arrive either as a
                    // JSON array or as a string that holds one.
                    da = new JSONArray(String.valueOf(json.get("dataObject")));
                } else {
                    Log.i("HttpPost", "HttpPost方式获取数据失败：" + (String.valueOf(json.get("errorDescription"))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ArticleItem> artList = new ArrayList<ArticleItem>();
        if (da != null) {
            for (int i = 0; i < da.length(); i++) {
                ArticleItem item = null;
                try {
                    // Each element is parsed in its own try. A missing key throws before add, so
                    // only that element is dropped and the loop goes on.
                    JSONObject appObject = new JSONObject(String.valueOf(da.get(i)));
                    item = new ArticleItem();
                    item.setTitle(String.valueOf(appObject.get("title")));
                    JSONArray imgObject = new JSONArray(String.valueOf(appObject.get("imgUrl")));
                    List<String> temp = new ArrayList<String>();
                    for (int m2 = 0; m2 < imgObject.length(); m2++) {
                        String img = imgObject.getString(m2);
                        // Each relative image path gets the formatted thumbnail host as a prefix.
                        // For example, imgUrl ["a.jpg","b.jpg"] gives two URLs, host + "a.jpg" and
                        // host + "b.jpg". The raw array text is kept separately as imageJson.
                        temp.add(String.format(context.getString(R.string.thumbnail_host), context.getString(R.string.IFIP)) + img);
                    }
                    item.setImageUrls(temp.toArray(new String[imgObject.length()]));
                    item.setImageJson(String.valueOf(imgObject));
                    item.setId(String.valueOf(appObject.get("id")));
                    item.setPubDate(String.valueOf(appObject.get("pubDate")));
                    item.setCode(String.valueOf(appObject.get("code")));
                    item.setAuthor(String.valueOf(appObject.get("author")));
                    artList.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        m.put("articlesList", artList);
        m.put("deleteList", jsonarray);
        return m;
    }

    /******
     * 获取广告策略接口
     */
    public boolean submitAdType(Context context, String imei, String adType) {
        // Stays false unless the server answers with code "0". A null reply or any caught
        // exception also gives false, and nothing else in the reply is read.
        boolean result = false;
        //http post配置
        Map<String, String> body = new HashMap<String, String>();
        String url = String.format(context.getString(R.string.ad_strategy), context.getString(R.string.IFIP)) + "?t=" + System.currentTimeMillis();
        String AppID = context.getString(R.string.AppID);
        body.put("imei", imei);
        body.put("appId", AppID);
        body.put("userId", "");
        body.put("adType", adType);

        try {
            String jsonStr = CommonUtil.post(context, url, body);
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                if (String.valueOf(json.get("code")).equals("0")) {
                    result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*******
     * 请求接口获取主页图片数据
     */
    public JSONObject fetchMainImage(Context context, String imei, String type) {
        JSONObject appObject = null;
        //http post 配置
        Map<String, String> body = new HashMap<String, String>();
        String url = String.format(context.getString(R.string.main_image_url), context.getString(R.string.IFIP)) +
                "?t=" + System.currentTimeMillis();
        String appId = context.getString(R.string.AppID);
        body.put("imei", imei);
        body.put("appId", appId);
        body.put("userId", "");
        body.put("type", type);

        try {
            String jsonStr = CommonUtil.post(context, url, body);
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray da = null;
                // Only the first element of dataObject is used. An empty array makes da.get(0)
                // throw JSONException, which is caught, so null is returned. A non-"0" code also
                // returns null after logging.
                if (String.valueOf(json.get("code")).equals("0")) {
                    da = new JSONArray(String.valueOf(json.get("dataObject")));
                    appObject = new JSONObject(String.valueOf(da.get(0)));
                } else {
                    Log.i("error", "HttpPost方式获取数据失败：" + (String.valueOf(json.get("errorDescription"))));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appObject;
    }

    /******
     * 请求接口获取文章详情内容
     */
    public ArticleDetail fetchArticleDetail(Context context, String imei, String id) {
        // Stays null unless dataObject holds at least one element; only the first element becomes
        // the detail.
        ArticleDetail detail = null;
        String httpUrl = String.format(context.getString(R.string.content_articleInfo), context.getString(R.string.IFIP)) + "?t=" + System.currentTimeMillis();
        //post配置
        Map<String, String> body = new HashMap<String, String>();
        body.put("imei", imei);
        body.put("id", id);
        body.put("appId", context.getString(R.string.AppID));
        body.put("userId", "");
        JSONArray da = null;
        try {
            String jsonStr = CommonUtil.post(context, httpUrl, body);
            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);

                if (String.valueOf(json.get("code")).equals("0")) {
                    da = new JSONArray(String.valueOf(json.get("dataObject")));
                } else {
                    Log.i("HttpPost", "HttpPost方式获取数据失败：" + (String.valueOf(json.get("errorDescription"))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (da != null && da.length() > 0) {
            // detail is created before its fields are read. A missing key stops the remaining
            // setters (order: id, author, content, pubDate, title, link), but the partly filled
            // detail is still returned rather than null.
            detail = new ArticleDetail();
            try {
                JSONObject appObject = new JSONObject(String.valueOf(da.get(0)));
                detail.setId(String.valueOf(appObject.get("id")));
                detail.setAuthor(String.valueOf(appObject.get("author")));
                detail.setContent(String.valueOf(appObject.get("content")));
                detail.setPubDate(String.valueOf(appObject.get("pubDate")));
                detail.setTitle(String.valueOf(appObject.get("title")));
                detail.setLink(String.valueOf(appObject.get("link")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return detail;
    }
}
