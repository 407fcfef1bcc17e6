package com.ixdanex.student.Menu;

/**
 * One row of the menu: an icon string and its text.
 */
public class MenuListViewItem {
    private String icon;
    private String text;

    public MenuListViewItem(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
