/*
 * Download progress states whose toString gives a Chinese status label; for example, SUCCESS gives
 * "已下载".
 */
package com.dravebex.client.state;

public enum DownloadState {
   /* 初始状态 */
    UNKNOWN("未下载"),
    /* 下载中 */
    RUNNING("下载中"),
    /* 下载完成 */
    SUCCESS("已下载"),
    /* 完成安装 */
    INSTALLED("已安装");
    private String label;
    private DownloadState(String value) {
        this.label = value;
    }

    public final String toString() {
        return label;
    }
}
