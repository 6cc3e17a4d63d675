/*
 * Command for the queue menu, where actionId chooses the operation: 0 clears the queue, 1 saves it
 * to a playlist, and any other value shuffles. Nothing runs when the owner's dialog manager is
 * null.
 */
package actions;

import androidx.annotation.NonNull;

import app.dispatch.ForwardingClickListener;
import app.ui2.MultiCallback;
import androidx.appcompat.app.AlertDialog;
import app.config.IntPreference;
import app.ui3.ActionDialogManager;
import app.ui3.ActionInvoker;
import app.ui3.ReloadAction;
import app.ui4.UiUtils;
import widget.WidgetHelpers;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class QueueAction
		extends MenuCommand
{
	public final int actionId;
	public final QueueMenu queueOwner;

	public QueueAction(
			@NonNull final QueueMenu queueOwner,
			final int actionId)
	{
		this.actionId = actionId;
		this.queueOwner = queueOwner;
	}

	@Override
	public final void setAdapter(@NonNull final ActionContext actionContext)
	{
		final QueueMenu owner = queueOwner;

		final ActionDialogManager helper = owner
				.actionContext.getClientHelper();
		if (helper != null) switch (actionId) {
			case 0: {
				// Built once so the same listener serves both the immediate path and, wrapped in
				// ForwardingClickListener, the confirm dialog.
				final DialogClickListener pending = new DialogClickListener(0, helper, actionContext);

				final IntPreference settings = WidgetHelpers.getClient();
				if (helper.server == null) {
					break;
				}
				// Clears without asking when the queue is already empty or the confirm preference
				// (default true) is off. Kind 0 ignores the null dialog argument.
				if (helper.server
						.serverStats.isPlaylistEmpty() ||
						!settings.prefs.getBoolean(settings.keys.confirmClearQueueKey, true)) {
					pending.onClick(null, 0);
					break;
				}

				final AlertDialog dialog = UiUtils.createConfirmDialog(
						helper.context,
						R.string.queue_clear_confirmation_title,
						R.string.queue_clear_confirmation_msg,
						R.string.menu_clear,
						new ForwardingClickListener(15, pending),
						new ActionInvoker(actionContext, 0),
						new ActionInvoker(actionContext, 1),
						new ReloadAction(settings, 0));
				// Tracked by the helper with no dismiss listener, before show().
				helper.trackDialog(dialog, null);
				dialog.show();
			} break;

			case 1: {
				// Passes the title string, null as the second argument, and a MultiCallback
				// holding the helper.
				helper.showAddToPlaylist(helper.context.getString(
								R.string.title_save_queue_to_playlist),
						null,
						new MultiCallback(3, helper),
						true);
			} break;

			default: {
				final MpdServer server = helper.server;
				if (server != null) {
					// Unlike kind 0 in DialogClickListener, the command returned by sendCommand is
					// not added to pendingCommands.
					server.sendCommand(new Command.Shuffle());
				}
			} break;
		}
	}
}
