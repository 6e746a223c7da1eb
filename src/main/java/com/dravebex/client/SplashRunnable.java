/*
 * Calls SplashActivity.startMainActivity with its stored splash activity whenever run is executed.
 */
package com.dravebex.client;

final class SplashRunnable implements Runnable {
    private SplashActivity activity;

    SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity.startMainActivity(this.activity);
    }
}
