/*
 * Robolectric tests of the app list, download, QR code and about screens against the server that
 * AppTestCase starts. They open activities directly by class, read rows through the ListView's
 * child views, and wait on background work with waitFor before asserting. Downloads are checked
 * three ways: the shadow DownloadManager's queued requests, the DataStore record looked up by apk
 * URL, and the server's count of assistant_click reports per id. Completion is simulated by
 * setting a request's status on the shadow and broadcasting ACTION_DOWNLOAD_COMPLETE with its id.
 */
package com.dravebex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravebex.client.store.DataStore;

import java.util.ArrayList;
import java.util.List;

import lib.cache.store.AppDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppsTest extends AppTestCase {
    /**
     * Base of the apk URLs the server provides; FIT is the apk behind the third row of the list
     * shown on opening.
     */
    static final String APK = "http://127.0.0.1:18637/files/apk/", FIT = APK + "fitness.apk";

    static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the list to become visible, taken as the sign that loading has finished, and
     * returns the titles of the rows laid out, not of every adapter item.
     */
    static List<String> titles(ApplistActivity a) throws Exception {
        ListView list = a.findViewById(R.id.assistantList);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // A short extra idle lets the list lay out its rows before they are read.
        idleFor(100);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.tv_AppTitle));
        return titles;
    }

    /** Each tab lists its apps; a row shows the app, and a tap downloads its apk and counts the click. */
    @Test
    public void tabsListAppsAndTapDownloads() throws Exception {
        ApplistActivity a = open(ApplistActivity.class);
        // The list shown on opening equals the one shown again after tv_awardaction is tapped
        // below.
        assertEquals(List.of("出行地图", "欢乐象棋", "每日健身"), titles(a));
        a.findViewById(R.id.tv_hotapp).performClick();
        assertEquals(List.of("美拍相机", "掌上书城", "准点闹钟"), titles(a));
        a.findViewById(R.id.tv_awardaction).performClick();
        assertEquals(List.of("出行地图", "欢乐象棋", "每日健身"), titles(a));
        a.findViewById(R.id.tv_coolgame).performClick();
        assertEquals(List.of("晴雨天气", "随手笔记", "轻听音乐"), titles(a));
        ListView list = a.findViewById(R.id.assistantList);
        View row = list.getChildAt(0);
        // Summary, size and download count are joined with '|' so one assertion covers all three
        // fields of the first row.
        assertEquals("精准的天气预报|大小：12.5M|1.2万", text(row, R.id.tv_AppSummary) + "|"
                + text(row, R.id.tv_AppSize) + "|" + text(row, R.id.tv_downtimes));
        // Waits for the icon, loaded on a background thread, to reach the row before tapping it.
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_AppIcon)).getDrawable() instanceof BitmapDrawable);
        // Tapping the first row must queue exactly one download.
        list.performItemClick(row, 0, 0);
        assertEquals("开始下载：晴雨天气", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The record is looked up by apk URL, and the id it stores must name a request for that
        // same URI.
        long id = new DataStore(context()).getApp(APK + "weather.apk").getDownloadId();
        assertEquals(APK + "weather.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
        // The click report is sent from its own thread, so the test polls until the server has
        // counted exactly one.
        waitFor(() -> server.count("assistant_click", "201") == 1);
    }

    /** A completed download is marked done, opens the installer and shows in the downloads list with its icon; a failed one goes back to 未下载. */
    @Test
    public void completedDownloadInstallsAndIsListed() throws Exception {
        ApplistActivity a = open(ApplistActivity.class);
        titles(a);
        ListView list = a.findViewById(R.id.assistantList);
        // Taps the third row, the app whose apk is FIT.
        list.performItemClick(list.getChildAt(2), 2, 0);
        DataStore store = new DataStore(context());
        // Right after the tap the record's status text is 下载中.
        assertEquals("下载中", store.getApp(FIT).getStatus());
        long id = store.getApp(FIT).getDownloadId();
        DownloadManager dm = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        // Marks the shadow request successful before the completion broadcast, so the app reads it
        // as done.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // nextStarted also runs the main looper, which delivers the broadcast; the intent returned
        // is the installer the app opened.
        Intent install = nextStarted();
        assertEquals("已下载", store.getApp(FIT).getStatus());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is named after the app title with .apk appended.
        assertTrue(install.getData().getPath().endsWith("/每日健身.apk"));
        // The downloads list opens without the phone-state permission too.
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        DownloadlistActivity d = open(DownloadlistActivity.class);
        idleFor(100);
        View row = ((ListView) d.findViewById(R.id.downloadList)).getChildAt(0);
        assertEquals("每日健身|已下载", text(row, R.id.tv_downloadtitle) + "|" + text(row, R.id.tv_downloadstatus));
        waitFor(() -> ((ImageView) row.findViewById(R.id.iv_AppIcon)).getDrawable() instanceof BitmapDrawable);
        // The tap on the FIT row must reach the server as exactly one click report.
        waitFor(() -> server.count("assistant_click", "209") == 1);
        // Second case: the row behind chess.apk, whose download is made to fail.
        list.performItemClick(list.getChildAt(1), 1, 0);
        id = store.getApp(APK + "chess.apk").getDownloadId();
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // A failed download opens nothing, and the record goes back to 未下载.
        assertNull(nextStarted());
        assertEquals("未下载", store.getApp(APK + "chess.apk").getStatus());
    }

    /** The QR code path is cached and its image shown; share opens a chooser naming the app. */
    @Test
    public void qrcodeShowsCodeAndShares() throws Exception {
        QrcodeActivity q = open(QrcodeActivity.class);
        ImageView code = q.findViewById(R.id.iv_qrcode);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        // The QR image path is kept in AppDatabase under qrcodeUrl, read here through the same
        // per-process instance.
        assertTrue(AppDatabase.get(context()).get("qrcodeUrl").endsWith("qrcode/qrcode.png"));
        q.findViewById(R.id.btn_share).performClick();
        // The share button must open a chooser, which carries the send intent in EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("每日资讯"));
    }

    /** About names the app twice, toasts the version and closes on back. */
    @Test
    public void aboutShowsNameVersionAndCloses() {
        AboutActivity a = open(AboutActivity.class);
        // Splitting with limit -1 keeps trailing empty parts, so 3 parts means the name appears
        // exactly twice, even when it ends the text.
        assertEquals(3, text(a.getWindow().getDecorView(), R.id.tv_about_content).split("每日资讯", -1).length);
        a.findViewById(R.id.showversion).performClick();
        assertEquals("当前软件版本是：1.0.0", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_backbutton).performClick();
        // The back button finishes the activity.
        assertTrue(a.isFinishing());
    }
}
