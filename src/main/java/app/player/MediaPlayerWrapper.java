package app.player;

import androidx.media3.common.Player;

import app.streaming.MediaPlaybackController;

/**
 * The in-process player of one streaming session, kept with the controller that created it. The
 * controller stops and releases it; the audio focus listener sets its volume.
 */
public final class MediaPlayerWrapper {
    public final MediaPlaybackController controller;
    public final Player player;

    public MediaPlayerWrapper(MediaPlaybackController controller, Player player) {
        this.controller = controller;
        this.player = player;
    }
}
