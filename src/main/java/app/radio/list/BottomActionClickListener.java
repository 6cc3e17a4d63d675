package app.radio.list;

import android.view.View;

import app.ui.DispatchHolder;

import radio.data.StationItem;
import radio.state.InfoRequest;

import s1.o0_2;
import s1.p0;
import s1.x_2;

import z1.z_2;

/**
 * The action code chosen at construction picks the behaviour. 0 returns the selected stations, 1
 * confirms exit with the selection, 2 opens info for the current station, and any other value runs
 * the player logic below.
 */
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
                InfoRequest selectedStation = fragment.getBrowserActivity().currentPlaybackState;
                // Info opens only when a current playback state with a station exists; otherwise
                // the click does nothing.
                if (selectedStation != null) {
                    StationItem radioPlaybackStatus = selectedStation.station;
                    if (radioPlaybackStatus != null) {
                        fragment.getBrowserActivity().openStationInfo(radioPlaybackStatus);
                    }
                }
                return;
            default:
                DispatchHolder playbackHolder = fragment.getBrowserActivity().controller;
                z_2 item = (z_2) playbackHolder.quaternary;
                if (item != null) {
                    item.J1();
                    // When the existing player reports q0.g after J1, the queue is trimmed and
                    // nothing else runs.
                    if (item.q0.g) {
                        playbackHolder.trimQueue(false);
                        return;
                    }
                }
                if (!playbackHolder.isPlaybackActive()) {
                    x_2 mediaItem = null;
                    // Starting anew clears the previous error text and track title first.
                    fragment.errorText = null;
                    fragment.trackTitle = null;
                    z_2 player = (z_2) playbackHolder.quaternary;
                    if (player != null) {
                        player.J1();
                        player.G1(1, true);
                    }
                    z_2 player2 = (z_2) playbackHolder.quaternary;
                    if (player2 != null) {
                        p0 windowHolder = player2.p1();
                        if (!windowHolder.p()) {
                            mediaItem = windowHolder.m(
                                            player2.l1(),
                                            (o0_2) player2.p,
                                            0L)
                                    .c;
                        }
                    }
                    // Nothing queued: fall back to the currently selected station's stream
                    if (mediaItem == null) {
                        InfoRequest selectedStation2 =
                                fragment.getBrowserActivity().currentPlaybackState;
                        if (selectedStation2 != null) {
                            StationItem radioPlaybackStatus2 = selectedStation2.station;
                            if (radioPlaybackStatus2 != null) {
                                String streamPath = radioPlaybackStatus2.codec;
                                if (streamPath != null) {
                                    x_2 mediaItemFromUrl = x_2.a(streamPath);
                                    aa.a_2 player3 = (z_2) playbackHolder.quaternary;
                                    if (player3 != null) {
                                        player3.d1(mediaItemFromUrl);
                                    } else {
                                        // With no player yet, the item is kept in tertiary
                                        // instead.
                                        playbackHolder.tertiary = mediaItemFromUrl;
                                    }
                                }
                            }
                        }
                    }
                    // getOrCreatePlayer is used here, so these calls run even when quaternary was
                    // null above.
                    playbackHolder.getOrCreatePlayer().z1();
                    z_2 player4 = playbackHolder.getOrCreatePlayer();
                    player4.J1();
                    player4.G1(1, true);
                    return;
                }
                // If playback is already active and q0.g was not set, the queue is trimmed.
                playbackHolder.trimQueue(false);
        }
    }
}
