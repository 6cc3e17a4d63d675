/*
 * Abstract DataHomeItem layer with no members of its own, extended by AlbumHomeItem,
 * ArtistHomeItem and PlaylistHomeItem.
 */
package home;

import software.pelvivia.android.mpd.data.ListItemType;

public abstract class CategoryHomeItem extends DataHomeItem {
    public CategoryHomeItem(ListItemType data, boolean enabled) {
        super(data, enabled);
    }
}
