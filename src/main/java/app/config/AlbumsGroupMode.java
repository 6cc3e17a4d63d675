/*
 * Two album grouping choices, each carrying three Android resource ids: a title string, a long
 * help string and a short help string, all fixed when the constant is built.
 */
package app.config;

import software.pelvivia.android.mpd.R;

public enum AlbumsGroupMode {
    ByTitle(
            R.string.title_albums_group_mode_by_title,
            R.string.albums_group_mode_help_by_title,
            R.string.albums_group_mode_help_by_title_short),
    ByAlbumArtist(
            R.string.title_albums_group_mode_by_album_artist,
            R.string.albums_group_mode_help_by_album_artist,
            R.string.albums_group_mode_help_by_album_artist_short);

    /**
     * Public final fields hold the resource ids, so callers read them directly.
     */
    public final int titleRes;
    public final int helpRes;
    public final int helpShortRes;

    AlbumsGroupMode(int titleRes, int helpRes, int helpShortRes) {
        this.titleRes = titleRes;
        this.helpRes = helpRes;
        this.helpShortRes = helpShortRes;
    }
}
