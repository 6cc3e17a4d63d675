/*
 * Base pane fragment that reads a server id from its arguments and registers itself as an observer
 * of that MpdServer between onStart and onStop. The enabled tag types are saved at stop and
 * compared at the next start, so a change made while stopped still reaches
 * onEffectiveTagTypesChanged. Every observer callback is an empty default, some of them final.
 * setStartupPage toggles the stored startup page and reports the result through callbacks.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.EnumSet;
import java.util.List;

import app.config.AppSettings;
import app.config.PreferenceKeys;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import app.db.server.MpdTag;
import app.status.StatusMessageType;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

/**
 * Fragment that observes the MPD server named by its arguments while it is started.
 */
public class ServerFragment extends BasePaneFragment implements MpdObserver
{
	/**
	 * Stays 0 when there are no arguments or the key is absent, because getLong defaults to 0.
	 */
	public long serverId = 0;

	public ServerFragment()
	{
	}

	@Override
	public void onCreate(@Nullable Bundle state)
	{
		super.onCreate(state);

		BaseBundle args = getArguments();
		if (args != null) {
			serverId = args.getLong("mpd_server_id");
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// A lookup only; if no server is found, no observer is registered and the tag-type check
		// is skipped.
		MpdServer mpdServer = getConnection();
		if (mpdServer != null) {
			mpdServer.addObserver(this);

			// On the first start savedTagTypes is null, so no change is reported.
			if ((savedTagTypes != null) && (!savedTagTypes.equals(mpdServer.tagTypes.getEnabledTagTypes())))
				onEffectiveTagTypesChanged();
		}
	}

	@Override
	public void onStop()
	{
		MpdServer mpdServer = getConnection();
		if (mpdServer != null) {
			mpdServer.removeObserver(this);

			// Snapshot kept for the comparison in the next onStart.
			savedTagTypes = mpdServer.tagTypes.getEnabledTagTypes();
		}

		super.onStop();
	}

	public final MpdServer getConnection()
	{
		return MpdStandaloneApp.instance.findServerById(serverId);
	}

	public final MpdServer getConnectionOrCreate()
	{
		return MpdStandaloneApp.instance.requireServer(serverId);
	}

	public EnumSet savedTagTypes;

	@Override
	public void onDisconnected()
	{
	}

	@Override
	public void onConnected()
	{
	}

	@Override
	public final void onConnectionFailed()
	{
	}

	@Override
	public final void onConnecting()
	{
	}

	/**
	 * Returns false for a tag outside BROWSABLE_TYPES. Choosing the tag that is already the
	 * startup page clears the preference; any other tag stores its name. Both cases show an info
	 * message.
	 */
	public final boolean setStartupPage(@Nullable MpdTag mpdTag)
	{
		if (!MpdTag.BROWSABLE_TYPES.contains(mpdTag))
			return false;

		AppSettings settings = MpdStandaloneApp.instance.getPlaybackLoader();
		SharedPreferences prefs = settings.prefs;
		PreferenceKeys keys = settings.keys;

		MpdTag startupPage = settings.getStartUpPage();
		StatusMessageType statusMessageType = StatusMessageType.Info;

		if (mpdTag == startupPage) { // unset
			prefs.edit()
					.remove(keys.startupPageKey)
					.apply();
			callbacks.showFormatted(
					statusMessageType,
					R.string.startup_page_status_message_cleared
			);
		} else { // set
			prefs.edit()
					.putString(keys.startupPageKey, mpdTag == null ? null : mpdTag.name())
					.apply();
			callbacks.showFormatted(
					statusMessageType,
					R.string.startup_page_status_message_set,
					requireContext().getString(mpdTag.getListMeta().listTitleRes)
			);
		}

		return true;
	}

	@Override
	public final void onServerIdleReply(Command.Idle result)
	{
	}

	@Override
	public void onServerInfoChanged(ServerInfo oldInfo)
	{
	}

	@Override
	public final void onServerPreferencesChanged(EnumSet oldPrefs)
	{
	}

	@Override
	public void onEffectiveTagTypesChanged()
	{
	}

	@Override
	public void onStatusUpdate(ServerStatus newStatus)
	{
	}

	@Override
	public void onOutputsUpdated(List outputs)
	{
	}

	@Override
	public void onPartitionsChanged(List partitions)
	{
	}

	@Override
	public void onStatsUpdate(Command.Stats.Data newStats)
	{
	}

	@Override
	public void onCurrentTrackChanged(Command.TrackInfo info)
	{
	}

	@Override
	public final void onPlayerQueueChanged()
	{
	}

	@Override
	public final void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode)
	{
		// do nothing
	}

	@Override
	public void onConnectionState(ConnectionState newState)
	{
	}

	@Override
	public final void onPermissionsError(Command.MpdFailure e)
	{
		// do nothing
	}

	@Override
	public final void onPasswordError(Command.MpdFailure e)
	{
		// do nothing
	}

	public final MpdBrowseActivity getBrowseActivity()
	{
		FragmentActivity activity = getActivity();
		// Null when the host activity is not an MpdBrowseActivity or when the fragment is not
		// attached.
		return (activity instanceof MpdBrowseActivity)
				? (MpdBrowseActivity) activity
				: null;
	}
}
