/*
 * Screen that shows a QR code after a background load. onCreate first puts the anim_loading
 * drawable into the same ImageView that will hold the code, keeps its AnimationDrawable in
 * loadingAnimation and registers a pre-draw listener. It then starts QrcodeThread, by which time
 * the handler is already created. Fields used by the helper classes are package-private, so those
 * classes, each built with this activity, can reach them.
 */
package com.dravebex.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import lib.cache.store.AppDatabase;

public class QrcodeActivity extends Activity {

    QrcodeActivity self;

    ImageView qrcodeImage;

    AppDatabase appCache;

    Handler handler;

    String codePath;

    String deviceId;

    AnimationDrawable loadingAnimation;

    private Button shareButton;

    Runnable refreshTask = new QrcodeImageRunnable(this);

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawAnimListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_qrcode);

        // deviceId stays null if getDeviceId throws SecurityException.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            this.deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        this.self = this;
        this.appCache = AppDatabase.get(this);

        this.qrcodeImage = (ImageView) this.findViewById(R.id.iv_qrcode);
        // The handler is created before QrcodeThread starts, so it is already there for anything
        // the thread reaches through the activity.
        this.handler = new Handler();

        ImageView backButton = (ImageView) this.findViewById(R.id.iv_backbutton);
        backButton.setOnClickListener(new BackClickListener(this));

        //显示动画
        qrcodeImage.setVisibility(View.VISIBLE);
        qrcodeImage.setImageResource(R.drawable.anim_loading);
        // The cast holds only while anim_loading is an animation-list drawable.
        loadingAnimation = (AnimationDrawable) qrcodeImage.getDrawable();

        qrcodeImage.getViewTreeObserver().addOnPreDrawListener(
                this.preDrawListener
        );

        //启动二维码获取线程
        QrcodeThread t = new QrcodeThread(this);
        t.start();

        //initial share button.
        shareButton = (Button) this.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new ShareClickListener(this));
    }
}
