package com.handmark.pulltorefresh.library.a;

/**
 * 侧滑菜单项：标题和图标
 */
public class i {
    private String title;
    private int[] icons;

    public i(String title, int[] icons) {
        this.title = title;
        this.icons = icons;
    }

    /** 标题 */
    public String a() {
        return title;
    }

    /** 图标资源 */
    public int[] b() {
        return icons;
    }
}
