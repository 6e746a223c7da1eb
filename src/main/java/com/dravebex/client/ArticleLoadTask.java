/*
 * Loads a page of articles for pull-to-refresh. doInBackground waits one second, reads the stored
 * articles from dataStore and sends their ids plus an anchor id to ArticleApi, keeping the
 * returned map. onPostExecute removes the ids listed in deleteList from activity.articles, merges
 * in the new articles, starts a ListSyncTask and ends the refresh. Both methods compare the string
 * parameter with the PULL_FROM_START mode name to choose the direction.
 */
package com.dravebex.client;

import android.os.AsyncTask;

import com.dravebex.client.api.ArticleApi;
import com.dravebex.client.net.task.ListSyncTask;
import com.dravebex.client.model.ArticleItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Runs one pull-to-refresh: the string parameter names the direction, the page is fetched in the
 * background, and the list is updated in onPostExecute on the UI thread.
 */
final class ArticleLoadTask extends AsyncTask<String, Integer, String> {

    private MainActivity activity;
    private Map maps;

    /**
     * Sleeps one second, ignoring interruption, and returns the first parameter. An empty params
     * array throws ArrayIndexOutOfBoundsException.
     */
    private static String delayThenFirst(String... params) {

        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }

        return params[0];
    }

    ArticleLoadTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final String doInBackground(String[] params) {
        String result = delayThenFirst(params);
        ArticleApi api = new ArticleApi();
        List favs = new ArrayList();
        try {
            favs = this.activity.dataStore.getArticles();
        } catch (Exception e) {
            e.printStackTrace();
            favs = null;
        }
        // With no stored articles the anchor id stays "0".
        String firstId = "0";
        // favArray collects the stored ids as Integers, so each id must parse as an int; ids "5"
        // and "9" give [5,9].
        JSONArray favArray = new JSONArray();
        for (ArticleItem fav : (List<ArticleItem>)favs) {
            favArray.put(Integer.valueOf(fav.getId()));
        }
        // Pull from start requests PAGEMAXCOUNT items anchored on the first stored id, with the
        // last flag true. Any other mode requests PAGECOUNT items anchored on the last stored id,
        // with the flag false.
        if (result.equals(String.valueOf(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START))) {
            // 拉下刷新
            if (favs != null && favs.size() > 0) {
                // The anchor is the first stored article's id; stored ids 30, 29, 28 give "30".
                firstId = ((ArticleItem) favs.get(0)).getId();
            }
            this.maps = api.fetchArticles(this.activity.self, this.activity.deviceId,
                    this.activity.getString(R.string.PAGEMAXCOUNT), firstId,
                    favArray.toString(), true);
        } else {
            // 拉起刷新
            String lastId = "0";
            if (favs != null && favs.size() > 0) {
                // The anchor is the last stored article's id; stored ids 30, 29, 28 give "28".
                lastId = ((ArticleItem) favs.get(favs.size() - 1)).getId();
            }
            this.maps = api.fetchArticles(this.activity.self, this.activity.deviceId,
                    this.activity.getString(R.string.PAGECOUNT), lastId,
                    favArray.toString(), false);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(String result) {
        if (result.equals(String.valueOf(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START))) {
            // maps comes from doInBackground. This code expects the key articlesList to hold a
            // List and deleteList to hold a JSONArray.
            List articlesList = (List) maps.get("articlesList");
            JSONArray deleteArray = (JSONArray) maps.get("deleteList");
            // Each id in deleteList is removed from activity.articles; ids are compared as
            // strings, so JSON 12 matches "12".
            for (int index = 0; index < deleteArray.length(); index++) {
                // The iterator is rebuilt for each deleted id, so the work grows with the number
                // of deleted ids times the list size.
                Iterator iterator = this.activity.articles.iterator();
                while (iterator.hasNext()) {
                    try {
                        ArticleItem fav = (ArticleItem) iterator.next();
                        if (fav.getId().equals(String.valueOf(deleteArray.get(index)))) {
                            iterator.remove();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            // 追加前面
            if (articlesList.size() == Integer.parseInt(this.activity.getString(R.string.PAGEMAXCOUNT))) {
                // A full page replaces the whole list's contents instead of prepending; e.g. with
                // PAGEMAXCOUNT 20, 20 new items replace it while 7 go in front.
                this.activity.articles.clear();
                this.activity.articles.addAll(articlesList);
            } else {
                this.activity.articles.addAll(0, articlesList);
            }
            // ListSyncTask receives the new items and the deleted ids with the parameters "1" and
            // the page size. The append branch passes only "2".
            new ListSyncTask(this.activity.self, articlesList,
                    deleteArray).execute(new String[]{"1", this.activity.getString(R.string.PAGEMAXCOUNT)});
        } else {
            List articlesList1 = (List) maps.get("articlesList");
            JSONArray deleteArray = (JSONArray) maps.get("deleteList");
            for (int index = 0; index < deleteArray.length(); index++) {
                Iterator iterator = this.activity.articles.iterator();
                while (iterator.hasNext()) {
                    try {
                        ArticleItem fav = (ArticleItem) iterator.next();
                        if (fav.getId().equals(String.valueOf(deleteArray.get(index)))) {
                            iterator.remove();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            //追加后面
            this.activity.articles.addAll(articlesList1);
            new ListSyncTask(this.activity.self, articlesList1, deleteArray).execute(new String[]{"2"});
        }
        // Redraws the list once either branch has changed activity.articles.
        this.activity.adapter.notifyDataSetChanged();
        // onRefreshComplete ends the pull-to-refresh state after the list has been updated.
        this.activity.listView.onRefreshComplete();
        super.onPostExecute(result);
    }
}
