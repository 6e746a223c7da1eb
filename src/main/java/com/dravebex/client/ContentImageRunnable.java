package com.dravebex.client;

/* 更新广告图片 */
final class ContentImageRunnable implements Runnable {

    private ContentActivity activity;

    ContentImageRunnable(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        if (this.activity.showContent) {
            this.activity.bannerView.setImageBitmap(this.activity.bitmap);
            ContentActivity.updateBannerVisibility(this.activity, false);
        }
    }
}
