/*
 * Implements every MpdObserver callback as a final method. The connection lifecycle,
 * current-track, queue, tag-type and server-preference callbacks have empty bodies. Each callback
 * that carries outputs, partitions, a failure, a replay gain mode, an idle reply, server info,
 * stats or a status passes that argument straight to a matching CommonHelpers check method. No
 * state is kept between calls, so callbacks may arrive in any order.
 */
package software.pelvivia.android.mpd.client;

import app.descriptor.CommonHelpers;

import java.util.EnumSet;
import java.util.List;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class LoggingServerCallbacks implements MpdObserver {

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onConnecting() {
    }

    @Override
    public final void onConnectionFailed() {
    }

    @Override
    public final void onConnectionState(ConnectionState state) {
        // The new state is handed on as received; this observer keeps no copy of the previous
        // state to compare with.
        CommonHelpers.checkConnectionState(state);
    }

    @Override
    public final void onCurrentTrackChanged(Command.TrackInfo track) {
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onEffectiveTagTypesChanged() {
    }

    @Override
    public final void onOutputsUpdated(List outputs) {
        CommonHelpers.checkOutputs(outputs);
    }

    @Override
    public final void onPartitionsChanged(List partitions) {
        CommonHelpers.checkPartitions(partitions);
    }

    @Override
    public final void onPasswordError(Command.MpdFailure failure) {
        CommonHelpers.checkMpdFailure(failure);
    }

    @Override
    public final void onPermissionsError(Command.MpdFailure failure) {
        // Permission errors go to checkMpdFailureOrigin, while password errors above go to
        // checkMpdFailure, so the two failure kinds are checked by different helpers.
        CommonHelpers.checkMpdFailureOrigin(failure);
    }

    @Override
    public final void onPlayerQueueChanged() {
    }

    @Override
    public final void onReplayGainModeUpdated(Command.ReplayGainMode mode) {
        CommonHelpers.checkReplayGainMode(mode);
    }

    @Override
    public final void onServerIdleReply(Command.Idle idle) {
        CommonHelpers.checkIdle(idle);
    }

    @Override
    public final void onServerInfoChanged(ServerInfo info) {
        CommonHelpers.checkServerInfo(info);
    }

    /**
     * The preference set arrives raw and is not passed to any helper.
     */
    @Override
    public final void onServerPreferencesChanged(EnumSet prefs) {
    }

    @Override
    public final void onStatsUpdate(Command.Stats.Data data) {
        CommonHelpers.checkStats(data);
    }

    @Override
    public final void onStatusUpdate(ServerStatus status) {
        CommonHelpers.checkStatus(status);
    }
}
