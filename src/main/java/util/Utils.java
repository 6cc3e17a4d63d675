package util;

import app.db.server.MpdTag;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.Playlists;

public final class Utils {
    private Utils() {
    }

    /**
     * Makes a track-list type browse as a stored playlist: its items are playlists, listed by
     * Playlists, with the playlist menu beside the track menus it already has.
     */
    public static void useExtendedBrowsingActions(ListItemType meta) {
        meta.itemClass = Playlist.class;
        meta.listClass = Playlists.class;
        meta.serverType = MpdTag.playlist;
        meta.mpdType = MpdTag.playlist;
        meta.titleRes = R.string.title_playlist;
        meta.listTitleRes = R.string.title_playlists;
        meta.iconRes = R.drawable.ic_playlist;
        meta.addContextMenus(R.menu.playlist);
    }
}
