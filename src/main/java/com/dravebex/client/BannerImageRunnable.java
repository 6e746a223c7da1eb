/*
 * Copies the activity's loaded bitmap into the banner view and refreshes banner visibility, but
 * only while showContent is set.
 */
package com.dravebex.client;

/* 更新广告图片 */
final class BannerImageRunnable implements Runnable {

    private ContentActivity activity;

    BannerImageRunnable(ContentActivity activity) {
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
