/*
 * Robolectric tests of MainActivity's article list, its side menu and the back key, run against
 * the local content server and the app's stores. The helper publish rewrites articles.json so the
 * server offers new articles and stops offering old ones. The helper pull fires the list's refresh
 * listener in a chosen direction without a touch gesture, and thumbnails reads which of a row's
 * four image slots are visible. The tests compare the in-memory list, the adapter and the
 * DataStore after each fetch. They also check that a recycled row keeps the right thumbnail.
 */
package com.dravebex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravebex.client.model.ArticleItem;
import com.dravebex.client.model.MenuItem;
import com.dravebex.client.store.DataStore;
import com.dravebex.client.util.CommonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import lib.cache.store.AppDatabase;

public class MainListTest extends AppTestCase {

    private static List<String> ids(List<?> articles) {
        List<String> ids = new ArrayList<>();
        // Every element is cast to ArticleItem, so a list holding anything else throws
        // ClassCastException.
        for (Object a : articles) ids.add(((ArticleItem) a).getId());
        return ids;
    }

    private static List<String> stored() {
        return ids(new DataStore(context()).getArticles());
    }

    /** Publishes articles first..last on the server and drops the ids in gone. */
    private void publish(int first, int last, int... gone) throws Exception {
        editData("articles.json", s -> {
            try {
                JSONArray old = new JSONArray(s), now = new JSONArray();
                // The labeled continue skips an old entry whose id is in gone, so it goes on to
                // the next entry instead of only leaving the inner loop.
                outer:
                for (int k = 0; k < old.length(); k++) {
                    for (int g : gone) if (old.getJSONObject(k).getInt("id") == g) continue outer;
                    now.put(old.get(k));
                }
                for (int id = first; id <= last; id++) {
                    // New entries get an empty imgUrl array, so their rows show no thumbnails.
                    // Where they sit in the file does not matter, because the server sorts
                    // articles by id, newest first.
                    now.put(new JSONObject().put("id", id).put("title", "新闻" + id).put("imgUrl", new JSONArray())
                            .put("pubDate", "2026-12-06 08:00").put("code", "" + id).put("author", "记者")
                            .put("content", "<p>正文</p>").put("link", "http://www.example.com/news/" + id));
                }
                return now.toString();
            } catch (Exception e) {
                // JSON errors in the edit are rethrown unchecked from inside the lambda.
                throw new RuntimeException(e);
            }
        });
    }

    /** Runs the list's refresh listener as a pull in that direction would. */
    private static void pull(MainActivity main, PullToRefreshBase.Mode mode) {
        // The listener reads the direction from the list's current mode, so the private field is
        // set before the call. For example, PULL_FROM_START fetches newer articles and
        // PULL_FROM_END fetches older ones.
        ReflectionHelpers.setField(main.listView, "mCurrentMode", mode);
        PullToRefreshBase.OnRefreshListener<ListView> listener = ReflectionHelpers.getField(main.listView, "mOnRefreshListener");
        listener.onRefresh(main.listView);
    }

    private static int[] thumbnails(MainActivity main, int row) {
        View v = main.adapter.getView(row, null, null);
        int[] shown = new int[4];
        int[] ids = {R.id.iv_ad01, R.id.iv_ad02, R.id.iv_ad03, R.id.iv_ad04};
        // A slot gives 1 when VISIBLE and 0 otherwise, in the order iv_ad01 to iv_ad04.
        for (int k = 0; k < 4; k++) shown[k] = v.findViewById(ids[k]).getVisibility() == View.VISIBLE ? 1 : 0;
        return shown;
    }

    /** Job 4: the first start fetches and stores the newest page; a later start shows the stored list. */
    @Test
    public void firstStartStoresPageThenStoredListShows() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // The stand-in's reply leaves out codeArray when no stored id was dropped.
        waitFor(() -> stored().size() == 10);
        assertEquals(ids(main.articleList), stored());
        assertEquals("[0, 1, 1, 1]", java.util.Arrays.toString(thumbnails(main, 0)));
        assertEquals("[0, 1, 1, 0]", java.util.Arrays.toString(thumbnails(main, 1)));
        // In these four patterns a row uses either iv_ad01 alone or slots from iv_ad02 onward,
        // never both.
        assertEquals("[1, 0, 0, 0]", java.util.Arrays.toString(thumbnails(main, 2)));
        assertEquals("[0, 0, 0, 0]", java.util.Arrays.toString(thumbnails(main, 3)));
        // A row rebound to a cached thumbnail keeps it when the image of its former article arrives late.
        AppDatabase db = AppDatabase.get(context());
        View row = main.listView.getRefreshableView().getChildAt(1);
        ImageView thumb = row.findViewById(R.id.iv_ad01);
        // Article 118 (index 2) has its first thumbnail cached under "118-1". Removing "114-1"
        // forces article 114 (index 6) to fetch its image again.
        waitFor(() -> db.getBitmap("118-1") != null);
        db.remove("114-1");
        // The same row view is bound first to 114, which starts that fetch, then at once to 118,
        // whose cached bitmap is shown right away.
        main.adapter.getView(6, row, null);
        main.adapter.getView(2, row, null);
        Bitmap own = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        waitFor(() -> db.getBitmap("114-1") != null);
        // Once 114's image has arrived, the sleep and idle give any late callback time to run. The
        // row must still show 118's bitmap.
        Thread.sleep(200);
        idleFor(100);
        assertTrue(row.isAttachedToWindow());
        assertSame(own, ((BitmapDrawable) thumb.getDrawable()).getBitmap());

