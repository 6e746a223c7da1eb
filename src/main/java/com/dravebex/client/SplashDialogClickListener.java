/*
 * One click handler serves both buttons of the offline dialog, told apart by view id.
 */
package com.dravebex.client;

import android.view.View;

final class SplashDialogClickListener implements View.OnClickListener {
    private SplashActivity activity;

    SplashDialogClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yes:
                SplashActivity.openNetworkSettings(activity);

                // On the first tap skipFlag is still false, because SplashReadyRunnable sets it a
                // second later, so the dialog stays open; a later tap closes it.
                if (activity.skipFlag) {
                    activity.dialog.dismiss();
                }
                break;

            case R.id.bt_no:
                activity.dialog.dismiss();
                // On a first launch, No exits the same way as ExitDialogListener; otherwise the
                // main screen opens even though the device is offline.
                if (activity.firstLaunch) {
                    activity.handler.post(activity.finishRunnable);
                    activity.moveTaskToBack(true);
                } else {
                    SplashActivity.startMainActivity(activity);
                }
                break;
        }
    }
}
