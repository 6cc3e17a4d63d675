/*
 * Processes the reply to a status command for a server client. On success it stores the raw status
 * and saves a changed partition name to the server's preferences. It then asks for the current
 * song through a track-by-id command answered by the client's CurrentSongUpdater, or clears the
 * track when none plays, ends a mute once the volume is nonzero and dispatches a status event.
 * Only the first successful status after the client's started flag was set may switch to the
 * stored partition; a failed status reports only permission errors.
 */
package software.pelvivia.android.mpd.server;

import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.Reference;
import java.util.Objects;

import core.AppComponents;
import app.partitions.PartitionsState;
import prefs.PrefsProvider;
import app.config.AppSettings;
import volume.VolumeState;

public final class StatusResponseHandler extends CommandResponseHandler {

	public StatusResponseHandler(Object attachment) {
		super(attachment);
	}

	@Override
	public final void handleResponse(Command command, MpdServer client)
	{
		Command.Status cmd = (Command.Status) command;

		final String tag = client.logTag;
		final PrefsProvider serverPrefs = client.serverPrefs;
		final ServerStatus serverStatus = client.serverStats;
		if (cmd.isResultOk()) {
			final boolean started = client.started;
			// The flag is cleared at once, so the partition restore below runs for a single status
			// reply.
			client.started = false;
			final Command.Status.Data data = cmd.mData;
			final String prevPartition = serverStatus.partitionName();
			serverStatus.setRawStatus(data);
			final String curPartition = serverStatus.partitionName();
			// Written only when the partition changed, so repeated status replies do not rewrite
			// preferences.
			if (!curPartition.equals(prevPartition)) {
				final String prefKey = AppComponents.get().config.prefKey;
				serverPrefs.getSharedPreferences().edit().putString(prefKey, curPartition).apply();
			}
			if (!serverStatus.isStopped() && serverStatus.hasDuration()) {
				final float e = serverStatus.elapsed();
				final float d = serverStatus.duration();
				if (e > d) {
					Log.e(tag, "Invalid status: elapsed(" + e + ") > duration(" + d + ")");
				}
			}

			// request the details of the current song, or clear it when there is none
			final CurrentSongUpdater currentSongUpdater = client.currentSongUpdater;
			final int songId = serverStatus.rawStatus.songid;
			final Reference clientRef = currentSongUpdater.ownerRef;
			// A songid of -1 means no current song; the owner is told only if a track was known
			// and the owner is still reachable through the reference.
			if (songId == -1) {
				if (currentSongUpdater.currentTrack != null) {
					final MpdServer owner = (MpdServer) clientRef.get();
					if (owner != null)
						MpdServer.notifyCurrentTrackChanged(owner, null);
					currentSongUpdater.currentTrack = null;
				}
			} else {
				final MpdServer owner = (MpdServer) clientRef.get();
				Command sent;
				if (owner != null) {
					final Command trackCommand = new Command.TrackById(songId);
					trackCommand.setReplyHandler(currentSongUpdater);
					sent = owner.sendCommand(trackCommand);
				} else {
					sent = null;
				}
				if (sent == null)
					Log.e(tag, "Failed to send command playlistid");
			}

			final VolumeState volumeState = client.onRefresh;
			final int volume = serverStatus.rawStatus.volume;
			if (volumeState.muted && volume != 0) {
				volumeState.toString();
				volumeState.muted = false;
			}

			client.dispatch(new ServerInfoOrStatusEvent(1, serverStatus));

			// restore the stored partition once the flag was set
			if (started) {
				final AppSettings prefs = client.settings;
				if (prefs.preferences.getBoolean(prefs.keys.PREF_KEY_RESTORE_PARTITION, true)) {
					final SharedPreferences pp = serverPrefs.getSharedPreferences();
					final String prefKey = AppComponents.get().config.prefKey;
					String uiPartitionName = pp.getString(prefKey, "default");
					if (uiPartitionName == null)
						uiPartitionName = "default";
					final PartitionsState partitionController = client.partitionController;
					Object found = null;
					for (Object partition : partitionController.partitionsList) {
						if (Objects.equals(((Command.PartitionInfo) partition).getName(), uiPartitionName)) {
							found = partition;
							break;
						}
					}
					// Example: a stored name kitchen absent from partitionsList gives default, so
					// the switch goes only to a listed partition or to default.
					final String serverPartitionName = found != null ? uiPartitionName : "default";

					client.switchToPartition(serverPartitionName);
					return;
				}
			}

		} else {
			final Command.MpdFailure failure = cmd.getMpdFailure();
			// Other MPD errors, and failures without MPD details, are not reported here.
			if (failure != null && failure.getErrorCode() == Command.MpdErrorCode.ACK_ERROR_PERMISSION) {
				client.reportFailure(failure);
			}
		}
	}
}
