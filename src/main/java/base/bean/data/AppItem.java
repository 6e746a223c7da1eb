/*
 * Holds one app entry of the helper list as plain strings with getters and setters. No value is
 * checked or converted, so the download count and size are stored as ready-made display text.
 */
package base.bean.data;

/**
 * 小助手列表中的应用
 */
public class AppItem {
    private String id;
    private String title;
    private String summary;
    /* 下载次数文本 */
    private String download;
    /* 大小文本，如 "大小：12.5M" */
    private String size;
    /* 下载状态标签 */
    private String status;
    /**
     * Address the app is downloaded from. It is kept exactly as set.
     */
    private String apkPath;
    /**
     * Address of the app's picture. It is kept exactly as set.
     */
    private String picUrl;
    private String packageName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
