/*
 * Server observer for the server card. Only stats updates and connection-state changes refresh the
 * card, through updateItemCount with a null argument. Status, outputs, idle replies, partitions,
 * server info, replay gain and both error kinds go only to CommonHelpers checks. The remaining
 * callbacks do nothing.
 */
package home;

import java.util.EnumSet;
import java.util.List;

import app.descriptor.CommonHelpers;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class ServerInfoListener implements MpdObserver {
    public final HomeFragment host;
    /**
     * The card refreshed on stats and connection changes.
     */
    public final ServerInfoItemBinder binder;

    public ServerInfoListener(HomeFragment host, ServerInfoItemBinder binder) {
        this.host = host;
        this.binder = binder;
    }

    @Override
    public void onServerInfoChanged(ServerInfo info) {
        CommonHelpers.checkServerInfo(info);
    }

    @Override
    public void onStatsUpdate(Command.Stats.Data stats) {
        // Stats must be non-null; bind reads the song count and play time from stats, so each
        // update refreshes the card.
        Intrinsics.checkNotNullParameter(stats, "stats");
        final String tag = HomeFragment.TAG;
        host.updateItemCount(binder, null);
    }

    @Override
    public void onOutputsUpdated(List outputs) {
        CommonHelpers.checkOutputs(outputs);
    }

    @Override
    public void onPlayerQueueChanged() {
    }

    @Override
    public void onCurrentTrackChanged(Command.TrackInfo track) {
    }

    @Override
    public void onReplayGainModeUpdated(Command.ReplayGainMode rgInfo) {
        CommonHelpers.checkReplayGainMode(rgInfo);
    }

    @Override
    public void onServerIdleReply(Command.Idle reply) {
        CommonHelpers.checkIdle(reply);
    }

    @Override
    public void onEffectiveTagTypesChanged() {
    }

    @Override
    public void onStatusUpdate(ServerStatus status) {
        // Unlike HomeServerListener, a status change here does not refresh the card.
        CommonHelpers.checkStatus(status);
    }

    @Override
    public void onPartitionsChanged(List partitions) {
        CommonHelpers.checkPartitions(partitions);
    }

    @Override
    public void onPermissionsError(Command.MpdFailure error) {
        CommonHelpers.checkMpdFailureOrigin(error);
    }

    @Override
    public void onPasswordError(Command.MpdFailure error) {
        CommonHelpers.checkMpdFailure(error);
    }

    @Override
    public void onServerPreferencesChanged(EnumSet prefs) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionState(ConnectionState connectionState) {
        // Any non-null connection state refreshes the card, because bind sets the state icon from
        // the connection.
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        final String tag = HomeFragment.TAG;
        host.updateItemCount(binder, null);
    }
}
