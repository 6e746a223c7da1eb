/*
 * Robolectric tests of ContentActivity, the article screen, driven through its views against the
 * local content server on port 18637 and the app's DataStore. The helper article builds the launch
 * intent, open starts the screen and waits until both the page and the banner image are in place,
 * and page reads back the HTML last loaded into the WebView. Each test opens articles from the
 * main list, the favourites list or a bare intent, then acts on the screen's controls. Checks look
 * at the intents started, toasts, the stored read and favourite state, and server click counts.
 */
package com.dravebex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravebex.client.model.ArticleItem;
import com.dravebex.client.store.DataStore;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends AppTestCase {
    /**
     * Title of article 120, the newest one. It is expected in the page heading, in the favourites
     * list and in the share subject.
     */
    static final String TITLE = "明日起气温骤降 请注意防寒保暖";

    /**
     * The flag extra tells the screen which list the article came from. As the tests show, "0" is
     * the main list and "1" is the favourites list.
     */
    static Intent article(String id, String flag) {
        return new Intent().putExtra("id", id).putExtra("flag", flag);
    }

    static ContentActivity open(Intent intent) throws Exception {
        ContentActivity c = start(ContentActivity.class, intent);
        // The test waits for both conditions because later steps read the rendered page and tap
        // the banner. Tapping before its drawable is set would test an empty banner.
        waitFor(() -> c.webView.getVisibility() == View.VISIBLE && c.bannerView.getDrawable() != null);
        return c;
    }

    static String page(ContentActivity c) {
        return shadowOf(c.webView).getLastLoadDataWithBaseURL().data;
    }

    /** A tap on the newest row opens it with its image cached, marks it read in the store and greys its row. */
    @Test
    public void rowOpensArticleWithCachedImageAndMarksItRead() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> new DataStore(context()).getArticles().size() == 10);
        // Position 1 of the inner ListView is the first article, index 0 of articleList. The
        // asserted id 120 and position extra 1 show this mapping.
        main.listView.getRefreshableView().performItemClick(null, 1, 0);
        Intent next = nextStarted();
        assertEquals("120", next.getStringExtra("id"));
        assertEquals("0", next.getStringExtra("flag"));
        assertEquals(1, next.getIntExtra("position", -1));
        assertTrue(next.getBooleanExtra("contentShowFlg", false));
        ContentActivity c = open(next);
        File[] cached = context().getDir("imgcache", 0).listFiles();
        assertEquals(1, cached.length);
        assertTrue(page(c).contains("<h2 style='color:#8B0000;'>" + TITLE + "</h2>"));
        assertTrue(page(c).contains("<img src=\"file://" + cached[0].getPath() + "\">"));
        assertTrue(c.loadingText.getText().toString().endsWith("100%"));
        assertEquals("1", ((ArticleItem) new DataStore(context()).getArticles().get(0)).getReadFlag());
        // The main screen's in-memory list is updated apart from the store, so the test polls
        // until that row's flag turns to "1".
        waitFor(() -> "1".equals(((ArticleItem) main.articleList.get(0)).getReadFlag()));
        TextView title = main.adapter.getView(0, null, null).findViewById(R.id.tv_title_newsinfo);
        assertEquals(context().getColor(R.color.item_text_color), title.getCurrentTextColor());
        // Leaving an article whose server has not answered yet just closes the screen.
        server.stop();
        ActivityController<ContentActivity> loading;
        // With the server stopped, a bare socket bound to the same port accepts the connection but
        // never replies. The article load therefore stays pending while the screen is left.
        try (ServerSocket slow = new ServerSocket(18637, 50, InetAddress.getByName("127.0.0.1"))) {
            // The screen is built directly rather than through open, since open would wait for a
            // page that never arrives.
            loading = Robolectric.buildActivity(ContentActivity.class, article("119", "0").putExtra("contentShowFlg", false)).setup();
            loading.get().findViewById(R.id.iv_navbarBack).performClick();
            // Both ways out are used: the navbar back button and the hardware back key. After
            // destroy the activity must report that it is finishing.
            loading.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            loading.destroy();
            assertTrue(loading.get().isFinishing());
        }
        // The socket is closed here. The test still waits until the destroyed activity's html
        // field is filled.
        waitFor(() -> loading.get().html != null);
    }

    /** A tap on an apk banner downloads it; the banner hides away from the page's end (the stand-in page has no height, so its end is at scroll 0) and shows there; a tap opens a good link and counts the click, a bad link only toasts. */
    @Test
    public void bannerShowsAtPageEndAndOpensItsLink() throws Exception {
        // In ads.json the first banner has stype "2" with a relative apk path, which the server
        // makes absolute against its files root. Tapping it records that app as downloading in the
        // store, under the absolute address.
        open(article("120", "0")).bannerView.performClick();
        assertEquals("下载中", new DataStore(context()).getApp("http://127.0.0.1:18637/files/apk/promo.apk").getStatus());
        // Switching stype to "1" and giving a full address turns the banner into a web link
        // instead of an apk.
        editData("ads.json", s -> s.replace("\"stype\":\"2\"", "\"stype\":\"1\"").replace("apk/promo.apk", "http://www.example.com/promo"));
        ContentActivity c = open(article("120", "0").putExtra("contentShowFlg", true));
        c.webView.scrollTo(0, -60);
        assertEquals(View.GONE, c.bannerView.getVisibility());
        c.webView.scrollTo(0, 0);
        assertEquals(View.VISIBLE, c.bannerView.getVisibility());
        c.bannerView.performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/promo", view.getDataString());
        // The count is two because both the apk tap at the start and this link tap reported flow
        // 302.
        assertEquals(2, server.count("contentstream_click", "302"));
        // The link text is replaced with something that is not an address. The tap must then show
        // the error toast and start nothing.
        editData("ads.json", s -> s.replace("http://www.example.com/promo\"}}", "not a link\"}}"));
        open(article("120", "0")).bannerView.performClick();
        assertEquals("原文地址收录有误，暂时无法打开，请见谅！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    /** Next goes down the main list, stops with a toast at its last article, and follows the favourites' order in the favourites list. */
    @Test
    public void nextFollowsTheListItCameFrom() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        DataStore store = new DataStore(context());
        waitFor(() -> store.getArticles().size() == 10);
        main.listView.getRefreshableView().performItemClick(null, 1, 0);
        ContentActivity c = open(nextStarted());
        // Next from the first article (120) must load 119 and mark it read in the store.
        c.arrowDown.performClick();
        waitFor(() -> !c.progressDialog.isShowing());
        assertTrue(page(c).contains("元旦假期出行指南发布"));
        assertEquals("1", store.getArticleItem("119", "0").getReadFlag());
        // Position 10 is the tenth and last row of the first page, article 111. Next there only
        // toasts and keeps 111's page.
        main.listView.getRefreshableView().performItemClick(null, 10, 0);
        ContentActivity last = open(nextStarted());
        last.arrowDown.performClick();
        waitFor(() -> !last.progressDialog.isShowing());
        assertEquals("已经是最后一条！", ShadowToast.getTextOfLatestToast());
        assertTrue(page(last).contains("冬季蔬菜供应充足 价格总体平稳"));
        store.markFavorite("118");
        store.markFavorite("115");
        // With 118 and 115 marked as favourites, 115 is opened with flag "1". Next must follow the
        // favourites' order rather than go on to 114, as the main list would.
        ContentActivity fav = open(article("115", "1"));
        fav.arrowDown.performClick();
        waitFor(() -> !fav.progressDialog.isShowing());
        assertTrue(page(fav).contains("卫星发射任务圆满成功"));
    }

    /** The star stores the article as a favourite that the favourites list opens; a second tap removes it with its stored detail. */
    @Test
    public void starTogglesFavourite() throws Exception {
        ContentActivity c = open(article("120", "0"));
        DataStore store = new DataStore(context());
        // The first tap stores the favourite and switches the icon to party_fav_select. The
        // favourites list then holds exactly this article.
        c.favButton.performClick();
        assertTrue(store.isFavorite("120"));
        assertEquals(R.drawable.party_fav_select, shadowOf(c.favButton.getDrawable()).getCreatedFromResId());
        ListView list = start(FavlistActivity.class, new Intent()).findViewById(R.id.lv_favlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(TITLE, ((ArticleItem) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted();
        assertEquals("120", next.getStringExtra("id"));
        assertEquals("1", next.getStringExtra("flag"));
        // The second tap removes the favourite, deletes its stored detail and restores the plain
        // icon.
        c.favButton.performClick();
        assertFalse(store.isFavorite("120"));
        assertNull(store.getArticleDetail("120"));
        assertEquals(R.drawable.party_fav, shadowOf(c.favButton.getDrawable()).getCreatedFromResId());
    }

    /** Share sends the app-tagged title and the article's link through the chooser; with no article loaded it only toasts. */
    @Test
    public void shareSendsTitleAndLink() throws Exception {
        open(article("120", "0")).shareButton.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject and the start of the text carry the tag prefix followed by the title. The
        // text also contains the article's link.
        assertEquals("#每日资讯#" + TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("#每日资讯#" + TITLE));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.example.com/news/120"));
        // Id 999 is not in articles.json, so the info request fails and no article is loaded.
        // Share then only toasts and starts no chooser.
        open(article("999", "0")).shareButton.performClick();
        assertEquals("无可分享内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
