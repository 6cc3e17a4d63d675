/*
 * Callbacks that server events invoke on each registered observer. ConnectionStateEvent calls one
 * of the four connection methods, IdleReplyEvent calls onServerIdleReply, and the other methods
 * carry status, outputs, partitions, stats and failure updates. Implementors must provide every
 * method.
 */
package software.pelvivia.android.mpd.server;

import java.util.EnumSet;
import java.util.List;

public interface MpdObserver {
    void onConnecting();

    void onConnected();

    void onDisconnected();

    void onConnectionFailed();

    void onConnectionState(ConnectionState state);

    void onPasswordError(Command.MpdFailure failure);

    void onPermissionsError(Command.MpdFailure failure);

    void onServerIdleReply(Command.Idle idle);

    void onServerInfoChanged(ServerInfo serverInfo);

    void onServerPreferencesChanged(EnumSet removedPrefs);

    void onOutputsUpdated(List outputs);

    void onPlayerQueueChanged();

    void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode);

    void onStatusUpdate(ServerStatus serverStatus);

    void onCurrentTrackChanged(Command.TrackInfo trackInfo);

    void onPartitionsChanged(List partitions);

    void onEffectiveTagTypesChanged();

    void onStatsUpdate(Command.Stats.Data data);
}
