/*
 * Bridges connection events of the shortcut's server to the shortcut handler. A successful
 * connection asks the activity to resolve its pending shortcut and closes it when resolveShortcut
 * returns true. A failed connection shows an error status built from the connection-failed string.
 * Every other callback has an empty body, so state, queue, output and stats updates never reach
 * the activity through this adapter.
 */
package observers;

import java.util.EnumSet;
import java.util.List;

import app.status.StatusMessageType;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.launcher.ShortcutHandlerActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

/**
 * Observer of the shortcut's server for the shortcut handler. Only connect and connection-failure
 * events act on the activity; the others are ignored.
 */
public final class MpdObserverAdapter implements MpdObserver {
    /**
     * Both acting callbacks call straight into this activity; the adapter keeps no state of its
     * own.
     */
    public final ShortcutHandlerActivity activity;

    public MpdObserverAdapter(ShortcutHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        // The shortcut left waiting for the connection is resolved now; the activity closes when
        // nothing is left to do.
        if (this.activity.resolveShortcut()) {
            // This runs only when resolveShortcut returns true; on false the activity is left
            // open.
            this.activity.finish();
        }
    }

    @Override
    public void onConnectionFailed() {
        // The message goes to the activity itself. Nothing here retries or finishes, so the
        // activity stays open after a failure.
        this.activity.showStatus(StatusMessageType.Error, R.string.connection_fix_connection_failed);
    }

    /**
     * The remaining callbacks exist only to satisfy MpdObserver. A disconnect, for example,
     * changes nothing on the activity.
     */
    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionState(ConnectionState state) {
    }

    @Override
    public void onPasswordError(Command.MpdFailure failure) {
    }

    @Override
    public void onPermissionsError(Command.MpdFailure failure) {
    }

    @Override
    public void onServerIdleReply(Command.Idle idle) {
    }

    @Override
    public void onServerInfoChanged(ServerInfo serverInfo) {
    }

    @Override
    public void onServerPreferencesChanged(EnumSet removedPrefs) {
    }

    @Override
    public void onOutputsUpdated(List outputs) {
    }

    @Override
    public void onPlayerQueueChanged() {
    }

    @Override
    public void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode) {
    }

    @Override
    public void onStatusUpdate(ServerStatus serverStatus) {
    }

    @Override
    public void onCurrentTrackChanged(Command.TrackInfo trackInfo) {
    }

    @Override
    public void onPartitionsChanged(List partitions) {
    }

    @Override
    public void onEffectiveTagTypesChanged() {
    }

    @Override
    public void onStatsUpdate(Command.Stats.Data data) {
    }
}
