/*
 * Home header built from a list category and a popup-menu choice.
 */
package home;

public final class HomeHeaderItem extends CategoryHomeItem {

    public HomeHeaderItem(software.pelvivia.android.mpd.data.ListItemType category, boolean usePopupMenu) {
        super(category, usePopupMenu);
    }
}
