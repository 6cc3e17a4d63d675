/*
 * Server observer for a dialog holder. Each completed connection rebuilds the holder's group menu
 * adapter. Most other callbacks pass their argument to a CommonHelpers check, and the rest are
 * empty. DismissListener's kind 0 removes the holder's stored PlayerServerListener from the
 * holder's server when the dialog closes.
 */
package app.ui;

import java.util.EnumSet;
import java.util.List;

import app.adapter.GroupMenuAdapter;
import app.descriptor.CommonHelpers;
import dialogs.DialogHolder;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class PlayerServerListener implements MpdObserver {
    /**
     * Its groupAdapter must be a GroupMenuAdapter, or onConnected throws ClassCastException.
     */
    public final DialogHolder player;

    public PlayerServerListener(DialogHolder player) {
        this.player = player;
    }

    /**
     * Each connection rebuilds the group menu from scratch, regardless of any earlier state.
     */
    @Override
    public final void onConnected() {
        ((GroupMenuAdapter) player.groupAdapter).rebuild();
    }

    /**
     * Connecting, connection failure, disconnect, track, queue, tag-type and preference events are
     * ignored.
     */
    @Override
    public final void onConnecting() {}

    @Override
    public final void onConnectionFailed() {}

    @Override
    public final void onConnectionState(ConnectionState ConnectionState) {
        // Only hands the state to the shared check; this listener keeps no state of its own.
        CommonHelpers.checkConnectionState(ConnectionState);
    }

    @Override
    public final void onCurrentTrackChanged(Command.TrackInfo TrackInfo) {}

    @Override
    public final void onDisconnected() {}

    @Override
    public final void onEffectiveTagTypesChanged() {}

    @Override
    public final void onOutputsUpdated(List list) {
        CommonHelpers.checkOutputs(list);
    }

    @Override
    public final void onPartitionsChanged(List list) {
        CommonHelpers.checkPartitions(list);
    }

    @Override
    public final void onPasswordError(Command.MpdFailure MpdFailure) {
        CommonHelpers.checkMpdFailure(MpdFailure);
    }

    @Override
    public final void onPermissionsError(Command.MpdFailure MpdFailure) {
        CommonHelpers.checkMpdFailureOrigin(MpdFailure);
    }

    @Override
    public final void onPlayerQueueChanged() {}

    @Override
    public final void onReplayGainModeUpdated(Command.ReplayGainMode ReplayGainMode) {
        CommonHelpers.checkReplayGainMode(ReplayGainMode);
    }

    @Override
    public final void onServerIdleReply(Command.Idle Idle) {
        CommonHelpers.checkIdle(Idle);
    }

    @Override
    public final void onServerInfoChanged(ServerInfo ServerInfo) {
        CommonHelpers.checkServerInfo(ServerInfo);
    }

    @Override
    public final void onServerPreferencesChanged(EnumSet enumSet) {}

    @Override
    public final void onStatsUpdate(Command.Stats.Data Data) {
        CommonHelpers.checkStats(Data);
    }

    @Override
    public final void onStatusUpdate(ServerStatus ServerStatus) {
        CommonHelpers.checkStatus(ServerStatus);
    }
}
