/*
 * Background thread that, while showContent is set, fetches the banner description with type "1"
 * and downloads its image into the activity's bitmap field. It then posts bannerRunnable to the
 * handler whether or not anything was fetched.
 */
package com.dravebex.client;

import com.dravebex.client.api.ArticleApi;
import com.dravebex.client.util.CommonUtil;

import org.json.JSONException;

final class BannerLoadThread extends Thread {
    private ContentActivity activity;

    BannerLoadThread(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArticleApi api = new ArticleApi();
        //如果是要显示多媒体广告，才去获取内容
        if (this.activity.showContent) {
            this.activity.articleJson = api.fetchMainImage(this.activity.self, this.activity.deviceId, "1");
            try {
                if (this.activity.articleJson != null) {
                    // get throws JSONException when imgUrl is absent. The catch then leaves bitmap
                    // as it was, and the post below still runs.
                    String imgUrl = String.valueOf(this.activity.articleJson.get("imgUrl"));
                    this.activity.bitmap = CommonUtil.fetchBitmap(imgUrl);
                } else {
                    ContentActivity.clearShowContent(this.activity, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.activity.handler.post(this.activity.bannerRunnable);
    }
}
