/*
 * An MpdObserver that forwards server events to a QueueItemDialogFragment. Status updates refresh
 * the dialog's controls, and queue changes re-request the track the dialog shows. Idle, server
 * info, output, partition, stats, replay gain, connection state and failure events are passed to
 * CommonHelpers checks. The connection lifecycle, preference, tag-type and current-track events
 * are ignored.
 */
package app.ui2;

import androidx.annotation.NonNull;

import java.util.EnumSet;
import java.util.List;

import app.descriptor.CommonHelpers;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class ServerEventForwarder implements MpdObserver
{
	public final QueueItemDialogFragment fragment;

	public ServerEventForwarder(QueueItemDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onConnected()
	{
	}

	@Override
	public void onDisconnected()
	{
	}

	@Override
	public void onConnectionFailed()
	{
	}

	@Override
	public void onConnecting()
	{
	}

	@Override
	public void onServerIdleReply(Command.Idle result)
	{
		CommonHelpers.checkIdle(result);
	}

	@Override
	public void onServerInfoChanged(ServerInfo oldInfo)
	{
		CommonHelpers.checkServerInfo(oldInfo);
	}

	@Override
	public void onServerPreferencesChanged(EnumSet oldPrefs)
	{
	}

	@Override
	public void onEffectiveTagTypesChanged()
	{
	}

	@Override
	public void onStatusUpdate(@NonNull ServerStatus newStatus)
	{
		// Every status update refreshes the controls, whatever the new status holds.
		fragment.refreshControls();
	}

	@Override
	public void onOutputsUpdated(List outputs)
	{
		CommonHelpers.checkOutputs(outputs);
	}

	@Override
	public void onPartitionsChanged(List partitions)
	{
		CommonHelpers.checkPartitions(partitions);
	}

	@Override
	public void onStatsUpdate(Command.Stats.Data result)
	{
		CommonHelpers.checkStats(result);
	}

	@Override
	public void onCurrentTrackChanged(Command.TrackInfo trackInfo)
	{
	}

	@Override
	public void onPlayerQueueChanged()
	{
		QueueItemDialogFragment dlg = fragment;
		// A dialog that is being removed gets no further requests.
		if (dlg.isRemoving())
			return;

		MpdServer server = dlg.server;
		int trackId = dlg.trackId;
		// A request needs a connected server and a track id; -1 means the dialog has no track.
		if ((server == null) || !server.isConnected() || (trackId == -1)) {
			return;
		}

		// The reply goes to the dialog's stateListener, so the dialog updates itself when the
		// server answers.
		Command command = new Command.TrackById(trackId);
		command.setReplyHandler(dlg.stateListener);
		server.sendCommand(command);
	}

	@Override
	public void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode)
	{
		CommonHelpers.checkReplayGainMode(replayGainMode);
	}

	@Override
	public void onConnectionState(ConnectionState newState)
	{
		CommonHelpers.checkConnectionState(newState);
	}

	@Override
	public void onPermissionsError(Command.MpdFailure e)
	{
		CommonHelpers.checkMpdFailureOrigin(e);
	}

	@Override
	public void onPasswordError(Command.MpdFailure e)
	{
		CommonHelpers.checkMpdFailure(e);
	}
}
