/*
 * Fetches the QR code path for this device on a background thread and stores it in
 * activity.codePath. It then posts refreshTask to the handler so the UI thread can use the new
 * path.
 */
package com.dravebex.client;

import com.dravebex.client.api.QrCodeApi;

final class QrcodeThread extends Thread {
    private QrcodeActivity activity;

    QrcodeThread(QrcodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        QrCodeApi api = new QrCodeApi();
        this.activity.codePath = api.fetchCodePath(this.activity.self,
                this.activity.deviceId);
        this.activity.handler.post(this.activity.refreshTask);
    }
}
