package home;

import software.pelvivia.android.mpd.data.ListItemType;

/**
 * Adds nothing of its own; all state comes from DataHomeItem.
 */
public class ListHomeItem extends DataHomeItem {
    public ListHomeItem(ListItemType data, boolean enabled) {
        super(data, enabled);
    }
}
