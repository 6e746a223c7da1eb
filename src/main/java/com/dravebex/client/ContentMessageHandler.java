/*
 * Mirrors progress text into ContentActivity: the obj of each message is logged under the tag
 * "msg" and copied to both the progress dialog and loadingText.
 */
package com.dravebex.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ContentMessageHandler extends Handler {
    private ContentActivity activity;

    ContentMessageHandler(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Every message must carry a non-null obj, because toString() is called on it here and
        // twice below.
        Log.v("msg", msg.obj.toString());

        //动态更新进度
        activity.progressDialog.setMessage(msg.obj.toString());
        activity.loadingText.setText(" " + msg.obj.toString());
    }
}
