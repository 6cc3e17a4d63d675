/*
 * Serves two seek bars, chosen by the action code. Code 0 is the volume bar on a
 * PlayerControlsFragment, and any other code is the track position bar on a PlayerFragment, with
 * the fragment cast to match. Only changes made by the user send commands. While a drag is in
 * progress, the fragment's userSeeking flag is set, and when it ends the bar is resynced: volume
 * from the server's last raw status, position through updateProgressBar.
 */
package app.ui2;

import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    public final int action;
    public final Fragment fragment;

    public SeekBarListener2(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int action = this.action;
        Fragment fragment = this.fragment;
        switch (action) {
            case 0:
                // Changes made by code (fromUser false) are ignored, so setting the bar from
                // server state does not echo back as a volume command.
                if (!fromUser) return;
                PlayerControlsFragment exitCompareFragment = (PlayerControlsFragment) fragment;
                // Volume is sent only while the fragment is resumed and connected.
                if (exitCompareFragment.isResumed()) {
                    MpdServer conn = exitCompareFragment.getConnection();
                    if (conn != null)
                        conn.setVolume(progress);
                }
                break;
            default:
                if (!fromUser) return;
                PlayerFragment playerFragment = (PlayerFragment) fragment;
                if (playerFragment.active) {
                    MpdServer conn = playerFragment.getConnection();
                    if (conn != null) {
                        ServerStatus ss = playerFragment.status;
                        if (ss != null) {
                            Command.TrackInfo meta = playerFragment.currentTrackInfo();
                            // A seek is sent only for the song the server reports as current and
                            // only once its progress is above zero.
                            if (meta != null && ss.isCurrentSong(meta.Id) &&
                                    ss.trackProgress(meta) > 0.0f) {
                                int i = meta.Id;
                                // the seek bar range is 0..10000
                                float trackTime = ss.duration() * ((float) progress / 10000);
                                conn.sendCommand(new Command.SeekId(i, trackTime, conn.tagTypes));
                                // startIdle is called right after the seek command is sent.
                                conn.startIdle();
                            }
                        }
                    }
                }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int action = this.action;
        Fragment fragment = this.fragment;
        switch (action) {
            case 0:
                ((PlayerControlsFragment) fragment).userSeeking = true;
                break;
            default:
                ((PlayerFragment) fragment).userSeeking = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int action = this.action;
        Fragment fragment = this.fragment;
        switch (action) {
            case 0:
                PlayerControlsFragment controlsPane = (PlayerControlsFragment) fragment;
                controlsPane.userSeeking = false;
                if (controlsPane.isResumed()) {
                    MpdServer conn = controlsPane.getConnection();
                    if (conn != null) {
                        // The bar is set back to the volume in the server's last reported raw
                        // status, which may not yet reflect the volume sent during the drag.
                        int i = conn.serverStats.rawStatus.volume;
                        controlsPane.volumeSeekBar.setProgress(i);
                    }
                }
                break;
            default:
                PlayerFragment playerFragment = (PlayerFragment) fragment;
                playerFragment.userSeeking = false;
                // The position bar is redrawn from the fragment's current state once the drag flag
                // is cleared.
                playerFragment.updateProgressBar();
        }
    }
}
