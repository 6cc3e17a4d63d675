/*
 * Final CategoryHomeItem subtype that forwards its list data and enabled flag unchanged.
 */
package home;

import software.pelvivia.android.mpd.data.ListItemType;

public final class AlbumHomeItem extends CategoryHomeItem {
    public AlbumHomeItem(ListItemType data, boolean enabled) {
        super(data, enabled);
    }
}
