/*
 * SQLite helper at schema version 1 that backs the article list, saved article details, favorites,
 * download log and user row. The on-screen order of the article list lives in the pos column:
 * saveArticles rewrites or extends it, and getArticles and getNextId read it in ascending order.
 * Favorites store only an id with an increasing seq and take their display fields from the detail
 * table through a join. Each access goes through getWritableDatabase, and cursors are closed in
 * finally blocks.
 */
package com.dravebex.client.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravebex.client.R;
import com.dravebex.client.model.AppRecord;
import com.dravebex.client.model.ArticleDetail;
import com.dravebex.client.model.ArticleItem;
import com.dravebex.client.state.DataTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 本地数据库：每个 DataTable 一张表（文章列表、文章详情、收藏、下载记录、用户）。
 * 所有值都以参数传入 SQL。
 */
public class DataStore extends SQLiteOpenHelper {
    /* saveArticles 的写入方式：整个替换 / 插在最前 / 追加在后 */
    public static final int REPLACE = 0;
    public static final int PREPEND = 1;
    public static final int APPEND = 2;

    /**
     * Table names come from the DataTable enum's toString, so renaming an enum constant renames
     * its table.
     */
    private static final String ARTICLES = DataTable.ARTICLES.toString();
    private static final String DETAIL = DataTable.ARTICLEDETAIL.toString();
    private static final String FAVORITES = DataTable.FAVORITES.toString();
    private static final String DOWNLOADS = DataTable.DOWNLOADLOG.toString();
    private static final String USER = DataTable.USER.toString();

    /**
     * Each array's order fixes the cursor indexes read back: ARTICLE_COLUMNS in queryArticles,
     * DETAIL_COLUMNS in getArticleDetail, and APP_COLUMNS in queryApps.
     */
    private static final String[] ARTICLE_COLUMNS = {"id", "title", "pubDate", "author", "code", "readFlag", "imageJson"};
    private static final String[] DETAIL_COLUMNS = {"id", "title", "author", "content", "pubDate", "link"};
    private static final String[] APP_COLUMNS = {"helperId", "title", "apkPath", "fileName", "iconUrl", "status", "downloadId"};

    private Context context;

