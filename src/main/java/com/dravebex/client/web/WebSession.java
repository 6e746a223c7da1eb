package com.dravebex.client.web;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文章 HTML 中的远程图片下载到本地目录，并把 src 换成本地文件
 */
public class WebSession {
    /**
     * Group 1 is the tag up to the equals sign, group 2 the quote character, group 3 the URL; the
     * backreference \2 requires the closing quote to match the opening one, so unquoted or
     * relative src values are not matched.
     */
    private static final Pattern IMG = Pattern.compile("(<img\\b[^>]*?\\bsrc\\s*=\\s*)([\"'])(https?://[^\"']+)\\2",
            Pattern.CASE_INSENSITIVE);

    /**
     * volatile so a cancel from the UI thread is seen by the thread running cacheImages.
     */
    private volatile boolean cancelled;

    /**
     * 返回替换后的 HTML；每处理完一张图片向 handler 发送进度 "N%"
     */
    public String cacheImages(Handler handler, String html, String dir) {
        if (html == null) {
            return null;
        }
        Matcher m = IMG.matcher(html);
        // Only the URL spans are collected first, so the total is known for progress before any
        // download starts.
        List<int[]> spans = new ArrayList<int[]>();
        while (m.find()) {
            spans.add(new int[]{m.start(3), m.end(3)});
        }
        if (spans.isEmpty()) {
            return html;
        }
        StringBuilder out = new StringBuilder();
        int last = 0;
        int total = spans.size();
        // last marks the end of the previous URL, and the text between spans is copied unchanged:
        // with spans [10,30] and [50,70] the loop copies 0..10, a path, 30..50 and a path, then 70
        // to the end follows the loop.
        for (int n = 0; n < total && !cancelled; n++) {
            int[] s = spans.get(n);
            String url = html.substring(s[0], s[1]);
            // HTML-escaped ampersands are decoded before the request, and the file name is derived
            // from the decoded URL too.
            File file = download(url.replace("&amp;", "&"), dir);
            out.append(html, last, s[0]);
            // On failure the URL is kept exactly as it appeared, entities included.
            out.append(file != null ? "file://" + file.getPath() : url);
            last = s[1];
            if (handler != null) {
                // Integer percent after each image, sent with what 0: with 3 images the messages
                // are 33%, 66% and 100%.
                handler.sendMessage(handler.obtainMessage(0, (n + 1) * 100 / total + "%"));
            }
        }
        // Also reached after a cancel, so the unprocessed rest of the HTML is appended as is.
        out.append(html, last, html.length());
        return out.toString();
    }

    /**
     * 停止处理剩下的图片
     */
    public void cancel() {
        cancelled = true;
    }

    /* 下载到 dir，已存在则直接使用；失败返回 null */
    private File download(String url, String dir) {
        File file = new File(dir, fileName(url));
        // An existing non-empty file counts as complete; a zero-length one is downloaded again.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        // Data goes to a .tmp file and is renamed only after a full copy, so a partial download
        // never appears under the final name.
        File tmp = new File(dir, file.getName() + ".tmp");
        HttpURLConnection conn = null;
        try {
            new File(dir).mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream os = new FileOutputStream(tmp);
            byte[] b = new byte[8192];
            int len;
            while ((len = in.read(b)) != -1) {
                os.write(b, 0, len);
            }
            os.close();
            in.close();
            // A failed rename is reported as a failed download.
            return tmp.renameTo(file) ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial temp file after a network or write error.
            tmp.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /* URL 的 MD5 加上原扩展名 */
    private static String fileName(String url) {
        // Query and fragment are dropped only for choosing the extension; the hash below covers
        // the full URL.
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // An extension is kept only when its dot lies within the last six characters of the last
        // segment: photo.JPG gives .jpg, while file.gzipped gives nothing.
        String ext = dot >= 0 && name.length() - dot <= 6 ? name.substring(dot).toLowerCase() : "";
        // Drops extensions with other characters, such as .jp-g, so the name is always hex digits
        // plus an optional short alphanumeric suffix.
        if (!ext.matches("\\.[a-z0-9]*")) {
            ext = "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                // Each digest byte becomes two lowercase hex digits, 32 characters in all.
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb + ext;
        } catch (Exception e) {
            // Fallback when MD5 or UTF-8 is unavailable: the String hash in hex, which can be the
            // same for different URLs.
            return Integer.toHexString(url.hashCode()) + ext;
        }
    }
}
