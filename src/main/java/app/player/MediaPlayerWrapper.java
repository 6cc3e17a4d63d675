package app.player;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import app.streaming.MediaPlaybackController;

import software.pelvivia.android.mpd.R;

/**
 * The in-process player of one streaming session, kept with the controller that created it. The
 * controller stops and releases it; the audio focus listener sets its volume. It listens to the
 * player: once the player plays, the session is playing (state 5); a player error fails it.
 */
public final class MediaPlayerWrapper implements Player.Listener {
    public final MediaPlaybackController controller;
    public final Player player;

    public MediaPlayerWrapper(MediaPlaybackController controller, Player player) {
        this.controller = controller;
        this.player = player;
        player.addListener(this);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Only the controller's current player moves it, and only from state 4 (player starting).
        if (isPlaying && controller.mediaPlayer == this && controller.state == 4) {
            controller.setState(5);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (controller.mediaPlayer == this) {
            controller.fail(controller.context.getString(R.string.failed_to_start_media_player, error.getLocalizedMessage()));
        }
    }
}
