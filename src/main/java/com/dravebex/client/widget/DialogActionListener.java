/*
 * Callback a dialog runs in place of its default back-key handling.
 */
package com.dravebex.client.widget;

/**
 * 对话框返回键回调
 */
public interface DialogActionListener {
    void onAction();
}