    public DataStore(Context context) {
        // Raising this version number triggers onUpgrade, which drops every table along with its
        // data.
        super(context, "dravebex.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pos：文章在主列表中的位置，从小到大即屏幕上的顺序
        db.execSQL("CREATE TABLE " + ARTICLES + " (id TEXT PRIMARY KEY, pos INTEGER, title TEXT, pubDate TEXT,"
                + " author TEXT, code TEXT, readFlag TEXT, imageJson TEXT)");
        db.execSQL("CREATE TABLE " + DETAIL + " (id TEXT PRIMARY KEY, title TEXT, author TEXT, content TEXT,"
                + " pubDate TEXT, link TEXT)");
        // seq 递增，最后收藏的最大
        db.execSQL("CREATE TABLE " + FAVORITES + " (seq INTEGER PRIMARY KEY, id TEXT UNIQUE)");
        // apkPath is the key, so saveApp with an existing address replaces that whole row.
        db.execSQL("CREATE TABLE " + DOWNLOADS + " (apkPath TEXT PRIMARY KEY, helperId TEXT, title TEXT,"
                + " fileName TEXT, iconUrl TEXT, status TEXT, downloadId INTEGER)");
        // This table has no key. saveUser adds a new row on every call, and hasUser only checks
        // whether any row exists.
        db.execSQL("CREATE TABLE " + USER + " (imei TEXT, userId TEXT, appId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table listed in DataTable, losing all stored articles, favorites, downloads
        // and users, then recreates the schema.
        for (DataTable table : DataTable.values()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * 主列表的文章，顺序同屏幕上的列表（最新在前）。返回可修改的 ArrayList。
     */
    public List getArticles() {
        // A null selection returns every row, ordered by ascending pos.
        return queryArticles(null, null);
    }

    /**
     * listFlag "0"：主列表中的文章；"1"：收藏列表中的项。没有时返回 null。
     */
    public ArticleItem getArticleItem(String id, String listFlag) {
        if (id == null) {
            return null;
        }
        String[] args = {id};
        // The favorites filter is appended after the join, so it must name the alias f. The
        // article filter is a plain selection.
        List list = "1".equals(listFlag) ? queryFavorites(" WHERE f.id = ?", args) : queryArticles("id = ?", args);
        return list.isEmpty() ? null : (ArticleItem) list.get(0);
    }

    /**
     * 同一列表中 item 之后那一项的 id，已到最后（或 item 不在列表中）时返回 null。
     */
    public String getNextId(ArticleItem item, String listFlag) {
        if (item == null || item.getId() == null) {
            return null;
        }
        // Favorites are listed newest first (seq descending), so the next one has the largest seq
        // below the current item's seq.
        if ("1".equals(listFlag)) {
            return queryString("SELECT id FROM " + FAVORITES + " WHERE seq < (SELECT seq FROM " + FAVORITES
                    + " WHERE id = ?) ORDER BY seq DESC LIMIT 1", item.getId());
        }
        // The next article has the smallest pos above the current one. If the id is absent, the
        // subquery is NULL, nothing matches, and null is returned.
        return queryString("SELECT id FROM " + ARTICLES + " WHERE pos > (SELECT pos FROM " + ARTICLES
                + " WHERE id = ?) ORDER BY pos LIMIT 1", item.getId());
    }

    /**
     * 同步主列表（一个事务）：先删除 deleteIds 中的文章（数字或字符串均可），再按 mode 写入 articles，
     * 保持给定顺序。REPLACE：articles 成为整个列表；PREPEND：插在已有文章之前；APPEND：追加在最后。
     * 已读的文章写入后仍是已读。
     */
    public void saveArticles(List articles, JSONArray deleteIds, int mode) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // opt returns numbers or strings as Object. String.valueOf makes both match the text
            // id column; for example, 42 becomes "42".
            for (int i = 0; deleteIds != null && i < deleteIds.length(); i++) {
                db.delete(ARTICLES, "id = ?", new String[]{String.valueOf(deleteIds.opt(i))});
            }
            // Read flags are collected after the deletes but before the REPLACE wipe, so an
            // article written back in any mode keeps readFlag "1".
            Set<String> readIds = new HashSet<String>();
            Cursor c = db.query(ARTICLES, new String[]{"id"}, "readFlag = ?", new String[]{"1"}, null, null, null);
            try {
                while (c.moveToNext()) {
                    readIds.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            int count = articles == null ? 0 : articles.size();
            long pos = 0;
            // REPLACE empties the table and leaves pos at 0, so the new items take pos 0 to
            // count-1.
            if (mode == REPLACE) {
                db.delete(ARTICLES, null, null);
            } else if (mode == PREPEND) {
                // PREPEND places new items just below the current minimum. Example: existing pos
                // 0..9 and 3 new items give a start of -3, so they get -3, -2 and -1. An empty
                // table starts at 0 - count.
                pos = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MIN(pos), 0) FROM " + ARTICLES, null) - count;
            } else {
                // APPEND starts one past the current maximum. On an empty table IFNULL gives -1,
                // so the start is 0. Example: a maximum pos of 9 puts new items at 10, 11, and so
                // on.
                pos = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(pos), -1) FROM " + ARTICLES, null) + 1;
            }
            for (int i = 0; i < count; i++) {
                ArticleItem item = (ArticleItem) articles.get(i);
                // Skipped items still use up their index, so pos can have gaps, but the order is
                // unaffected.
                if (item == null || item.getId() == null) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("id", item.getId());
                v.put("pos", pos + i);
                v.put("title", item.getTitle());
                v.put("pubDate", item.getPubDate());
                v.put("author", item.getAuthor());
                v.put("code", item.getCode());
                v.put("readFlag", readIds.contains(item.getId()) ? "1" : item.getReadFlag());
                v.put("imageJson", item.getImageJson());
                // With CONFLICT_REPLACE, an id already in the list moves to its new pos with the
                // new values. A duplicate id within one batch ends up where its last occurrence
                // puts it.
                db.insertWithOnConflict(ARTICLES, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this call, endTransaction rolls back every delete and insert. An exception
            // anywhere above skips it.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 标记为已读（readFlag "1"）。
     */
    public void updateArticle(String id) {
        if (id == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("readFlag", "1");
        // Only the article table is changed, and an unknown id updates no row.
        getWritableDatabase().update(ARTICLES, v, "id = ?", new String[]{id});
    }

    /**
     * 已保存的文章详情，没有时返回 null。
     */
    public ArticleDetail getArticleDetail(String id) {
        if (id == null) {
            return null;
        }
        Cursor c = getWritableDatabase().query(DETAIL, DETAIL_COLUMNS, "id = ?", new String[]{id}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ArticleDetail detail = new ArticleDetail();
            detail.setId(c.getString(0));
            detail.setTitle(c.getString(1));
            detail.setAuthor(c.getString(2));
            detail.setContent(c.getString(3));
            detail.setPubDate(c.getString(4));
            detail.setLink(c.getString(5));
            return detail;
        } finally {
            c.close();
        }
    }

    /**
     * 保存文章详情，同一 id 已存在时替换；null 时什么也不做。
     */
    public void saveArticleDetail(ArticleDetail detail) {
        if (detail == null || detail.getId() == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("id", detail.getId());
        v.put("title", detail.getTitle());
        v.put("author", detail.getAuthor());
        v.put("content", detail.getContent());
        v.put("pubDate", detail.getPubDate());
        v.put("link", detail.getLink());
        // Replacing the row lets the favorites list show the newest saved title, date and author.
        getWritableDatabase().insertWithOnConflict(DETAIL, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteArticleDetail(String id) {
        if (id != null) {
            getWritableDatabase().delete(DETAIL, "id = ?", new String[]{id});
        }
    }

    public boolean isFavorite(String id) {
        // queryString returns null when no row matches, so any matching row means true.
        return id != null && queryString("SELECT 1 FROM " + FAVORITES + " WHERE id = ?", id) != null;
    }

    /**
     * 收藏文章（已收藏时不变）。
     */
    public void markFavorite(String id) {
        if (id == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("id", id);
        // CONFLICT_IGNORE on the UNIQUE id keeps an existing favorite and its seq, so marking it
        // again does not move it to the top.
        getWritableDatabase().insertWithOnConflict(FAVORITES, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void unmarkFavorite(String id) {
        if (id != null) {
            // Only the favorite row is removed; the saved detail stays.
            getWritableDatabase().delete(FAVORITES, "id = ?", new String[]{id});
        }
    }

    /**
     * 收藏列表，最后收藏的在前；标题、日期、来源取自已保存的详情，id 和 contentId 都是文章 id。
     */
    public List getFavorites() {
        // The where text is concatenated straight into the SQL, so the empty string leaves the
        // query valid and unfiltered.
        return queryFavorites("", null);
    }

    /**
     * 所有下载记录，最新的在前。
     */
    public List getDownloads() {
        return queryApps(null, null);
    }

    /**
     * 同 findByApkPath。
     */
    public AppRecord getApp(String apkPath) {
        return findByApkPath(apkPath);
    }

    /**
     * 下载地址对应的记录，没有时返回 null。
     */
    public AppRecord findByApkPath(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        List list = queryApps("apkPath = ?", new String[]{apkPath});
        return list.isEmpty() ? null : (AppRecord) list.get(0);
    }

    /**
     * DownloadManager id 对应的记录，没有时返回 null。
     */
    public AppRecord getAppByDownloadId(long downloadId) {
        // The id is bound as text, and the INTEGER column's affinity makes SQLite compare it as a
        // number. If several records share the id, the most recently inserted one is returned.
        List list = queryApps("downloadId = ?", new String[]{String.valueOf(downloadId)});
        return list.isEmpty() ? null : (AppRecord) list.get(0);
    }

    /**
     * 新增下载记录（同一 apkPath 已存在时替换）。
     */
    public void saveApp(AppRecord app) {
        // appValues carries the fields that updateApp may change. The key apkPath and iconUrl are
        // added only here, so updateApp never changes them.
        ContentValues v = appValues(app);
        v.put("apkPath", app.getApkPath());
        v.put("iconUrl", app.getIconUrl());
        getWritableDatabase().insertWithOnConflict(DOWNLOADS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 更新同一 apkPath 的记录：title、fileName、status、downloadId、helperId。
     */
    public void updateApp(AppRecord app) {
        // A record without apkPath cannot be matched and is ignored. An address that has no row
        // updates nothing.
        if (app.getApkPath() != null) {
            getWritableDatabase().update(DOWNLOADS, appValues(app), "apkPath = ?", new String[]{app.getApkPath()});
        }
    }

    public boolean hasUser() {
        return queryString("SELECT 1 FROM " + USER + " LIMIT 1") != null;
    }

    public void saveUser(String imei, String userId, String appId) {
        ContentValues v = new ContentValues();
        v.put("imei", imei);
        v.put("userId", userId);
        v.put("appId", appId);
        getWritableDatabase().insert(USER, null, v);
    }

    private List queryArticles(String where, String[] args) {
        List list = new ArrayList();
        // 缩略图地址用当前服务器地址重新拼出
        String host = String.format(context.getString(R.string.thumbnail_host), context.getString(R.string.IFIP));
        Cursor c = getWritableDatabase().query(ARTICLES, ARTICLE_COLUMNS, where, args, null, null, "pos");
        try {
            while (c.moveToNext()) {
                ArticleItem item = new ArticleItem();
                item.setId(c.getString(0));
                item.setTitle(c.getString(1));
                item.setPubDate(c.getString(2));
                item.setAuthor(c.getString(3));
                item.setCode(c.getString(4));
                item.setReadFlag(c.getString(5));
                item.setImageJson(c.getString(6));
                // imageJson is kept in raw form as well, so saveArticles can write it back
                // unchanged.
                item.setImageUrls(imageUrls(host, c.getString(6)));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String[] imageUrls(String host, String imageJson) {
        // Null or unparsable JSON gives an empty array instead of an error. Example:
        // ["a.jpg","b.jpg"] with host H gives H + "a.jpg" and H + "b.jpg".
        if (imageJson == null) {
            return new String[0];
        }
        try {
            JSONArray paths = new JSONArray(imageJson);
            String[] urls = new String[paths.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = host + paths.getString(i);
            }
            return urls;
        } catch (Exception e) {
            return new String[0];
        }
    }

    private List queryFavorites(String where, String[] args) {
        List list = new ArrayList();
        // The LEFT JOIN keeps favorites whose detail row is missing; their title, date and author
        // come back null.
        Cursor c = getWritableDatabase().rawQuery("SELECT f.id, d.title, d.pubDate, d.author FROM " + FAVORITES
                + " f LEFT JOIN " + DETAIL + " d ON d.id = f.id" + where + " ORDER BY f.seq DESC", args);
        try {
            while (c.moveToNext()) {
                ArticleItem item = new ArticleItem();
                item.setId(c.getString(0));
                // contentId repeats the article id, and is used to load this favorite's saved
                // detail.
                item.setContentId(c.getString(0));
                item.setTitle(c.getString(1));
                item.setPubDate(c.getString(2));
                item.setAuthor(c.getString(3));
                item.setImageUrls(new String[0]);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private List queryApps(String where, String[] args) {
        List list = new ArrayList();
        // rowid DESC puts the most recently inserted record first. A CONFLICT_REPLACE in saveApp
        // deletes and reinserts the row, so the replaced record moves to the front.
        Cursor c = getWritableDatabase().query(DOWNLOADS, APP_COLUMNS, where, args, null, null, "rowid DESC");
        try {
            while (c.moveToNext()) {
                AppRecord app = new AppRecord();
                app.setHelperId(c.getString(0));
                app.setTitle(c.getString(1));
                app.setApkPath(c.getString(2));
                app.setFileName(c.getString(3));
                app.setIconUrl(c.getString(4));
                app.setStatus(c.getString(5));
                app.setDownloadId(c.getLong(6));
                list.add(app);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static ContentValues appValues(AppRecord app) {
        ContentValues v = new ContentValues();
        v.put("helperId", app.getHelperId());
        v.put("title", app.getTitle());
        v.put("fileName", app.getFileName());
        v.put("status", app.getStatus());
        v.put("downloadId", app.getDownloadId());
        return v;
    }

    /* 第一行第一列，没有结果时为 null */
    private String queryString(String sql, String... args) {
        // args may be empty, as in hasUser, in which case rawQuery binds nothing.
        Cursor c = getWritableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
