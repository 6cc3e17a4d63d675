/*
 * Converts player state into the media session support library's value objects. buildMetadata maps
 * a track's tags, duration and artwork into MediaMetadataCompat. buildPlaybackState derives the
 * allowed transport actions, position, state code and error text from a ServerStatus and the
 * connection state. Both build fresh objects on each call and keep no state between calls.
 */
package app.ui4;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.ServerStatus;

/**
 * Helper functions
 */
public abstract class MediaSessionHelper {
    public static MediaMetadataCompat buildMetadata(Command.TrackInfo songInfo, Bitmap bitmap) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

        if (songInfo != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, songInfo.getTitleOrName());
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, songInfo.getTitleOrName());
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, songInfo.getDisplayName(1));

            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, songInfo.getAlbumName());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songInfo.getArtistName());
            builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, songInfo.Track);

            // Seconds become milliseconds, so 215.4 s gives 215400, and -1 marks a track without a
            // duration.
            final int duration = songInfo.hasDuration() ? Math.round(songInfo.getDuration() * 1000.0f) : -1;
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }

        Objects.toString(bitmap);
        // The same bitmap, possibly null, fills both art keys, so album art and generic art always
        // agree.
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);

        return builder.build();
    }

    public static PlaybackStateCompat buildPlaybackState(ServerStatus status, ConnectionState state) {
        List<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();


        // Repeat mode can be set in every state, even with an empty playlist. All other actions
        // need a non-empty playlist.
        long actions = PlaybackStateCompat.ACTION_SET_REPEAT_MODE;

        if (!status.isPlaylistEmpty()) {
            if (status.isPlaying()) {
                actions |= PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP;
            } else if (status.isPaused()) {
                actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP;
            } else if (status.isStopped()) {
                actions |= PlaybackStateCompat.ACTION_PLAY;
            }

            // Previous is offered whenever the playlist is non-empty, while next depends on the
            // server reporting a next song.
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            if (status.hasNextSong()) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }
        }

        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;

        // Position and seeking are published only when elapsed is not -1 and the track has a
        // duration. For example, 12.5 s elapsed becomes position 12500.
        if (status.rawStatus.elapsed != -1.0f && status.hasDuration()) {
            position = Math.round(status.currentPosition() * 1000.0f);
            actions |= PlaybackStateCompat.ACTION_SEEK_TO;
        }

        // This timestamp goes with the position, so controllers can extrapolate progress from the
        // speed between updates.
        final long currentTime = SystemClock.elapsedRealtime();

        int stateNum;
        float speed = 0.0f;
        String error = null;


        if (state == ConnectionState.Connected) {
            if (status.isPaused()) {
                stateNum = PlaybackStateCompat.STATE_PAUSED;
            } else if (status.isPlaying()) {
                stateNum = PlaybackStateCompat.STATE_PLAYING;
                speed = 1.0f;
            } else if (status.isStopped()) {
                stateNum = PlaybackStateCompat.STATE_STOPPED;
            } else {
                stateNum = PlaybackStateCompat.STATE_NONE;
            }
        } else {
            // Every state other than Connected or Connecting, not only Disconnected, reports an
            // error with the Disconnected label.
            if (state == ConnectionState.Connecting) {
                stateNum = PlaybackStateCompat.STATE_CONNECTING;
            } else {
                stateNum = PlaybackStateCompat.STATE_ERROR;
                error = ConnectionState.Disconnected.getLabel();
            }
        }

        int errCode = PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR;

        // A server error message overrides the state computed above, even while connected and
        // playing, and switches the code to an app error.
        if (!TextUtils.isEmpty(status.rawStatus.error)) {
            error = status.rawStatus.error;
            stateNum = PlaybackStateCompat.STATE_ERROR;
            errCode = PlaybackStateCompat.ERROR_CODE_APP_ERROR;
        }

        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setState(stateNum, position, speed, currentTime)
                .setBufferedPosition(0)
                .setActions(actions)
                .setErrorMessage(errCode, error)
                .setActiveQueueItemId(-1);
        for (PlaybackStateCompat.CustomAction customAction : customActions) {
            builder.addCustomAction(customAction);
        }
        return builder.build();
    }
}
