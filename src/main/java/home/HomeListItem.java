package home;

/**
 * List item for one category; it adds nothing to CategoryHomeItem.
 */
public final class HomeListItem extends CategoryHomeItem {

    public HomeListItem(software.pelvivia.android.mpd.data.ListItemType category, boolean usePopupMenu) {
        super(category, usePopupMenu);
    }
}
