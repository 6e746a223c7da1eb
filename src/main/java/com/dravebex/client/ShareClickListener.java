/*
 * Shares the app from the QR code screen when tapped. The share text fills text_share with the app
 * name twice, and the image URL gets a name parameter holding the app name URL-encoded as UTF-8.
 */
package com.dravebex.client;

import android.view.View;

import com.dravebex.client.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class ShareClickListener implements View.OnClickListener {
    private QrcodeActivity activity;

    ShareClickListener(QrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String shareMsg = this.activity.getString(R.string.app_name);
        String shareImageUrl = this.activity.getString(R.string.app_share_path);
        String shareFmtStr = this.activity.getString(R.string.text_share);
        try {
            String shareContent = String.format(shareFmtStr, shareMsg, shareMsg);
            // The name is appended with "&", so app_share_path must already contain a query
            // string.
            shareImageUrl = shareImageUrl + "&name=" + URLEncoder.encode(shareMsg, "utf-8");
            CommonUtil.share(this.activity.self, shareContent, shareImageUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
