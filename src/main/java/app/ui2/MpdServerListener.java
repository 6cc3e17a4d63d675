/*
 * Observes one MPD server on behalf of the HTTP streaming settings screen. Only
 * onServerInfoChanged touches that screen: it syncs the enable switch with the server's
 * httpStreamingEnabled flag and refreshes the title and summary. Status, stats, password and
 * permission failures, connection state, idle replies, partitions, outputs and replay gain mode
 * are each passed to a matching CommonHelpers check. The remaining callbacks are empty.
 */
package app.ui2;

import androidx.appcompat.widget.SwitchCompat;

import java.util.EnumSet;
import java.util.List;

import app.descriptor.CommonHelpers;
import software.pelvivia.android.mpd.client.MpdHttpStreamingConfig;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class MpdServerListener implements MpdObserver
{
	public final MpdHttpStreamingConfig fragment;

	public MpdServerListener(MpdHttpStreamingConfig fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onConnecting()
	{}

	@Override
	public void onConnected()
	{}

	@Override
	public void onConnectionFailed()
	{}

	@Override
	public void onDisconnected()
	{}

	@Override
	public void onStatusUpdate(ServerStatus status)
	{ CommonHelpers.checkStatus(status); }

	@Override
	public void onCurrentTrackChanged(Command.TrackInfo track)
	{}

	@Override
	public void onPlayerQueueChanged()
	{}

	@Override
	public void onStatsUpdate(Command.Stats.Data stats)
	{ CommonHelpers.checkStats(stats); }

	@Override
	public void onPasswordError(Command.MpdFailure failure)
	{ CommonHelpers.checkMpdFailure(failure); }

	@Override
	public void onConnectionState(ConnectionState newState)
	{ CommonHelpers.checkConnectionState(newState); }

	@Override
	public void onServerInfoChanged(ServerInfo newServerInfo)
	{
		MpdHttpStreamingConfig fragment = this.fragment;
		// Skips the update once the fragment has no context or is being removed, so no view of a
		// departing screen is changed.
		if (fragment.getContext() == null
		 || fragment.isRemoving())
			return;

		SwitchCompat enableSwitch = fragment.enableSwitch;
		// A null switch is skipped, but the title and summary are still refreshed.
		if (enableSwitch != null)
		{
			boolean enabled = newServerInfo.httpStreamingEnabled;
			// Calls setChecked only when the states differ, so a switch that already matches the
			// server is left untouched.
			if (enabled != enableSwitch.isChecked())
				enableSwitch.setChecked(enabled);
		}

		// Title and summary are refreshed on every server info change, whether or not the switch
		// changed.
		fragment.updateTitle();
		fragment.updateSummary();
	}

	@Override
	public void onServerIdleReply(Command.Idle what)
	{ CommonHelpers.checkIdle(what); }

	@Override
	public void onServerPreferencesChanged(EnumSet prefs)
	{}

	@Override
	public void onPartitionsChanged(List partitionList)
	{ CommonHelpers.checkPartitions(partitionList); }

	@Override
	public void onOutputsUpdated(List outputList)
	{ CommonHelpers.checkOutputs(outputList); }

	@Override
	public void onReplayGainModeUpdated(Command.ReplayGainMode rgm)
	{ CommonHelpers.checkReplayGainMode(rgm); }

	@Override
	public void onEffectiveTagTypesChanged()
	{}

	@Override
	public void onPermissionsError(Command.MpdFailure failure)
	{ CommonHelpers.checkMpdFailureOrigin(failure); }
}