        // Article 119 is marked read in the store and the server is stopped. The next start can
        // only show the stored list.
        new DataStore(context()).updateArticle("119");
        server.stop();
        main = start(MainActivity.class, new Intent());
        assertEquals(stored(), ids(main.articleList));
        int grey = context().getResources().getColor(R.color.item_text_color);
        TextView read = (TextView) main.adapter.getView(1, null, null).findViewById(R.id.tv_title_newsinfo);
        TextView unread = (TextView) main.adapter.getView(0, null, null).findViewById(R.id.tv_title_newsinfo);
        // Row 1 is article 119, so it gets the read color; row 0, article 120, is still unread.
        assertEquals(grey, read.getCurrentTextColor());
        assertTrue(grey != unread.getCurrentTextColor());
    }

    /** Job 5: pull down puts newer articles in front (a full page replaces the list) and drops deleted ones; pull up appends older ones; the store follows. */
    @Test
    public void pullDownAndUpUpdateListAndStore() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> stored().size() == 10);
        // The server now offers 121 to 123 and no longer offers 115. Pulling down yields 123, 122
        // and 121 in front of the stored 120 to 111 without 115, which is 3 + 9 = 12 rows.
        publish(121, 123, 115);
        pull(main, PullToRefreshBase.Mode.PULL_FROM_START);
        waitFor(() -> main.articleList.size() == 12);
        assertEquals("[123, 122, 121, 120, 119, 118, 117, 116, 114, 113, 112, 111]", ids(main.articleList).toString());
        assertEquals(12, main.adapter.getCount());
        waitFor(() -> stored().equals(ids(main.articleList)));

        // Pulling up appends the older ids below 111. The data holds five of them (110 to 106), so
        // the list grows to 17.
        pull(main, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> main.articleList.size() == 17);
        assertEquals("[110, 109, 108, 107, 106]", ids(main.articleList).subList(12, 17).toString());
        waitFor(() -> stored().equals(ids(main.articleList)));

        // Ten new ids, 124 to 133, make a full page on their own. The list is then replaced by
        // them instead of growing.
        publish(124, 133);
        pull(main, PullToRefreshBase.Mode.PULL_FROM_START);
        waitFor(() -> main.articleList.size() == 10);
        assertEquals("133", ids(main.articleList).get(0));
        assertEquals(10, main.adapter.getCount());
        waitFor(() -> stored().equals(ids(main.articleList)));

        // The page is fetched off the main thread: the request reaches a server that never answers while the main looper waits.
        server.stop();
        try (ServerSocket slow = new ServerSocket(18637, 50, InetAddress.getByName("127.0.0.1"))) {
            // If the fetch ran on the main thread, the request would never be made while the test
            // blocks in accept. After 5 s accept would throw SocketTimeoutException and the test
            // would fail.
            slow.setSoTimeout(5000);
            pull(main, PullToRefreshBase.Mode.PULL_FROM_END);
            slow.accept().close();
        }
    }

    /** Job 6: the top-left button toggles the side menu; back closes it; back twice within 5 s ends the screen. */
    @Test
    public void sideMenuAndBackKey() {
        MainActivity main = start(MainActivity.class, new Intent());
        View button = main.findViewById(R.id.iv_backbutton);
        button.performClick();
        assertTrue(main.slidingMenu.isMenuShowing());
        button.performClick();
        assertFalse(main.slidingMenu.isMenuShowing());
        // The menu is opened again so the next back press has a menu to close.
        button.performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only closes the menu. The second shows the menu_msg_02 toast, and only
        // the third, within 5 s of it, finishes the screen.
        main.dispatchKeyEvent(back);
        assertFalse(main.slidingMenu.isMenuShowing());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.menu_msg_02), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /** Job 7: each side-menu entry does its work; the app-list entry only with ad type "3" on. */
    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // A null entry means that tapping the item starts no activity. Otherwise the started
        // intent must have that action or a component class ending in that name.
        String[] opens = {null, "FavlistActivity", Intent.ACTION_CHOOSER, "QrcodeActivity", null, "ApplistActivity",
                "DownloadlistActivity", "AboutActivity"};
        assertEquals(opens.length, menu.getAdapter().getCount());
        main.slidingMenu.toggle();
        // This entry is planted so the test can tell afterwards whether some menu entry cleared
        // the cache.
        AppDatabase.get(context()).put("key", "value");
        // A reference to the old list is kept so the test can check that the list object was
        // replaced.
        List articles = main.articleList;
        for (int k = 0; k < opens.length; k++) {
            menu.performItemClick(null, k, 0);
            Intent next = nextStarted();
            if (opens[k] == null) {
                assertEquals(null, next);
            } else {
                assertTrue(opens[k], opens[k].equals(next.getAction()) || next.getComponent().getClassName().endsWith(opens[k]));
            }
        }
        assertFalse(main.slidingMenu.isMenuShowing());
        // After all entries have run, the cache entry is gone and first launch is set again. The
        // article list is a new object, reloaded to 10 rows.
        assertEquals(null, AppDatabase.get(context()).get("key"));
        assertTrue(CommonUtil.isFirstLaunch(context()));
        assertTrue(articles != main.articleList);
        assertEquals(10, main.adapter.getCount());

        // The enabled ad types in ads.json end with "3"; this edit replaces it with "0". That
        // turns off the app-list entry and makes iv_applist unclickable.
        editData("ads.json", s -> s.replace("\"3\"]", "\"0\"]"));
        main = start(MainActivity.class, new Intent());
        for (Object entry : main.menuItems) assertFalse(main.getString(R.string.menu_apk).equals(((MenuItem) entry).getTitle()));
        assertFalse(main.findViewById(R.id.iv_applist).isClickable());
    }
}
