/*
 * Server observer attached to a player row. Changes to outputs, the current track, playback status
 * or connection state each make the host refresh that binder through updateItemCount with the
 * argument 1, where ServerInfoListener passes null. Idle replies, partitions, server info, replay
 * gain, stats and both error kinds go only to CommonHelpers checks. The remaining callbacks do
 * nothing.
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

public final class HomeServerListener implements MpdObserver {
    public final HomeFragment host;
    /**
     * The row that every relevant event refreshes.
     */
    public final PlayerItemBinder binder;

    public HomeServerListener(HomeFragment host, PlayerItemBinder binder) {
        this.host = host;
        this.binder = binder;
    }

    @Override
    public void onServerIdleReply(Command.Idle reply) {
        CommonHelpers.checkIdle(reply);
    }

    @Override
    public void onPartitionsChanged(List partitions) {
        CommonHelpers.checkPartitions(partitions);
    }

    @Override
    public void onOutputsUpdated(List outputs) {
        // The outputs list itself is not read; any update refreshes the row.
        Intrinsics.checkNotNullParameter(outputs, "outputs");
        final String tag = HomeFragment.TAG;
        host.updateItemCount(binder, 1);
    }

    @Override
    public void onServerInfoChanged(ServerInfo info) {
        CommonHelpers.checkServerInfo(info);
    }

    @Override
    public void onEffectiveTagTypesChanged() {
    }

    @Override
    public void onReplayGainModeUpdated(Command.ReplayGainMode rgInfo) {
        CommonHelpers.checkReplayGainMode(rgInfo);
    }

    @Override
    public void onPlayerQueueChanged() {
    }

    @Override
    public void onStatsUpdate(Command.Stats.Data stats) {
        CommonHelpers.checkStats(stats);
    }

    @Override
    public void onCurrentTrackChanged(Command.TrackInfo track) {
        final String tag = HomeFragment.TAG;
        // The track argument is not read; the event only requests a refresh.
        host.updateItemCount(binder, 1);
    }

    @Override
    public void onStatusUpdate(ServerStatus status) {
        Intrinsics.checkNotNullParameter(status, "status");
        final String tag = HomeFragment.TAG;
        // A null status fails this check before any refresh is requested.
        host.updateItemCount(binder, 1);
    }

    @Override
    public void onConnectionState(ConnectionState connectionState) {
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        // A null state throws here; any other state change refreshes the row.
        final String tag = HomeFragment.TAG;
        host.updateItemCount(binder, 1);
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
}
