/*
 * Forwards MPD server events on behalf of an AlbumsModeItem. Only onConnected acts on the item: it
 * posts TaskRunnable(18) onto the item's custom view. The other callbacks are either empty or hand
 * their argument to a CommonHelpers check method that does not receive the item.
 */
package app.observers;

import android.view.View;

import java.util.EnumSet;
import java.util.List;

import app.callbacks.TaskRunnable;
import app.descriptor.CommonHelpers;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class ServerEventListener implements MpdObserver {
    public final AlbumsModeItem item;

    public ServerEventListener(AlbumsModeItem item) {
        this.item = item;
    }

    @Override
    public final void onConnected() {
        // With no custom view nothing is posted, so a connection made while the item shows no view
        // triggers no refresh.
        View customView = this.item.getCustomView();
        if (customView != null) {
            // View.post queues the runnable on the view's UI message queue, so it runs after this
            // callback returns and not on the caller's thread.
            customView.post(new TaskRunnable(18, this.item));
        }
    }

    @Override
    public final void onConnecting() {
    }

    @Override
    public final void onConnectionFailed() {
    }

    @Override
    public final void onConnectionState(ConnectionState state) {
        // Like the other CommonHelpers calls below, this passes only the event argument. The
        // albums item is not involved.
        CommonHelpers.checkConnectionState(state);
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
    public final void onPasswordError(Command.MpdFailure failure) {
        CommonHelpers.checkMpdFailure(failure);
    }

    @Override
    public final void onPermissionsError(Command.MpdFailure failure) {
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
    public final void onServerInfoChanged(ServerInfo serverInfo) {
        CommonHelpers.checkServerInfo(serverInfo);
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
