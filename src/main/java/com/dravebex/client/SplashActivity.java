/*
 * Launch screen that gates entry on connectivity and can show an ad image. onCreate records the
 * first-launch state, shows a dialog when there is no connection, then calls checkNetwork, which
 * retries every 3 seconds until the device is online. Once online, enterNextScreen closes any
 * dialog, makes the ad image clickable when ads are enabled and schedules SplashRunnable after 3
 * seconds. The dialog listeners and runnables are separate classes that share state through this
 * activity's package-private fields.
 */
package com.dravebex.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dravebex.client.api.ArticleApi;
import com.dravebex.client.store.DataStore;
import com.dravebex.client.download.DownloadRegistry;
import com.dravebex.client.util.CommonUtil;
import com.dravebex.client.util.DownloadHelper;
import com.dravebex.client.util.LogUtil;
import com.dravebex.client.widget.DialogActionListener;
import com.dravebex.client.widget.MessageDialog;

import lib.cache.store.AppDatabase;

public class SplashActivity extends Activity {
    /**
     * Set at construction, before onCreate, so listeners that use activity.self never see null.
     */
    SplashActivity self = this;

    DataStore dataHelper;

    AppDatabase appCache;

    /**
     * True only on the run that consumed the first-launch flag; it picks Exit or Skip for the
     * offline dialog's negative button and decides what that button does.
     */
    boolean firstLaunch;

    String deviceId;

    private ImageView splashImage;

    MessageDialog dialog;

    /**
     * Set from ad type "1" in onCreate; it also decides whether enterNextScreen attaches the ad
     * click listener.
     */
    private boolean adEnabled = false;

    Handler handler = new Handler();

    private View.OnClickListener dialogClickListener = new SplashDialogClickListener(this);

    Runnable finishRunnable = new SplashFinishRunnable(this);

    private DialogActionListener exitListener = new ExitDialogListener(this);

    /**
     * Becomes true one second after the settings screen opens on SDK > 10; until then the Settings
     * button leaves the dialog open.
     */
    boolean skipFlag = false;

    /* 进入主页面 */
    static void startMainActivity(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // finish() right after startActivity keeps the splash screen out of the back stack; the
        // transition override follows both calls.
        activity.finish();
        activity.overridePendingTransition(
                R.anim.slide_left_in, R.anim.slide_right_out
        );
    }

    final void enterNextScreen() {

        // dialog is created only when onCreate found the device offline, hence the null check.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        // The click listener is attached on adEnabled alone; the check for a cached image is made
        // separately in onCreate.
        if (this.adEnabled) {
            this.splashImage.setClickable(true);
            this.splashImage.setOnClickListener(new SplashAdClickListener(this));
        }

        // SplashRunnable runs 3000 ms after the device is found online.
        new Handler().postDelayed(new SplashRunnable(this), 3000);
    }

    /* 打开网络设置页面 */
    static void openNetworkSettings(SplashActivity activity) {
        // API levels above 10 open the general settings and post SplashReadyRunnable after 1000 ms
        // to set skipFlag; older levels start the wireless settings component directly, with
        // request code 2.
        if (Build.VERSION.SDK_INT > 10) {
            Intent intent = new Intent(
                    Settings.ACTION_SETTINGS
            );
            Handler h = new Handler();
            h.postDelayed(new SplashReadyRunnable(activity), 1000);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(
                    "com.android.settings",
                    "com.android.settings.WirelessSettings"
            );
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivityForResult(intent, 2);
        }
    }

    /**
     * 检测网络通断。若在线，则跳转到下一页面；否则3秒后再次检测。
     */
    public final void checkNetwork() {

        // Offline case: SplashOnlineCheckRunnable runs 3000 ms later and calls this method again
        // if still offline, so the checks repeat until the device is online.
        if (DownloadHelper.isOnline(this.self)) {
            this.enterNextScreen();
            LogUtil.log("--------isOnline:true-------");
        } else {
            new Handler().postDelayed(new SplashOnlineCheckRunnable(this), 3000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // Paired with the unregister call in onDestroy.
        DownloadRegistry.register(this.self);

        this.dataHelper = new DataStore(this.self);
        this.appCache = AppDatabase.get(this);

        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            this.deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // The flag is cleared at once, so only this launch counts as the first;
        // MainActivity.clearCache can set it again.
        boolean firstRun = CommonUtil.isFirstLaunch(this.self);
        if (firstRun) {
            CommonUtil.setFirstLaunch(this.self, false);
            // Outside channel "channel1", a missing shortcut is removed and then re-added with the
            // launcher icon.
            if (!DownloadHelper.getChannel(this.self).equals("channel1") && !DownloadHelper.hasShortcut(this.self)) {
                DownloadHelper.removeShortcut(this.self);
                DownloadHelper.addShortcut(this.self, R.drawable.ic_launcher);
            }
            this.firstLaunch = true;
        } else {
            this.firstLaunch = false;
        }

        // The dialog is shown before checkNetwork runs; if the connection returns while it is
        // open, enterNextScreen dismisses it.
        if (!DownloadHelper.isOnline(this.self)) {
            //check online failed...we will call a dialog to tell user.
            this.dialog = new MessageDialog(this.self);
            this.dialog.setTitleText("温馨提示");
            this.dialog.setMessageText("网络不给力哦，请检查一下您的网络连接是否打开");
            this.dialog.setPositiveText("设置");
            this.dialog.setPositiveListener(this.dialogClickListener);
            if (this.firstLaunch) {
                this.dialog.setNegativeText("退出");
            } else {
                this.dialog.setNegativeText("跳过");
            }
            this.dialog.setNegativeListener(this.dialogClickListener);
            this.dialog.setActionListener(this.exitListener);
            this.dialog.setDismissible(false);
            this.dialog.show();
        }

        ArticleApi api = new ArticleApi();

        this.splashImage = (ImageView) findViewById(R.id.iv_splash_image);

        this.adEnabled = api.submitAdType(this.self, this.deviceId, "1");

        // The cached ad bitmap is shown only when ad type "1" is enabled; otherwise the image
        // stays unclickable.
        Bitmap splashImage = this.appCache.getBitmap("firstadimage");
        if (splashImage != null && this.adEnabled) {
            this.splashImage.setImageBitmap(splashImage);
            this.splashImage.setClickable(true);
        } else {
            this.splashImage.setClickable(false);
        }

        this.checkNetwork();

        // Drops the cached "APPLIST" entry each time the splash screen is created.
        this.appCache.remove("APPLIST");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadRegistry.unregister(this.self);
    }
}
