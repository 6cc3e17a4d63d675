package software.pelvivia.android.mpd.server;

public final class CurrentSongUpdater extends CommandResponseHandler {
    public Command.TrackInfo currentTrack;

    @Override
    public final void handleResponse(Command command, MpdServer server) {
        // The command must be a TrackById; any other type throws here.
        Command.TrackById current = (Command.TrackById) command;
        Command.TrackInfo track = current.getFirstTrack();
        // On success, the track the status already holds (or null with nothing cached) is no
        // change; the cache may hold a track the status never took (a closed connection's reply
        // handled after the status was cleared), so it is not asked. On failure with
        // nothing cached, nothing happens. A failure with a cached track replaces it with
        // getFirstTrack() and notifies.
        boolean changed = true;
        if (current.isResultOk()) {
            if (track == null ? currentTrack == null : track.isSameAs(server.serverStats.currentTrack)) {
                changed = false;
            }
        } else if (currentTrack == null) {
            changed = false;
        }
        if (changed) {
            currentTrack = track;
            if (track != null) {
                ServerStatus status = server.serverStats;
                // Status is updated only when the track id matches the status song id, so a track
                // for another song never becomes current.
                if (track.Id == status.rawStatus.songid) {
                    status.currentTrack = track;
                }
            }
            MpdServer.notifyCurrentTrackChanged(server, track);
        }
    }

    public CurrentSongUpdater(Object owner) {
        super(owner);
    }
}
