/*
 * Key-value cache kept as files in an appcache folder under the app cache directory, one file per
 * key named by the key's MD5, holding UTF-8 text, PNG-compressed images or JSON text. Each typed
 * put ends in write and each get in read, so all three kinds share one key space: a key put as a
 * string reads back through getJson if its text parses. Writing a null value removes the key, and
 * a missing or unreadable file reads as null. get hands out one instance per process, bound to the
 * application context.
 */
package lib.cache.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的文件缓存：缓存目录下的 appcache 文件夹里每个键一个文件（文件名为键的 MD5）。
 * 值可以是字符串、图片（PNG）或 JSON；不存在时取出 null。
 */
public class AppDatabase {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared instance, changed only inside the synchronized get.
     */
    private static AppDatabase instance;
    private final Context context;

    private AppDatabase(Context context) {
        this.context = context;
    }

    /**
     * 每个进程一个实例，使用 application context（application 换了时才重建，如测试之间）。
     */
    public static synchronized AppDatabase get(Context context) {
        // Falls back to the given context only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Reference comparison: calls with any context of the same application reuse one instance,
        // while a different application object gets a new one.
        if (instance == null || instance.context != app) {
            instance = new AppDatabase(app);
        }
        return instance;
    }

    public void put(String key, String value) {
        // Stored as UTF-8 bytes; a null value deletes the entry through write.
        write(key, value == null ? null : value.getBytes(UTF8));
    }

    public String get(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF8);
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality setting, so the 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    public Bitmap getBitmap(String key) {
        byte[] data = read(key);
        // decodeByteArray returns null for bytes that are not an image, such as a key written as a
        // string.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public void put(String key, JSONObject json) {
        put(key, json == null ? null : json.toString());
    }

    public JSONObject getJson(String key) {
        String text = get(key);
        try {
            // Text that is not a JSON object, such as plain text or an array, reads as null
            // instead of throwing.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void remove(String key) {
        // Deleting an absent file does nothing, so removing a missing key has no effect.
        file(key).delete();
    }

    /**
     * 删除所有缓存。
     */
    public void clear() {
        // Deletes only the files directly inside the cache folder, which are all that write
        // creates; the folder itself is kept.
        File[] files = dir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File dir() {
        return new File(context.getCacheDir(), "appcache");
    }

    private File file(String key) {
        String name;
        try {
            StringBuilder hex = new StringBuilder();
            // String.valueOf maps a null key to the text "null", so null and "null" share one
            // file.
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF8))) {
                // OR-ing 0x100 forces three hex digits and substring(1) keeps the last two, so the
                // byte 0x0a becomes "0a", not "a".
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            name = hex.toString();
        } catch (Exception e) {
            // If MD5 is unavailable the name is the String hash in hex, which can be the same for
            // different keys.
            name = Integer.toHexString(String.valueOf(key).hashCode());
        }
        return new File(dir(), name);
    }

    /* 先写临时文件再改名，读的线程不会读到写了一半的文件 */
    private void write(String key, byte[] data) {
        if (data == null) {
            remove(key);
            return;
        }
        File target = file(key);
        File tmp = null;
        OutputStream out = null;
        try {
            // Creates the appcache folder on the first write.
            target.getParentFile().mkdirs();
            // A unique temp name per call keeps two concurrent writes of the same key from sharing
            // one temp file.
            tmp = File.createTempFile(target.getName(), ".tmp", target.getParentFile());
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            // Set to null after a successful close so the finally block does not close it again.
            out = null;
            // On a failed rename the new value is dropped and any earlier file stays as it was.
            if (!tmp.renameTo(target)) {
                tmp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (tmp != null) {
                tmp.delete();
            }
        } finally {
            closeQuietly(out);
        }
    }

    private byte[] read(String key) {
        File f = file(key);
        // A missing key, or a path that is not a regular file, reads as null.
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A read error is reported the same as a missing value.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
