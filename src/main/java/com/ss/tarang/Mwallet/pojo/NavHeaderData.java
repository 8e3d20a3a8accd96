/*
 * Pairs a header title string with an int icon value; until they are set, the title is null and
 * the icon is 0.
 */
package com.ss.tarang.Mwallet.pojo;

public class NavHeaderData {

    private String headerTitle;
    private int headerIcon;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getHeaderIcon() {
        return headerIcon;
    }

    public void setHeaderIcon(int headerIcon) {
        this.headerIcon = headerIcon;
    }
}
