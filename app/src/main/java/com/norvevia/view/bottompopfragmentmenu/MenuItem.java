/*
 * Holds the data for one bottom pop-up menu entry: title, subtitle, a COMMON or STRESS style, a
 * click listener and an integer sort order. Every member is a plain getter or setter; the type has
 * no behaviour of its own.
 */
package com.norvevia.view.bottompopfragmentmenu;

import unnamed.MenuItemClickListener;

public class MenuItem {

    /**
     * 操作项标题
     */
    private String title;

    /**
     * 副标题
     */
    private String subtitle;

    /**
     * 样式
     */
    private MenuItemStyle style;

    /**
     * 点击事件监听器
     */
    private MenuItemClickListener onClickListener;

    /**
     * 排序
     */
    private int order =0;

    /**
     * Leaves every reference field null and order at 0 until the setters fill them.
     */
    public MenuItem(){

    }

    /**
     * order is not a parameter here and stays 0 until setOrder is called.
     */
    public MenuItem(String title, String subtitle, MenuItemStyle style, MenuItemClickListener onClickListener) {
        this.title = title;
        this.subtitle = subtitle;
        this.style = style;
        this.onClickListener = onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public MenuItemStyle getStyle() {
        return style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public MenuItemClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Sets the field that getOnClickListener returns, although the two names differ.
     */
    public void setMenuItemOnClickListener(MenuItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public enum MenuItemStyle {
        /**
         * 常规样式
         */
        COMMON,

        /**
         * 加强样式
         */
        STRESS,
    }
}
