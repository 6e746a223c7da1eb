/*
 * Detail of one article. DataStore stores it in the detail table keyed by id, replacing any row
 * with the same id. The favorites list takes its title, date and author from these rows.
 */
package com.dravebex.client.model;

/**
 * 文章详情
 */
public class ArticleDetail {
    /**
     * Key of the detail row. DataStore.saveArticleDetail skips a detail whose id is null.
     */
    private String id;
    private String title;
    private String author;
    /* HTML 正文 */
    private String content;
    private String pubDate;
    private String link;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
