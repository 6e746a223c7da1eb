/*
 * Names the local database tables. toString returns the table name (for example, FAVORITES gives
 * "favorites"), and cloneValues returns a copy of all constants.
 */
package com.dravebex.client.state;

public enum DataTable {
    /* 文章列表 */
    ARTICLES("articles"),
    /* 文章详情 */
    ARTICLEDETAIL("articledetail"),
    /* 收藏列表 */
    FAVORITES("favorites"),
    /* 下载记录 */
    DOWNLOADLOG("downloadlog"),
    /* 用户数据 */
    USER("user");
    private String tableName;

    private DataTable(String tableName) {
        this.tableName = tableName;
    }

    public static DataTable[] cloneValues() {
        return DataTable.values().clone();
    }

    public final String toString() {
        return tableName;
    }
}
