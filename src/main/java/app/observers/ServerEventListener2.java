/*
 * MPD server observer whose one direct action is to redraw a partition spinner adapter when the
 * server reports a new partition list. Callbacks that carry a value pass it to a CommonHelpers
 * check method and do nothing else with it. The connection, track, tag type, queue and server
 * preference callbacks have empty bodies. DismissListener kind 0 removes an instance from the
 * server when its dialog closes.
 */
package app.observers;

import java.util.EnumSet;
import java.util.List;

import app.descriptor.CommonHelpers;
import app.partitions.PartitionSpinnerAdapter;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class ServerEventListener2 implements MpdObserver {
    /**
     * The adapter redrawn on partition changes. This class never gives it data, it only signals a
     * change.
     */
    public final PartitionSpinnerAdapter adapter;

    public ServerEventListener2(PartitionSpinnerAdapter partitionSpinnerAdapter) {
        this.adapter = partitionSpinnerAdapter;
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onConnected() {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onConnecting() {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onConnectionFailed() {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onConnectionState(ConnectionState connectionState) {
        // Like each value-carrying callback below, this only passes its argument to a
        // CommonHelpers check.
        CommonHelpers.checkConnectionState(connectionState);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onCurrentTrackChanged(Command.TrackInfo trackInfo) {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onDisconnected() {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onEffectiveTagTypesChanged() {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onOutputsUpdated(List list) {
        CommonHelpers.checkOutputs(list);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onPartitionsChanged(List list) {
        // Throws at once if the server reports a null partition list.
        Intrinsics.checkNotNullParameter(list, "partitions");
        // The new list is not handed to the adapter. notifyDataSetChanged only makes the adapter
        // re-read whatever data it already references.
        this.adapter.notifyDataSetChanged();
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onPasswordError(Command.MpdFailure mpdFailure) {
        CommonHelpers.checkMpdFailure(mpdFailure);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onPermissionsError(Command.MpdFailure mpdFailure) {
        CommonHelpers.checkMpdFailureOrigin(mpdFailure);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onPlayerQueueChanged() {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode) {
        CommonHelpers.checkReplayGainMode(replayGainMode);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onServerIdleReply(Command.Idle idle) {
        CommonHelpers.checkIdle(idle);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onServerInfoChanged(ServerInfo serverInfo) {
        CommonHelpers.checkServerInfo(serverInfo);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onServerPreferencesChanged(EnumSet enumSet) {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onStatsUpdate(Command.Stats.Data data) {
        CommonHelpers.checkStats(data);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onStatusUpdate(ServerStatus serverStatus) {
        CommonHelpers.checkStatus(serverStatus);
    }
}
