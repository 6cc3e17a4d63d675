/*
 * Bridges MPD connection events to an AutomationActivity so an automation request can finish once
 * the connection outcome is known. A successful connection is handed to the activity's
 * onServerConnected, and a failed one finishes the activity with an error. The output, partition,
 * failure, replay gain, idle, server info, stats and status callbacks pass their argument to the
 * matching CommonHelpers check method. The remaining callbacks have empty bodies, so queue, track,
 * tag type, preference and disconnect events cause no action here.
 */
package app.automation;

import java.util.EnumSet;
import java.util.List;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.automation.AutomationActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

import app.descriptor.CommonHelpers;

import kotlin.jvm.internal.Intrinsics;

public final class AutomationListener implements MpdObserver {
    /**
     * Activity that receives the connection outcome; it is the only state the listener keeps, set
     * once in the constructor.
     */
    public final AutomationActivity activity;

    public AutomationListener(AutomationActivity automationActivity) {
        this.activity = automationActivity;
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onConnected() {
        int initialResultCode = AutomationActivity.initialResultCode;
        this.activity.onServerConnected();
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onConnecting() {
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onConnectionFailed() {
        int initialResultCode = AutomationActivity.initialResultCode;
        AutomationActivity automationActivity = this.activity;
        // When the activity reports itself gone, the failure is dropped rather than reported to
        // it.
        if (automationActivity.isActivityGone() || automationActivity.isActivityGone()) {
            return;
        }
        // getServer may return null; then the generic invalid-state message is used, otherwise the
        // server's own error reason becomes the error result.
        MpdServer mpdClient = automationActivity.getServer();
        if (mpdClient == null) {
            automationActivity.finishWithFormattedError(R.string.message_invalid_state);
        } else {
            automationActivity.finishWithError(mpdClient.getErrorReason());
        }
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onConnectionState(ConnectionState connectionState) {
        // Rejects a null state with an exception naming the parameter before anything else runs.
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        int initialResultCode = AutomationActivity.initialResultCode;
        connectionState.toString();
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

    /**
     * Like the other forwarding callbacks below, the list is only passed to CommonHelpers; the
     * listener keeps no copy of it.
     */
    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onOutputsUpdated(List list) {
        CommonHelpers.checkOutputs(list);
    }

    @Override // software.pelvivia.android.mpd.server.MpdObserver
    public final void onPartitionsChanged(List list) {
        CommonHelpers.checkPartitions(list);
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
