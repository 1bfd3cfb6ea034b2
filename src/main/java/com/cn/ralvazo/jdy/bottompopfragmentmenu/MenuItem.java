/*
 * Holds one entry of a bottom pop-up menu: an optional item_name, the display text and a style
 * that is either COMMON or STRESS, with plain getters and setters and no checks on the values.
 */
package com.cn.ralvazo.jdy.bottompopfragmentmenu;

public class MenuItem {
    private String item_name;
    private String text;
    /**
     * Defaults to COMMON, so the no-argument and text-only constructors give a common item;
     * passing null to the other constructors stores null.
     */
    private MenuItemStyle style = MenuItemStyle.COMMON;

    public MenuItem() {
    }

    public MenuItem(String item_name, String text, MenuItemStyle style) {
        this.item_name = item_name;
        this.text = text;
        this.style = style;
    }

    public MenuItem(String text, MenuItemStyle style) {
        this.text = text;
        this.style = style;
    }

    public MenuItem(String text) {
        this.text = text;
    }

    public String getItem_name() {
        return item_name;
    }

    public MenuItemStyle getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

    public enum MenuItemStyle {
        COMMON,
        STRESS
    }
}
