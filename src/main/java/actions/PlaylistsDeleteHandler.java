/*
 * Handler that turns the reply of a playlists-delete command into a status line: success text when
 * the result is OK, otherwise an error carrying the server's result string.
 */
package actions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.status.StatusMessageType;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;

public final class PlaylistsDeleteHandler
		extends Handler
{
	@NonNull
	public final ActionContext actionContext;

	public PlaylistsDeleteHandler(@NonNull final ActionContext actionContext) {
		// Bound to the current thread's looper, so it must be built on a looper thread, and
		// messages are handled there.
		super(Looper.myLooper());

		this.actionContext = actionContext;
	}

	@Override
	public final void handleMessage(@NonNull final Message msg)
	{
		final Object obj = msg.obj;
		// msg.obj must be a Command.PlaylistsDelete; any other type throws ClassCastException.
		final Command cmd = (Command.PlaylistsDelete)obj;
		if (cmd.isResultOk()) {
			actionContext.showStatus(
					StatusMessageType.Info,
					R.string.playlists_delete_success);
		} else {
			actionContext.showError(
					cmd.getResultString(),
					R.string.playlists_delete_failure);
		}
	}
}
