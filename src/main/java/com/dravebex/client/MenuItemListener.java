/*
 * Handles menu taps by comparing the tapped item's title with menu string resources. The favorite,
 * app, about, apk and sweep titles open FavlistActivity, DownloadlistActivity, AboutActivity,
 * ApplistActivity and QrcodeActivity with a slide transition. Share builds a share text and image
 * URL, home returns to the main content, and clear empties the cache and shows a toast. A title
 * matching none of these does nothing.
 */
package com.dravebex.client;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dravebex.client.model.MenuItem;
import com.dravebex.client.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class MenuItemListener implements AdapterView.OnItemClickListener {
    private MainActivity activity;

    MenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The title comes from activity.menuItems at the clicked position, so that list must
        // follow the adapter's order. The first matching string wins.
        String menuItem = ((MenuItem) activity.menuItems.get(i)).getTitle();

        if (menuItem.equals(activity.getString(R.string.menu_favorite))) {
            Intent intent = new Intent(activity, FavlistActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (menuItem.equals(activity.getString(R.string.menu_app))) {
            Intent intent = new Intent(activity, DownloadlistActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (menuItem.equals(activity.getString(R.string.menu_about))) {
            Intent intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (menuItem.equals(activity.getString(R.string.menu_apk))) {
            Intent intent = new Intent(activity, ApplistActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (menuItem.equals(activity.getString(R.string.menu_share))) {
            // The share text fills text_share with the app name twice. The image URL gets a name
            // parameter holding the app name URL-encoded as UTF-8, so "A B" becomes "A+B".
            String shareMsg = activity.getString(R.string.app_name);
            String shareImageUrl = activity.getString(R.string.app_share_path);
            String shareFmtStr = activity.getString(R.string.text_share);
            try {
                String shareContent = String.format(shareFmtStr, shareMsg, shareMsg);
                shareImageUrl = shareImageUrl + "&name=" + URLEncoder.encode(shareMsg, "utf-8");
                CommonUtil.share(activity.self, shareContent, shareImageUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (menuItem.equals(activity.getString(R.string.menu_home))) {
            activity.slidingMenu.showContent();
        } else if (menuItem.equals(activity.getString(R.string.menu_clear))) {
            // clearCache returns before the toast is shown.
            MainActivity.clearCache(activity);
            Toast.makeText(activity.self, activity.getString(R.string.menu_msg_01), Toast.LENGTH_SHORT).show();
        } else if (menuItem.equals(activity.getString(R.string.menu_sweep))) {
            Intent intent = new Intent(activity, QrcodeActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }
}
