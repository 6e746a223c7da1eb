/*
 * One entry of the article list or the favorites list. DataStore fills it either from the article
 * table, where imageJson is expanded into full imageUrls, or from a favorite row joined with its
 * saved detail. In the favorite case id and contentId are both the article id and imageUrls is
 * empty.
 */
package com.dravebex.client.model;

/**
 * 文章列表项（主列表和收藏列表共用）
 */
public class ArticleItem {
    /**
     * Primary key in the article table. saveArticles skips items with a null id.
     */
    private String id;
    private String title;
    private String pubDate;
    private String author;
    private String code;
    /* "1" = 已读 */
    private String readFlag;
    /* 图片相对路径的 JSON 数组文本 */
    private String imageJson;
    /* 图片完整地址 */
    private String[] imageUrls;
    /* 收藏项：用来加载已保存详情的文章 id */
    private String contentId;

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

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getImageJson() {
        return imageJson;
    }

    public void setImageJson(String imageJson) {
        this.imageJson = imageJson;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    /**
     * DataStore sets a non-null array on every item it builds, which is empty when there are no
     * images.
     */
    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
