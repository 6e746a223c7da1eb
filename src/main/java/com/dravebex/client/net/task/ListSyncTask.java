/*
 * Runs off the UI thread, turns its first parameter into a DataStore write mode, then makes one
 * saveArticles call. Exceptions, including a non-numeric page size, are printed and swallowed, so
 * the caller gets no signal of failure.
 */
package com.dravebex.client.net.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dravebex.client.store.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 在后台把主列表的变化写入本地数据库，使数据库中的列表与屏幕上的一致。
 * execute("0")：articles 即整个列表；execute("1", pageSize)：下拉刷新，满页时替换全部，否则插在前面；
 * execute("2")：上拉加载，追加在最后。deleteList 中的文章先被删除。
 */
public class ListSyncTask extends AsyncTask<String, Integer, Void> {
    private DataStore dataStore;
    private List articles;
    private JSONArray deleteList;

    public ListSyncTask(Context context, List articles, JSONArray deleteList) {
        this.dataStore = new DataStore(context);
        // 复制一份：界面线程之后再改原列表也不影响这里
        this.articles = articles == null ? new ArrayList() : new ArrayList(articles);
        this.deleteList = deleteList;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Any first parameter other than "0" or "1" appends.
            int mode = DataStore.APPEND;
            if ("0".equals(params[0])) {
                mode = DataStore.REPLACE;
            } else if ("1".equals(params[0])) {
                // Example: with page size "20", 20 articles replace the whole table, while 7
                // articles go before the existing ones. Without a second parameter, mode "1"
                // always prepends.
                boolean fullPage = params.length > 1 && articles.size() == Integer.parseInt(params[1]);
                mode = fullPage ? DataStore.REPLACE : DataStore.PREPEND;
            }
            dataStore.saveArticles(articles, deleteList, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
