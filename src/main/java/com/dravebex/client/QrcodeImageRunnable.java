package com.dravebex.client;

import com.dravebex.client.util.CommonUtil;

final class QrcodeImageRunnable implements Runnable {
    private QrcodeActivity activity;

    QrcodeImageRunnable(QrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 设置二维码
        String qrcodeUrl = this.activity.appCache.get("qrcodeUrl");
        // A new non-null codePath replaces the cached URL; a null codePath keeps the cached one, and
        // with neither the image call gets null.
        if (qrcodeUrl == null || !qrcodeUrl.equals(this.activity.codePath)) {
            if (this.activity.codePath != null) {
                this.activity.appCache.put("qrcodeUrl", this.activity.codePath);
                qrcodeUrl = this.activity.codePath;
            }
        }
        CommonUtil.loadImage(this.activity.appCache, this.activity.qrcodeImage, "qrcodeImg", qrcodeUrl);
    }
}
