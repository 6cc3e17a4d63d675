/*
 * Holds the latest status snapshot, the current track and a lazily built audio format, and derives
 * playback values from them. While playing, the position is extrapolated from the wall clock since
 * rawStatus.updateTime; progress, elapsed and the time text all build on it. setRawStatus replaces
 * the snapshot and drops the cached format and track when they no longer match. copy yields an
 * independent instance with the status and track copied.
 */
package software.pelvivia.android.mpd.server;

import android.content.res.Resources;

import app.ui4.TextHelper;
import software.pelvivia.android.mpd.R;

public final class ServerStatus {
    /**
     * Set by the public constructor; the int constructor leaves it null until assigned, as copy
     * does.
     */
    public Command.Status.Data rawStatus;
    public Command.TrackInfo currentTrack;
    /**
     * Reset to null when the status audio string changes, and null in copies.
     */
    public kotlin.Lazy<AudioFormat> audioFormat;

    public ServerStatus() {
        rawStatus = new Command.Status.Data();
    }

    /**
     * A second argument of 2 gives "+" and the elapsed time; any other value gives "-" and the
     * remaining time. Example: duration 200 and position 50.4 format 149.6, rounded to 150
     * seconds.
     */
    public final String formatTime(Resources res, int remainingSeconds) {
        if (remainingSeconds == 2) {
            return "+" + TextHelper.formatDuration(res, Math.round(currentPosition()));
        } else {
            return "-" + TextHelper.formatDuration(res, Math.round(duration() - currentPosition()));
        }
    }

    public final float currentPosition() {
        // While playing, the position is extrapolated from the time of the last status update.
        int interpolationTime;
        if (isPlaying()) {
            // Example: elapsed 30.0 with updateTime 2500 ms ago gives 32.5. updateTime must use
            // the same System.currentTimeMillis clock.
            interpolationTime = (int) (System.currentTimeMillis() - rawStatus.updateTime);
        } else {
            interpolationTime = 0;
        }

        return elapsed() + (float) interpolationTime / 1000.0F;
    }

    public final String partitionName() {
        String partition = rawStatus.partition;
        if ((partition != null) && (!partition.isEmpty())) {
            return partition;
        } else {
            return "default";
        }
    }

    /**
     * True when the partition differs or the playlist version differs; false only when both match.
     */
    public final boolean isPlaylistChanged(ServerStatus oldStatus) {
        Command.Status.Data old = oldStatus.rawStatus;
        String partition = partitionName();

        if (partition.equals(oldStatus.partitionName())) {
            if (rawStatus.playlist != old.playlist) {
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Extrapolation can overshoot, so the result is capped at 1.0: position 205 of 200 gives 1.0.
     * With no positive duration it is 0.
     */
    public final float progress() {
        float currentProgress;
        float currentPosition = currentPosition();
        if ((hasDuration()) && (duration() != 0.0F)) {
            currentProgress = currentPosition / duration();
        } else {
            currentProgress = 0.0F;
        }

        return currentProgress > 1.0F ? 1.0F : currentProgress;
    }

    public final float duration() {
        float duration = rawStatus.duration;
        if (duration > 0.0F) {
            return duration;
        }

        return rawStatus.duration;
    }

    public final ServerStatus copy() {
        ServerStatus newer = new ServerStatus(0);
        newer.rawStatus = new Command.Status.Data();
        newer.rawStatus = new Command.Status.Data(rawStatus);
        if (currentTrack != null) {
            newer.currentTrack = new Command.TrackInfo(currentTrack);
        }

        newer.audioFormat = null;
        return newer;
    }

    /**
     * When a duration is known, elapsed is capped at it.
     */
    public final float elapsed() {
        float elapsed = rawStatus.elapsed;
        if (!(elapsed > 0.0F)) {
            elapsed = rawStatus.elapsed;
        }

        return hasDuration() ? Math.min(duration(), elapsed) : elapsed;
    }

    /**
     * Any other state, null included, gives an empty string.
     */
    public final String stateLabel(Resources res) {
        if (isPlaying()) {
            return res.getString(R.string.player_is_playing);
        } else if (isPaused()) {
            return res.getString(R.string.player_is_paused);
        } else if (isStopped()) {
            return res.getString(R.string.player_is_stopped);
        }

        return "";
    }

    /**
     * Returns a duration, not a fraction: the track's own duration if it has one, else the status
     * duration when the track is the current song, else 0.
     */
    public final float trackProgress(Command.TrackInfo track) {
        float progress = 0.0F;
        int id;
        if (track != null) {
            if (track.hasDuration()) {
                return track.getDuration();
            }

            id = track.Id;
            if ((isCurrentSong(id)) && (hasDuration())) {
                return duration();
            }
        }

        return progress;
    }

    public final boolean hasSong() {
        return rawStatus.song != -1;
    }

    public final boolean hasDuration() {
        return duration() > 0.0F;
    }

    public final boolean isPaused() {
        return "pause".equals(rawStatus.state);
    }

    public final boolean hasNextSong() {
        return rawStatus.nextsong != -1;
    }

    public final boolean isPlaying() {
        return "play".equals(rawStatus.state);
    }

    public final boolean isPlaylistEmpty() {
        return rawStatus.playlistlength == 0;
    }

    public final boolean isStopped() {
        return "stop".equals(rawStatus.state);
    }

    /**
     * Compares against the old snapshot before replacing it: a new audio string drops audioFormat,
     * and a new songid drops currentTrack.
     */
    public final void setRawStatus(Command.Status.Data argStatusData) {
        if (!rawStatus.audio.equals(argStatusData.audio)) {
            audioFormat = null;
        }

        rawStatus = argStatusData;
        if ((currentTrack != null) && (argStatusData.songid != currentTrack.Id)) {
            currentTrack = null;
        }
    }

    @Override
    public final String toString() {
        return "MpdServerStatus{mRawStatus=" + rawStatus + ", mCurrentTrack=" + currentTrack + ", mAudioFormat=" + audioFormat + "}";
    }

    public final boolean isCurrentSong(int id) {
        // An id of -1 never counts as current, even if songid is also -1.
        return (id != -1) && (id == rawStatus.songid);
    }

    /**
     * Leaves every field null; copy fills them in.
     */
    public ServerStatus(int ignored) {
    }
}
