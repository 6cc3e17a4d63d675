/*
 * Observes an MPD server on behalf of the streaming fragment. Only a change of server info touches
 * the fragment, which then repopulates its fields. Several other events hand their argument to a
 * matching CommonHelpers check method, and the rest are ignored.
 */
package app.streaming;

import java.util.EnumSet;
import java.util.List;

import app.descriptor.CommonHelpers;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class ServerEventListener implements MpdObserver {
    /**
     * Held for the listener's lifetime; only onServerInfoChanged uses it.
     */
    public final HttpStreamingFragment fragment;

    public ServerEventListener(HttpStreamingFragment fragment) {
        this.fragment = fragment;
    }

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
    public final void onConnectionState(ConnectionState connectionState) {
        // Only hands the state to the helper; the fragment is not touched.
        CommonHelpers.checkConnectionState(connectionState);
    }

    @Override
    public final void onCurrentTrackChanged(Command.TrackInfo trackInfo) {
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onEffectiveTagTypesChanged() {
    }

    @Override
    public final void onOutputsUpdated(List list) {
        CommonHelpers.checkOutputs(list);
    }

    @Override
    public final void onPartitionsChanged(List list) {
        CommonHelpers.checkPartitions(list);
    }

    @Override
    public final void onPasswordError(Command.MpdFailure mpdFailure) {
        CommonHelpers.checkMpdFailure(mpdFailure);
    }

    @Override
    public final void onPermissionsError(Command.MpdFailure mpdFailure) {
        CommonHelpers.checkMpdFailureOrigin(mpdFailure);
    }

    @Override
    public final void onPlayerQueueChanged() {
    }

    @Override
    public final void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode) {
        CommonHelpers.checkReplayGainMode(replayGainMode);
    }

    @Override
    public final void onServerIdleReply(Command.Idle idle) {
        CommonHelpers.checkIdle(idle);
    }

    @Override
    public final void onServerInfoChanged(ServerInfo serverInfo) {
        // Registered when the streaming dialog is shown, so each ServerInfo change reported by the
        // server refreshes the dialog fields; the passed info itself is not used here.
        this.fragment.populateFields();
    }

    @Override
    public final void onServerPreferencesChanged(EnumSet enumSet) {
    }

    @Override
    public final void onStatsUpdate(Command.Stats.Data data) {
        CommonHelpers.checkStats(data);
    }

    @Override
    public final void onStatusUpdate(ServerStatus serverStatus) {
        CommonHelpers.checkStatus(serverStatus);
    }
}
