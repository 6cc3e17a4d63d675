/*
 * Observer that links a UrlQueueController to server events. Every connection-state report
 * refreshes the controller's UI. The remaining callbacks either go to CommonHelpers checks or do
 * nothing. DismissListener's kind 1 removes the controller's stored observer from its client and
 * clears the client when the dialog closes.
 */
package app.ui;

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
     * The controller whose UI is refreshed whenever the connection state changes.
     */
    public final UrlQueueController owner;

    public ServerEventListener(UrlQueueController owner) {
        this.owner = owner;
    }

    /**
     * Connect, connecting, failure and disconnect do nothing here; refreshes come only through
     * onConnectionState.
     */
    @Override
    public final void onConnected() {}

    @Override
    public final void onConnecting() {}

    @Override
    public final void onConnectionFailed() {}

    @Override
    public final void onConnectionState(ConnectionState connectionState) {
        // A null state throws before the refresh; any non-null state, whatever its value, triggers
        // updateUi.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        owner.updateUi();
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
