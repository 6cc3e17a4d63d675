/*
 * Subtype of CategoryHomeItem that passes the list item type and default expanded state straight
 * to its parent.
 */
package home;

import software.pelvivia.android.mpd.data.ListItemType;

public final class ArtistListHolder extends CategoryHomeItem {
    public ArtistListHolder(ListItemType itemType, boolean defaultExpanded) {
        super(itemType, defaultExpanded);
    }
}
