/*
 * Keeps one download-complete broadcast receiver per activity in a static map. When
 * DownloadManager reports a finished id, onComplete finds the matching AppRecord through DataStore
 * and stores SUCCESS or UNKNOWN according to DownloadManager's status. On success it also starts
 * the package installer for the file in the public Downloads directory. register and unregister
 * are both synchronized on the class, which guards the shared map.
 */
package com.dravebex.client.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.dravebex.client.model.AppRecord;
import com.dravebex.client.state.DownloadState;
import com.dravebex.client.store.DataStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 为各 Activity 注册下载完成广播：更新下载记录并打开安装界面
 */
public class DownloadRegistry {
    /**
     * An activity stays referenced here until unregister is called for it.
     */
    private static final Map<Activity, BroadcastReceiver> receivers = new HashMap<Activity, BroadcastReceiver>();

    public static synchronized void register(Activity activity) {
        // A null activity, or one that is already registered, is ignored. Repeated calls therefore
        // register at most one receiver per activity.
        if (activity == null || receivers.containsKey(activity)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the intent carries no id, and onComplete ignores it.
                onComplete(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33, registerReceiver takes an export flag. The receiver is exported here so
        // that the system download service's broadcast reaches it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        receivers.put(activity, receiver);
    }

    public static synchronized void unregister(Activity activity) {
        // Removing the entry first means a second call for the same activity finds nothing and
        // does nothing. Errors from unregisterReceiver are printed, not thrown.
        BroadcastReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 下载成功时标记为已下载并打开安装界面，失败时恢复为未下载；未知 id 或已处理过的不处理 */
    private static void onComplete(Context context, long downloadId) {
        if (downloadId == -1) {
            return;
        }
        DataStore store = new DataStore(context);
        AppRecord record = store.getAppByDownloadId(downloadId);
        // 多个 Activity 同时注册时只处理一次
        if (record == null || DownloadState.SUCCESS.toString().equals(record.getStatus())) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        // done is false when the id no longer exists in DownloadManager (empty cursor) or the
        // status is anything other than successful, such as failed. Those downloads are stored as
        // UNKNOWN.
        boolean done = c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        c.close();
        record.setStatus((done ? DownloadState.SUCCESS : DownloadState.UNKNOWN).toString());
        store.updateApp(record);
        if (!done) {
            return;
        }

        // The file is looked up by the record's fileName in the public Downloads directory, so the
        // download must have been saved there under that name.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), record.getFileName());
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type on this file URI routes the view intent to the package installer.
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // The broadcast's context is not necessarily an activity, and starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
