/*
 * Routes clicks on the bottom panel's action buttons to the browser activity; the int given at
 * construction picks the action. Value 0 returns the selected stations, 1 asks to confirm exit
 * with the selection, and 2 opens info for the current station if there is one. Any other value
 * toggles playback through the activity's controller holder. That holder keeps the Player in
 * quaternary, and can keep a media item in tertiary when no player exists. A loading or playing
 * player is stopped. Otherwise the fragment's error and title are cleared, and either the queued
 * item resumes or the current station's stream is loaded before prepare.
 */
package app.radio.list;

import android.view.View;

import app.ui.DispatchHolder;

import radio.data.StationItem;
import radio.state.InfoRequest;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

public final class BottomActionClickListener implements View.OnClickListener {
    public final int action;
    public final BottomPanelFragment mBottomActionFragment;

    public BottomActionClickListener(BottomPanelFragment bottompanelfragment, int value) {
        this.action = value;
        this.mBottomActionFragment = bottompanelfragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        BottomPanelFragment fragment = this.mBottomActionFragment;
        switch (i) {
            case 0:
                fragment.getBrowserActivity().returnSelectedStations();
                return;
            case 1:
                fragment.getBrowserActivity().confirmExitWithSelection();
                return;
            case 2:
                // Either a missing playback state or a state with no station makes this click do
                // nothing.
                InfoRequest selectedStation = fragment.getBrowserActivity().currentPlaybackState;
                if (selectedStation != null) {
                    StationItem radioPlaybackStatus = selectedStation.station;
                    if (radioPlaybackStatus != null) {
                        fragment.getBrowserActivity().openStationInfo(radioPlaybackStatus);
                    }
                }
                return;
            default:
                // quaternary may be null, so every use below reads and checks it again.
                DispatchHolder playbackHolder = fragment.getBrowserActivity().getController();
                Player item = (Player) playbackHolder.quaternary;
                if (item != null) {
                    // When the existing player is loading, the queue is trimmed and nothing else
                    // runs.
                    if (item.isLoading()) {
                        playbackHolder.stop(false);
                        return;
                    }
                }
                if (!playbackHolder.isPlaying()) {
                    // Stays null unless a player exists and its timeline has at least one window.
                    MediaItem mediaItem = null;
                    // Drops the fragment's old error and track title before a new start attempt.
                    fragment.errorText = null;
                    fragment.trackTitle = null;
                    Player player = (Player) playbackHolder.quaternary;
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                    Player player2 = (Player) playbackHolder.quaternary;
                    if (player2 != null) {
                        Timeline windowHolder = player2.getCurrentTimeline();
                        if (!windowHolder.isEmpty()) {
                            // Reads the media item of the window at the player's current index,
                            // which shows whether something is already queued.
                            mediaItem = windowHolder.getWindow(
                                            player2.getCurrentMediaItemIndex(),
                                            new Timeline.Window(),
                                            0L)
                                    .mediaItem;
                        }
                    }
                    // Nothing queued: fall back to the currently selected station's stream
                    if (mediaItem == null) {
                        InfoRequest selectedStation2 =
                                fragment.getBrowserActivity().currentPlaybackState;
                        if (selectedStation2 != null) {
                            StationItem radioPlaybackStatus2 = selectedStation2.station;
                            if (radioPlaybackStatus2 != null) {
                                // The station's codec field is the string passed to
                                // MediaItem.fromUri as the stream address.
                                String streamPath = radioPlaybackStatus2.codec;
                                if (streamPath != null) {
                                    MediaItem mediaItemFromUrl = MediaItem.fromUri(streamPath);
                                    Player player3 = (Player) playbackHolder.quaternary;
                                    if (player3 != null) {
                                        player3.setMediaItem(mediaItemFromUrl);
                                    } else {
                                        // When no player exists yet, the new item is stored in
                                        // tertiary instead of being set on a player.
                                        playbackHolder.tertiary = mediaItemFromUrl;
                                    }
                                }
                            }
                        }
                    }
                    // getPlayer is used here, so these calls run even when quaternary was
                    // null above.
                    playbackHolder.getPlayer().prepare();
                    // Play-when-ready is set after prepare, so playback begins as soon as the
                    // player is ready.
                    Player player4 = playbackHolder.getPlayer();
                    player4.setPlayWhenReady(true);
                    return;
                }
                // If playback is already active and the player was not loading, the queue is
                // trimmed.
                playbackHolder.stop(false);
        }
    }
}
