/*
 * Final ListHomeItem subtype that forwards its list data and enabled flag unchanged.
 */
package home;

import software.pelvivia.android.mpd.data.ListItemType;

public final class HomeFilterItem extends ListHomeItem {
    public HomeFilterItem(ListItemType data, boolean enabled) {
        super(data, enabled);
    }
}
