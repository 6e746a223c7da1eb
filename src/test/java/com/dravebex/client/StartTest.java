/*
 * Robolectric tests of app start-up: SplashActivity with its launcher shortcut, its offline dialog
 * and splash ad, then the start-up work on opening MainActivity. They also cover CommonUtil.post.
 * State is set up through CommonUtil's first-launch flag, the AppDatabase cache, ads.json and the
 * network switch. Results are read from started intents, shortcut broadcasts, dialog state and the
 * server's per-endpoint counts.
 */
package com.dravebex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.dravebex.client.api.ArticleApi;
import com.dravebex.client.model.ArticleItem;
import com.dravebex.client.widget.MessageDialog;
import com.dravebex.client.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lib.cache.store.AppDatabase;

public class StartTest extends AppTestCase {

    private static int shortcutBroadcasts() {
        int n = 0;
        // This counts only INSTALL_SHORTCUT broadcasts, so other broadcasts from start-up do not
        // affect the shortcut checks.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) n++;
        }
        return n;
    }

    private static String mainOf(Intent next) {
        return next.getComponent().getClassName();
    }

    /** Job 1: the launcher's start shows the splash, then MainActivity with the server's newest page. */
    @Test
    public void launchOpensMainWithNewestArticles() {
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(1, shortcutBroadcasts());
        // Nothing is started at once; MainActivity follows only after 3000 ms of looper time.
        assertNull(nextStarted());
        idleFor(3000);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), mainOf(next));
        MainActivity main = start(MainActivity.class, next);
        // The first page holds ten articles, from 120 down to 111 in id order.
        assertEquals(10, main.adapter.getCount());
        assertEquals("120", ((ArticleItem) main.adapter.getItem(0)).getId());
        assertEquals("111", ((ArticleItem) main.adapter.getItem(9)).getId());
    }

    /** The launcher shortcut is added on the first launch only. */
    @Test
    public void shortcutOnFirstLaunchOnly() {
        start(SplashActivity.class, new Intent());
        // The second start is not a first launch any more, so the count stays at one.
        start(SplashActivity.class, new Intent());
        assertEquals(1, shortcutBroadcasts());
    }

    /** Job 2: offline on the first launch the dialog offers settings and exit; back on it leaves. */
    @Test
    public void offlineFirstLaunchOffersSettingsAndExit() {
        setOnline(false);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // On a first launch the negative button reads "退出". Back on the dialog closes it and
        // finishes the splash; idleFor(0) lets posted work run before those checks.
        assertEquals("退出", ((Button) dialog.findViewById(R.id.bt_no)).getText().toString());
        dialog.findViewById(R.id.bt_yes).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(0);
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    /** Job 2: offline on a later launch "跳过" opens the main screen; coming online moves on by itself. */
    @Test
    public void offlineLaterLaunchSkipsOrWaitsForNetwork() {
        // Clearing the first-launch flag makes the dialog offer "跳过" on the same button. That
        // button starts MainActivity.
        CommonUtil.setFirstLaunch(context(), false);
        setOnline(false);
        start(SplashActivity.class, new Intent());
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        Button skip = (Button) dialog.findViewById(R.id.bt_no);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), mainOf(nextStarted()));

        start(SplashActivity.class, new Intent());
        // While offline, 6000 ms pass with nothing started. After going online, the dialog closes
        // within 3000 ms and MainActivity follows within another 3000 ms.
        idleFor(6000);
        assertNull(nextStarted());
        setOnline(true);
        idleFor(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idleFor(3000);
        assertEquals(MainActivity.class.getName(), mainOf(nextStarted()));
    }

    /** Job 16: the start-up task registers the user once and caches the splash ad. */
    @Test
    public void startupRegistersOnceAndCachesSplashAd() throws Exception {
        start(MainActivity.class, new Intent());
        AppDatabase cache = AppDatabase.get(context());
        waitFor(() -> cache.getBitmap("firstadimage") != null);
        // The cached ad JSON has flowId "301", and the server saw exactly one user registration
        // for IMEI.
        assertEquals("301", cache.getJson("firstContent").getString("flowId"));
        assertEquals(1, server.count("app_user", IMEI));
        // Removing the cached image makes the next start fetch it again. The registration count
        // stays at 1, so the user is not registered twice.
        cache.remove("firstadimage");
        start(MainActivity.class, new Intent());
        waitFor(() -> cache.getBitmap("firstadimage") != null);
        assertEquals(1, server.count("app_user", IMEI));
    }

    /** Job 3: a cached splash ad shows when ad type "1" is on; a tap reports it and opens its link. */
    @Test
    public void splashShowsCachedAdAndOpensItsLink() throws Exception {
        AppDatabase cache = AppDatabase.get(context());
        // The ad and its bitmap are put in the cache by hand, so the splash can show it without
        // waiting for the start-up task.
        JSONObject ad = new ArticleApi().fetchMainImage(context(), IMEI, "0");
        cache.put("firstContent", ad);
        cache.put("firstadimage", CommonUtil.fetchBitmap(ad.getString("imgUrl")));
        SplashActivity splash = start(SplashActivity.class, new Intent());
        ImageView image = (ImageView) splash.findViewById(R.id.iv_splash_image);
        assertNotNull(image.getDrawable());
        image.performClick();
        assertEquals(1, server.count("contentstream_click", "301"));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.com/promo", link.getDataString());

        // Removing the leading "1" from the enabled list turns ad type 1 off. The splash image
        // then must not be clickable.
        editData("ads.json", s -> s.replace("[\"1\",", "["));
        splash = start(SplashActivity.class, new Intent());
        assertFalse(splash.findViewById(R.id.iv_splash_image).isClickable());
    }

    /** The POST helper answers null for an error status and for an unreachable server. */
    @Test
    public void postGivesNullOnErrorOrNoServer() {
        // "/none" is not an api path, so the server answers 404 and post gives null. After stop
        // the connection fails and post also gives null.
        assertNull(CommonUtil.post(context(), "http://127.0.0.1:18637/none", new HashMap<>()));
        server.stop();
        assertNull(CommonUtil.post(context(), "http://127.0.0.1:18637/api/app/user", new HashMap<>()));
    }
}
