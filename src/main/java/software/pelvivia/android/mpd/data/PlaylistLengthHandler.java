/*
 * Main-looper handler for replies to a playlist length command; it stores the songs and playtime
 * into the playlist's lengthData. A reply counts only while it is the exact command object held in
 * owner.lengthCommand. A successful result sets the state to Loaded and anything else sets Failed.
 * The handler then clears lengthCommand and calls finishIfReady.
 */
package software.pelvivia.android.mpd.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.server.Command;

public final class PlaylistLengthHandler extends Handler
{
	public final PlaylistLoadState owner;

	public PlaylistLengthHandler(PlaylistLoadState owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Intrinsics.checkNotNullParameter(msg, "msg");

		//
		// Handle messages only while still running the
		// same command.
		//
		if (msg.obj == owner.lengthCommand)
		{
			Command.PlaylistLength lengthCommand;
			if (msg.obj instanceof Command.PlaylistLength)
			{
				lengthCommand = (Command.PlaylistLength) msg.obj;
			}
			else
			{
				lengthCommand = null;
			}

			Playlist playlist = owner.playlist;
			LoadState newState;

			if (lengthCommand != null && lengthCommand.isResultOk())
			{
				Command.PlaylistLength.Data data = lengthCommand.getData();
				playlist.lengthData.getClass();

				Intrinsics.checkNotNullParameter(data, "data");
				playlist.lengthData.songs = data.songs;
				playlist.lengthData.playtime = data.playtime;

				newState = LoadState.Loaded;
			}
			else
			{
				// Reached when obj is null or not a PlaylistLength, or when the command's result
				// is not ok.
				if (lengthCommand == null)
				{
					Log.e(Playlist.TAG, "expected command in reply");
				}
				newState = LoadState.Failed;
			}

			ListItemType meta = Playlist.META;
			String name = playlist.playlistInfo.playlist;
			Objects.toString(newState);
			owner.state = newState;
			// Clearing the command is one of the two conditions finishIfReady waits for before
			// ending the load.
			owner.lengthCommand = null;
			owner.finishIfReady();
		}
	}
}
