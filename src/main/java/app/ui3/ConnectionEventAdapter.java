/*
 * Listens to MPD connection and status events for a VolumeTouchController. Most events either do
 * nothing or hand their payload to a matching CommonHelpers check. Only status updates change
 * state: they copy the server's volume into the controller and then ask it to redraw its overlay.
 */
package app.ui3;

import java.util.EnumSet;
import java.util.List;

import app.common.UserAgent;
import app.descriptor.CommonHelpers;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class ConnectionEventAdapter implements MpdObserver {
    public final VolumeTouchController owner;

    public ConnectionEventAdapter(VolumeTouchController owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnected() {}

    @Override
    public final void onConnecting() {}

    @Override
    public final void onConnectionFailed() {}

    @Override
    public final void onConnectionState(ConnectionState state) {
        CommonHelpers.checkConnectionState(state);
    }

    @Override
    public final void onCurrentTrackChanged(Command.TrackInfo trackInfo) {}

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
    public final void onPasswordError(Command.MpdFailure failure) {
        CommonHelpers.checkMpdFailure(failure);
    }

    @Override
    public final void onPermissionsError(Command.MpdFailure failure) {
        CommonHelpers.checkMpdFailureOrigin(failure);
    }

    @Override
    public final void onPlayerQueueChanged() {}

    @Override
    public final void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode) {
        CommonHelpers.checkReplayGainMode(replayGainMode);
    }

    @Override
    public final void onServerIdleReply(Command.Idle status) {
        CommonHelpers.checkIdle(status);
    }

    @Override
    public final void onServerInfoChanged(ServerInfo serverInfo) {
        CommonHelpers.checkServerInfo(serverInfo);
    }

    @Override
    public final void onServerPreferencesChanged(EnumSet preferences) {}

    @Override
    public final void onStatsUpdate(Command.Stats.Data stats) {
        CommonHelpers.checkStats(stats);
    }

    @Override
    public final void onStatusUpdate(ServerStatus status) {
        String tag = UserAgent.TAG;
        // A negative volume turns volume control off and keeps the previous lastVolume. For
        // example, 42 enables control and stores 42, while -1 disables it and leaves lastVolume
        // unchanged.
        int nVolume = status.rawStatus.volume;
        boolean flag = nVolume >= 0;
        VolumeTouchController controller = owner;
        controller.volumeEnabled = flag;
        if (flag) {
            controller.lastVolume = nVolume;
        }
        // Runs on every status update, whether or not the volume changed.
        owner.updateOverlay();
    }
}
