/*
 * Side-menu title and icon resource ids, fixed at construction since there are no setters.
 */
package com.dravebex.client.model;

/**
 * 侧滑菜单项：标题和图标
 */
public class MenuItem {
    private String title;
    private int[] icons;

    public MenuItem(String title, int[] icons) {
        this.title = title;
        this.icons = icons;
    }

    /** 标题 */
    public String getTitle() {
        return title;
    }

    /** 图标资源 */
    public int[] getIcons() {
        return icons;
    }
}
