/*
 * Tracks two parts of loading a playlist: a length command and a PlaylistItem loader, each set to
 * null once done. state starts Loaded when no command is given, else Pending. finishIfReady ends
 * the playlist's load only when both parts are null.
 */
package software.pelvivia.android.mpd.data;

import android.os.Looper;

import software.pelvivia.android.mpd.server.Command;

public final class PlaylistLoadState
{
	public final Playlist playlist;
	public Command lengthCommand;
	public PlaylistItem playlistItem;
	public LoadState state;
	public LoadState sizeState;
	public final PlaylistLengthHandler handler;

	public PlaylistLoadState(Playlist playlist, Command.PlaylistLength lengthCommand, PlaylistItem loader)
	{
		this.playlist = playlist;
		this.lengthCommand = lengthCommand;
		this.playlistItem = loader;
		this.state =
				lengthCommand == null
				? LoadState.Loaded
				: LoadState.Pending;
		this.sizeState = LoadState.Pending;

		Looper mainLooper = Looper.getMainLooper();
		// Bound to the main looper, so length replies are handled on the UI thread.
		this.handler = new PlaylistLengthHandler(this, mainLooper);
	}

	public final void finishIfReady() {

		ListItemType meta = Playlist.META;

		// Pending counts as success here; only an explicit Failed in state or sizeState fails the
		// load.
		LoadState state = this.state == LoadState.Failed || this.sizeState == LoadState.Failed
				? LoadState.Failed
				: LoadState.Loaded;
		String playlistName = playlist.playlistInfo.playlist;
		state.toString();
		// Does nothing until both parts are null, so each part can call it when done and only the
		// last call publishes.
		if (lengthCommand == null && playlistItem == null)
		{
			this.playlist.loadHandle = null;
			this.playlist.setLoadState(state);
			this.playlist.notifyChanged();
		}
	}
}
