/*
 * Device and install helpers: a connectivity check, the CHANNEL manifest meta-data, launcher
 * shortcut install and removal broadcasts, and the start of an apk download. Shortcut state lives
 * only in the app_settings preferences, set by addShortcut and cleared by removeShortcut, since
 * the launcher is never queried. download hands the URL to the system DownloadManager, then saves
 * an AppRecord in DataStore, looked up by that URL and carrying the DownloadManager id, reports
 * the click through StatApi on a background thread when a helper id is given, and shows a toast.
 */
package com.dravebex.client.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dravebex.client.R;
import com.dravebex.client.SplashActivity;
import com.dravebex.client.api.StatApi;
import com.dravebex.client.model.AppRecord;
import com.dravebex.client.state.DownloadState;
import com.dravebex.client.store.DataStore;

/**
 * 网络、渠道、桌面快捷方式和下载相关的工具方法
 */
public class DownloadHelper {
    /**
     * Same preferences file as CommonUtil's first-launch flag; the two helpers share it under
     * different keys.
     */
    private static final String PREFS = "app_settings";
    private static final String KEY_SHORTCUT = "shortcut_installed";

    /** 当前是否有可用网络 */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 清单文件 application 下的 meta-data "CHANNEL"，没有则返回 "" */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed, otherwise ApplicationInfo.metaData stays null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object value = meta == null ? null : meta.get("CHANNEL");
            // Bundle.get returns whatever type the manifest value was parsed as, so a numeric
            // channel comes back through toString.
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 是否已由本应用创建过快捷方式（无法向桌面查询，只记录自己的操作） */
    public static boolean hasShortcut(Context context) {
        return prefs(context).getBoolean(KEY_SHORTCUT, false);
    }

    /**
     * Broadcasts the launcher uninstall action with the same name and launch intent addShortcut
     * uses, then clears the flag whether or not any launcher handled it.
     */
    public static void removeShortcut(Context context) {
        context.sendBroadcast(shortcut(context, "com.android.launcher.action.UNINSTALL_SHORTCUT"));
        prefs(context).edit().putBoolean(KEY_SHORTCUT, false).commit();
    }

    /**
     * The flag is set as soon as the broadcast is sent, so it records the request, not an icon
     * known to exist.
     */
    public static void addShortcut(Context context, int iconRes) {
        Intent intent = shortcut(context, "com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        context.sendBroadcast(intent);
        prefs(context).edit().putBoolean(KEY_SHORTCUT, true).commit();
    }

    /**
     * Builds the part both shortcut actions share: the app name as label and a MAIN/LAUNCHER
     * intent for SplashActivity as the target.
     */
    private static Intent shortcut(Context context, String action) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(context, SplashActivity.class);
        Intent intent = new Intent(action);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 用系统 DownloadManager 下载 url 到公共下载目录，并在 downloadlog 中记录为下载中
     */
    public static void download(final Context context, View view, DataStore store, final String imei, final String helperId,
            String url, String title, String fileName, String iconUrl, boolean isNew) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // The file goes to the shared Downloads folder under fileName; an existing file of that
        // name is not checked here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns the id DownloadManager uses for this download; it is stored on the
        // record so the download can be matched to it later.
        long id = dm.enqueue(request);

        AppRecord record = new AppRecord();
        record.setHelperId(helperId);
        record.setTitle(title);
        // The apk URL is stored as the path and is also the key getApp looks up below.
        record.setApkPath(url);
        record.setFileName(fileName);
        record.setIconUrl(iconUrl);
        record.setStatus(DownloadState.RUNNING.toString());
        record.setDownloadId(id);
        try {
            // 没有旧记录时也新建，下载完成后才能找到它
            if (isNew || store.getApp(url) == null) {
                store.saveApp(record);
            } else {
                store.updateApp(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clicks are reported only for items with a helper id, and the network call runs off the
        // calling thread.
        if (!TextUtils.isEmpty(helperId)) {
            new Thread() {
                @Override
                public void run() {
                    new StatApi().assistantClick(context, imei, helperId);
                }
            }.start();
        }
        // Toast needs a thread with a Looper, so download is meant to be called on the UI thread.
        Toast.makeText(context, "开始下载：" + title, Toast.LENGTH_SHORT).show();
    }
}
