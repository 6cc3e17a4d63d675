/*
 * One navigation entry: a fixed type, plus a title and icon that NavigationAdapter fills on first
 * bind, and a badge count that hides the badge when null.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import software.pelvivia.android.mpd.data.ListItemType;

public final class NavigationItem {

    public final ListItemType item;
    public String title;
    public Drawable icon;
    public Integer badgeCount = null;

    public NavigationItem(ListItemType type) {
        this.item = type;
    }
}
