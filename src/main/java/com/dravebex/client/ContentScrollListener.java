/*
 * Forwards every scroll change of the content view to ContentActivity.updateBannerVisibility with
 * true. The banner image update passes false instead.
 */
package com.dravebex.client;

import com.dravebex.client.widget.OnScrollChangedListener;

/**
 * 页面滚动回调
 */
final class ContentScrollListener implements OnScrollChangedListener {
    private ContentActivity activity;

    ContentScrollListener(final ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged() {
        ContentActivity.updateBannerVisibility(activity, true);
    }
}
