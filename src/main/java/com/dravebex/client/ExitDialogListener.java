/*
 * Dialog action that quits from the splash screen: dismisses the dialog, queues finishRunnable on
 * the activity handler and moves the task to the background.
 */
package com.dravebex.client;

final class ExitDialogListener implements com.dravebex.client.widget.DialogActionListener {

    private SplashActivity activity;

    ExitDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.dialog.dismiss();
        this.activity.handler.post(this.activity.finishRunnable);
        this.activity.moveTaskToBack(true);
    }
}
