/*
 * A preference-change callback that refreshes one MpdObject, casting target to the type its kind
 * expects; a target of another type makes the cast throw. Album artists, artists, tracks and radio
 * stations reload, and radio stations are forced. Directory lists and playlist collections send
 * change notifications. File-system items and a single playlist request a view rebind. Kind 7
 * rebuilds a track's album items only when its effective albums mode differs from the last one.
 */
package software.pelvivia.android.mpd.data;

import app.config.AlbumsGroupMode;
import app.config.ChangeCallback;
import app.config.AppSettings;
import app.config.PrefSubscription;

import java.util.List;

public final class ViewRefresher implements ChangeCallback {

    public final int kind;
    public final MpdObject target;

    public ViewRefresher(MpdObject target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(PrefSubscription sub) {
        switch (kind) {
            case 0:
                AlbumArtists albumArtists = (AlbumArtists) target;
                albumArtists.reload();
                break;
            case 1:
                Artists artists = (Artists) target;
                artists.reload();
                break;
            case 2:
                DirectoryList directoryList = (DirectoryList) target;
                directoryList.notifyChanged();
                break;
            case 3:
                FSItem fsItem = (FSItem) target;
                fsItem.setWantsViewRebind();
                break;
            case 4:
                Playlist playlist = (Playlist) target;
                playlist.setWantsViewRebind();
                break;
            case 5:
                Playlists playlists = (Playlists) target;
                playlists.notifyChanged();
                break;
            case 6:
                RadioStations radioStations = (RadioStations) target;
                radioStations.forceReload();
                break;
            case 7:
                Track track = (Track) target;
                AlbumsGroupMode effectiveAlbumsMode = track.getEffectiveAlbumsMode();
                if (track.lastAlbumsMode != effectiveAlbumsMode) {
                    // Drop the cached album items so they get rebuilt for the new mode.
                    List items = track.lazyState.albums;
                    if (items != null) {
                        items.clear();
                    }
                    track.notifyChanged();
                }
                break;
            // Every kind above 7, and any negative kind, is treated as Tracks.
            default:
                Tracks tracks = (Tracks) target;
                tracks.reload();
                break;
        }
    }

    /**
     * Always uses kind 7; the settings argument is not stored.
     */
    public ViewRefresher(Track target, AppSettings pref) {
        this.kind = 7;
        this.target = target;
    }
}
