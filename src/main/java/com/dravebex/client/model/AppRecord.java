/*
 * One row of DataStore's download log, one per download address. It holds the app's display data,
 * the stored status label, and the DownloadManager id that DownloadRegistry uses to find the
 * record when a download finishes.
 */
package com.dravebex.client.model;

/**
 * 下载记录，以下载地址 apkPath 为键
 */
public class AppRecord {
    private String helperId;
    private String title;
    /* 下载地址 */
    private String apkPath;
    /**
     * File name under the public Downloads directory. DownloadRegistry builds the installer path
     * from it.
     */
    private String fileName;
    private String iconUrl;
    /* DownloadState 的中文标签 */
    private String status;
    /* DownloadManager 的下载 id */
    private long downloadId;

    public String getHelperId() {
        return helperId;
    }

    public void setHelperId(String helperId) {
        this.helperId = helperId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
