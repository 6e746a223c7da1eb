/*
 * Hosts the home article list and the sliding side menu. onCreate wires things in a fixed order:
 * appCache, deviceId, self and dataStore are assigned before initListView, because loadArticles
 * and the adapter read them. StartupTask is then executed, and two ad-type flags are fetched that
 * shape the menu, the list button and what ContentActivity receives. Articles come from the local
 * DataStore when it has any, otherwise from the network. clearCache can rebuild the list at any
 * time, and a broadcast receiver stays registered for the activity's lifetime.
 */
package com.dravebex.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravebex.client.adapter.FavoriteAdapter;
import com.dravebex.client.adapter.SlidingMenuAdapter;
import com.dravebex.client.api.ArticleApi;
import com.dravebex.client.store.DataStore;
import com.dravebex.client.model.ArticleItem;
import com.dravebex.client.model.MenuItem;
import com.dravebex.client.net.task.ListSyncTask;
import com.dravebex.client.net.task.StartupTask;
import com.dravebex.client.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.cache.store.AppDatabase;

import org.json.JSONArray;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    DataStore dataStore;

    /**
     * Last list produced by loadArticles; on a network load the same object is both returned and
     * handed to ListSyncTask.
     */
    List articles;

    List menuItems;

    PullToRefreshListView listView;

    AppDatabase appCache;

    FavoriteAdapter adapter;

    /**
     * List backing the current adapter; it is replaced each time initListView runs.
     */
    List articleList;

    MainActivity self;

    String deviceId;

    SlidingMenu slidingMenu;

    /**
     * Both flags start as true and are overwritten in onCreate from ArticleApi.submitAdType, using
     * types "3" and "2".
     */
    private boolean showApk = true;

    private boolean contentShow = true;

    /**
     * Time in ms of the last Back press that showed the exit hint; 0 means none yet, so a first
     * press only warns.
     */
    private long lastBackPress = 0;

    /**
     * Created with the activity; registered in onCreate and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private BroadcastReceiver refreshReceiver = new ItemUpdateReceiver(this);

    /* 初始化列表 */
    final void initListView() {
        this.listView = (PullToRefreshListView) this.findViewById(R.id.listView);
        // A rebuild creates a new adapter over a freshly loaded list, which is what lets
        // clearCache call this method again.
        this.articleList = this.loadArticles();

        this.adapter = new FavoriteAdapter(this, this.articleList, this.appCache);

        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        // Mode.BOTH enables pull gestures at both ends of the list; PullRefreshListener receives
        // them.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setBackgroundResource(R.color.card_listitem_behind_color);
        this.listView.setOnRefreshListener(new PullRefreshListener(this));
    }

    /* 清除缓存并重新加载列表 */
    static void clearCache(MainActivity activity) {
        // All steps share one try block: if clearing the database throws, the image directory, the
        // flag and the list rebuild are skipped and the error is only printed.
        try {
            activity.appCache.clear();
            CommonUtil.clearDir(activity.getApplicationContext().getDir("imgcache", Context.MODE_PRIVATE).getPath());
            // Marks the next start as a first launch, so SplashActivity reruns its shortcut check
            // and offers Exit instead of Skip when offline.
            CommonUtil.setFirstLaunch(activity, true);
            activity.initListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List loadArticles() {
        // Starts with an empty list, so the size check below still works when getArticles throws.
        this.articles = new ArrayList();
        try {
            this.articles = this.dataStore.getArticles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 如果列表已被缓存，则直接取出
        if (this.articles.size() > 0) {
            return this.articles;
        }

        // 如果缓存中没有文章列表则尝试从网络取
        JSONArray pageIds = new JSONArray();
        // Network fallback: requests PAGEMAXCOUNT articles with the arguments "0", an empty id
        // array serialised as "[]" and true, then reads the list from the "articlesList" key.
        Map resultMap = new ArticleApi().fetchArticles(
                this.self,
                this.deviceId,
                this.getString(R.string.PAGEMAXCOUNT),
                "0",
                pageIds.toString(),
                true
        );
        this.articles = (List) resultMap.get("articlesList");

        // The fetched list goes to ListSyncTask and is also returned, so the adapter and the task
        // share one list object.
        ListSyncTask listSyncTask = new ListSyncTask(
                this.self, this.articles, new JSONArray()
        );
        listSyncTask.execute("0");

        return this.articles;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // result stays true for Back key-downs, so they are consumed and never reach the default
        // handling.
        boolean result = true;
        // Acts on every action except ACTION_UP; the key-up of Back falls through to the else
        // branch and is passed to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (this.slidingMenu.isMenuShowing()) {
                this.slidingMenu.showContent();
            } else {
                // Double press to exit: with lastBackPress at 10000, a press at 12000 gives 2000 <
                // 5000, so the activity finishes; a press at 16000 instead shows the hint and sets
                // lastBackPress to 16000.
                long now = System.currentTimeMillis();
                if ((now - this.lastBackPress) < 5000) {
                    this.finish();
                } else {
                    if (this.slidingMenu.isMenuShowing()) {
                        this.slidingMenu.showContent();
                    } else {
                        Toast.makeText(
                                this,
                                this.getString(R.string.menu_msg_02),
                                Toast.LENGTH_SHORT
                        ).show();
                        this.lastBackPress = now;
                    }
                }
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // Menu key events are reported as unhandled and are not forwarded to super.
                result = false;
            } else {
                try {
                    // Any exception from the default dispatch is swallowed, and the event then
                    // counts as handled.
                    return super.dispatchKeyEvent(event);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.appCache = AppDatabase.get(this);

        // getDeviceId may throw SecurityException; deviceId then stays null and is passed on as
        // null to the tasks and APIs below.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            this.deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // self and dataStore must be set before initListView, which loads articles through them.
        this.self = this;
        this.dataStore = new DataStore(this.self);
        this.initListView();

        StartupTask task = new StartupTask(self, deviceId, appCache);
        task.execute();

        ArticleApi api = new ArticleApi();
        // Ad type "3" decides whether the APK menu entry and the app list button appear.
        showApk = api.submitAdType(this.self, deviceId, "3");

        //是否显示图片信息
        contentShow = api.submitAdType(self, deviceId, "2");

        // config sliding menu
        ViewGroup menu = (ViewGroup) getLayoutInflater().inflate(R.layout.sliding_menu, null);
        ListView lvMenu = (ListView) menu.findViewById(R.id.lvMenu);
        List<MenuItem> leftMenuItems = new ArrayList<MenuItem>();
        // Order matters: when showApk is false the APK entry is absent, so the last two entries
        // move up one position.
        leftMenuItems.add(new MenuItem(this.getString(R.string.menu_home), new int[]{R.drawable.icon_home_page_40}));
        leftMenuItems.add(new MenuItem(this.getString(R.string.menu_favorite), new int[]{R.drawable.icon_favorite_40}));
        leftMenuItems.add(new MenuItem(this.getString(R.string.menu_share), new int[]{R.drawable.menu_share}));
        leftMenuItems.add(new MenuItem(this.getString(R.string.menu_sweep), new int[]{R.drawable.menu_sweep}));
        leftMenuItems.add(new MenuItem(this.getString(R.string.menu_clear), new int[]{R.drawable.menu_clear_cache}));
        if (showApk) {
            leftMenuItems.add(new MenuItem(this.getString(R.string.menu_apk), new int[]{R.drawable.menu_apk_new}));
        }
        leftMenuItems.add(new MenuItem(this.getString(R.string.menu_app), new int[]{R.drawable.menu_download}));
        leftMenuItems.add(new MenuItem(this.getString(R.string.menu_about), new int[]{R.drawable.menu_about}));
        this.menuItems = leftMenuItems;
        SlidingMenuAdapter adapter = new SlidingMenuAdapter(this, this.menuItems);
        lvMenu.setAdapter(adapter);

        this.slidingMenu = new SlidingMenu(this);
        this.slidingMenu.setMode(0);
        this.slidingMenu.setTouchModeAbove(1);
        this.slidingMenu.setBehindOffset(190);
        this.slidingMenu.setFadeDegree(0.35f);
        this.slidingMenu.attachToActivity(this, 1);
        this.slidingMenu.setMenu(menu);
        lvMenu.setOnItemClickListener(new MenuItemListener(this));

        ImageView btn = (ImageView) this.findViewById(R.id.iv_backbutton);
        btn.setOnClickListener(new MainActionListener(this));

        ImageView applist = (ImageView) this.findViewById(R.id.iv_applist);
        // Hidden with alpha 0 instead of visibility, so the button keeps its layout space but
        // cannot be clicked.
        if (!showApk) {
            applist.setAlpha(0);
            applist.setClickable(false);
        } else {
            applist.setOnClickListener(new AppListOpenListener(this));
        }

        // Broadcasts whose action matches this string reach ItemUpdateReceiver until onDestroy
        // unregisters it.
        this.self.registerReceiver(
                this.refreshReceiver,
                new IntentFilter("com.dravebex.client.ContentActivity")
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        self.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ContentActivity.class);
        // The item is read through the parent's adapter at the same position that is forwarded as
        // the "position" extra.
        ArticleItem article = (ArticleItem) parent.getAdapter().getItem(position);
        intent.putExtra("id", article.getId());
        intent.putExtra("flag", "0");
        intent.putExtra("position", position);
        // contentShow comes from ad type "2" and reaches ContentActivity under the key
        // contentShowFlg.
        intent.putExtra("contentShowFlg", this.contentShow);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
