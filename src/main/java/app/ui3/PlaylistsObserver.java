package app.ui3;

import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.data.Playlists;

public final class PlaylistsObserver implements MpdObjectObserver {
    public final Playlists playlists;

    /**
     * Registers itself with the server's playlists as soon as it is built. Load and refresh events
     * are ignored.
     */
    public PlaylistsObserver(ActionDialogManager owner) {
        playlists = owner.server.getPlaylists();
        playlists.registerObserver(this);
    }

    @Override
    public final void onLoadStateChanged(MpdObject obj) {}

    @Override
    public final void onObjectChanged(MpdObject obj) {}
}
