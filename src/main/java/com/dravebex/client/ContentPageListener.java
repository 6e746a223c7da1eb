package com.dravebex.client;

import com.dravebex.client.widget.OnLoadNextListener;

/**
 * 翻页回调
 */
final class ContentPageListener implements OnLoadNextListener {
    private ContentActivity activity;

    ContentPageListener(final ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void loadNext() {
        ContentActivity.updateBannerVisibility(activity, true);
    }
}
