/*
 * Delayed re-check posted by checkNetwork: moves on to the next screen when online, otherwise logs
 * and calls checkNetwork, which schedules the next check.
 */
package com.dravebex.client;

import com.dravebex.client.util.DownloadHelper;
import com.dravebex.client.util.LogUtil;

/* 第二次检测网络 */
final class SplashOnlineCheckRunnable implements Runnable {
    private SplashActivity activity;

    SplashOnlineCheckRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (DownloadHelper.isOnline(this.activity.self)) {
            this.activity.enterNextScreen();
            LogUtil.log("--------isOnline:true-------");
        } else {
            LogUtil.log("--------isOnline:false-------");

            // checkNetwork tests the connection again at once, before posting the next 3000 ms
            // retry.
            this.activity.checkNetwork();
        }
    }
}
