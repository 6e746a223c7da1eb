/*
 * Static helpers used across the app: a form-encoded POST that returns the reply text, an image
 * download, an ImageView loader that checks an AppDatabase cache before downloading on a plain
 * thread, a first-launch flag in the app_settings preferences, recursive directory emptying and a
 * share chooser. The loader calls fetchBitmap and writes each result back into the cache, so later
 * loads of the same key come straight from disk. Both network helpers catch every exception and
 * report any failure as null.
 */
package com.dravebex.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import lib.cache.store.AppDatabase;

/**
 * 应用自带的工具类：网络请求、图片加载、首次启动标记、清理缓存、分享
 */
public class CommonUtil {
    /**
     * Connect and read timeout in milliseconds, 10 seconds, used by both network helpers.
     */
    private static final int TIMEOUT = 10000;
    private static final String PREFS = "app_settings";
    private static final String KEY_FIRST = "first_launch";

    /**
     * 以表单方式 POST body，返回应答文本；任何失败（含非 2xx 状态）返回 null
     */
    public static String post(Context context, String url, Map<String, String> body) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            if (body != null) {
                for (Map.Entry<String, String> e : body.entrySet()) {
                    // Pairs are joined with '&' in the map's iteration order, e.g. {a=1, b=x y}
                    // gives a=1&b=x+y.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // A null value is sent as an empty field, so {a=null} becomes "a=".
                    String v = e.getValue() == null ? "" : e.getValue();
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
                }
            }
            byte[] data = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends the encoded byte count as Content-Length instead of
            // buffering or chunking the body.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            // Any status outside 200..299 counts as failure, and the error body is not read.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return buf.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 下载并解码图片，失败返回 null
     */
    public static Bitmap fetchBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request, a GET because no method is set.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, which callers see the same as a
            // network failure.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 先显示缓存中的图片；没有则在后台线程下载，存入缓存后在 UI 线程设置（view 已改显示其他 key 时不设置）
     */
    public static void loadImage(final AppDatabase db, final ImageView view, final String key, final String url) {
        // The tag records which key the view should show now; the background callback compares
        // against it so a reused view does not get an older image.
        view.setTag(key);
        // Without a database or a key the cache is skipped and the image is always downloaded.
        Bitmap cached = (db == null || key == null) ? null : db.getBitmap(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (url == null || url.length() == 0) {
            return;
        }
        // Each uncached load starts its own thread.
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = fetchBitmap(url);
                if (bitmap == null) {
                    return;
                }
                // Cached before posting, so a later load of the same key is served from disk even
                // if this view has moved on.
                if (db != null && key != null) {
                    db.put(key, bitmap);
                }
                // ImageView may only be changed on the UI thread, so the result is posted to the
                // view's message queue.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null-safe tag comparison: a null key only matches a view whose tag is
                        // still null.
                        if (key == null ? view.getTag() == null : key.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 是否首次启动
     */
    public static boolean isFirstLaunch(Context context) {
        // Defaults to true when the flag was never written, so a fresh install reports a first
        // launch until setFirstLaunch(false) runs.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_FIRST, true);
    }

    /**
     * 保存首次启动标记
     */
    public static void setFirstLaunch(Context context, boolean first) {
        // commit writes synchronously, blocking the caller until the preferences file is saved.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST, first).commit();
    }

    /**
     * 删除目录下的文件（保留目录本身）
     */
    public static void clearDir(String dir) {
        // listFiles returns null when the path does not exist or is not a directory, which ends
        // the call quietly.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are emptied first because File.delete only removes an empty
                // directory.
                clearDir(f.getPath());
            }
            // Deletes each file and each now-empty subdirectory; a failed delete is ignored.
            f.delete();
        }
    }

    /**
     * 调用系统分享
     */
    public static void share(Context context, String text, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        // The text doubles as the subject; the body is the text and the link on two lines.
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
        Intent chooser = Intent.createChooser(intent, "分享");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
