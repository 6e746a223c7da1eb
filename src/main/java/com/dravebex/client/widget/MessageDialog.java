/*
 * Dialog with its own layout holding a title, a message and two buttons, whose texts and click
 * handlers callers set after construction. The views are looked up once in the constructor and
 * reused by every setter. A DialogActionListener can take over the back key; without one the
 * dialog keeps the normal back behavior. setDismissible switches back-key and outside-touch
 * cancellation together.
 */
package com.dravebex.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravebex.client.R;

/**
 * 提示对话框：标题、内容、确定/取消按钮
 */
public class MessageDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btYes;
    private Button btNo;
    private DialogActionListener actionListener;

    public MessageDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, or it throws; it removes the
        // default title bar because the layout has its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvMessage = (TextView) findViewById(R.id.tv_dialog_message);
        btYes = (Button) findViewById(R.id.bt_yes);
        btNo = (Button) findViewById(R.id.bt_no);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setMessageText(String text) {
        tvMessage.setText(text);
    }

    public void setPositiveText(String text) {
        btYes.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        btYes.setOnClickListener(listener);
    }

    public void setNegativeText(String text) {
        btNo.setText(text);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        btNo.setOnClickListener(listener);
    }

    /** 返回键回调 */
    public void setActionListener(DialogActionListener listener) {
        this.actionListener = listener;
    }

    /** 是否可通过返回键或点击外部关闭 */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a listener set, the back key is consumed and handed to the listener instead of the
        // default handling, which would cancel a cancelable dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && actionListener != null) {
            actionListener.onAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Covers back presses delivered through onBackPressed rather than onKeyDown, with the same
        // choice between listener and default.
        if (actionListener != null) {
            actionListener.onAction();
        } else {
            super.onBackPressed();
        }
    }
}
