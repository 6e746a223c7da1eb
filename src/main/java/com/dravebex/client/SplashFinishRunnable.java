/*
 * Ends the app from the splash screen: finishes the activity, then calls AppExit.exit(); both exit
 * paths of the offline dialog post it.
 */
package com.dravebex.client;

import com.dravebex.client.util.AppExit;

final class SplashFinishRunnable implements Runnable {
    private SplashActivity activity;

    SplashFinishRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
        AppExit.exit();
    }
}
