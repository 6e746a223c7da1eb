/*
 * Posted one second after the settings screen opens; sets skipFlag so the next Settings tap
 * dismisses the dialog.
 */
package com.dravebex.client;

final class SplashReadyRunnable implements Runnable {
    private SplashActivity activity;

    SplashReadyRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.skipFlag = true;
    }
}
