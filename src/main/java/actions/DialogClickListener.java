/*
 * One OnClickListener shared by several dialogs. kind picks the behavior, and owner and payload
 * are cast to the types that branch expects. Kind 0 clears the queue, 1 resolves and loads the
 * preset picked in the new-preset list, 2 switches partition, 3 opens the partitions screen, 4
 * runs a runnable unless the settings fragment is being removed, 5 saves a playlist from typed
 * text, and any other kind passes typed text to a DbCallback. Pairing a kind with the wrong owner
 * or payload type throws ClassCastException.
 */
package actions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import app.db.server.MpdUris;
import app.dispatch.PresetLoader;
import app.favorites.ActionDispatcher;
import app.favorites.ActionDispatcher2;
import app.favorites.DbCallback;
import app.observers.PartitionMenuController;
import app.partitions.PartitionSpinnerAdapter;
import app.ui3.ActionDialogManager;
import app.ui3.CommandResponseHandler;
import app.ui3.UniquePlaylistSaver;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.partitions.MpdPartitionsActivity;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjects;
import software.pelvivia.android.mpd.data.Preset;
import software.pelvivia.android.mpd.data.PresetRandomAlbum;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.settings.MpdSettingsFragment;

import widget.WidgetHelpers;

/**
 * The class is immutable
 */
public final class DialogClickListener
		implements DialogInterface.OnClickListener
{
	/**
	 * Must agree with the runtime types of owner and payload, because each branch casts them
	 * without checking.
	 */
	public final int kind;
	public final Object owner;
	public final Object payload;

	public DialogClickListener(
			final int kind,
			final Object owner,
			final Object payload)
	{
		this.kind = kind;
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public final void onClick(
			final DialogInterface dialog,
			final int which)
	{
		switch (kind) {
			// Neither dialog nor which is read in this branch, which is why QueueAction can call
			// onClick(null, 0). The reply handler holds the ActionContext only through a
			// WeakReference and reports the success or failure string.
			case 0: {
				final ActionDialogManager helper = (ActionDialogManager)owner;
				final ActionContext actionContext = (ActionContext)payload;
				final MpdServer server = helper.server;
				final CommandResponseHandler handler = new CommandResponseHandler(helper);
				handler.ownerRef = new WeakReference<>(actionContext);
				handler.setInfoRes(R.string.queue_clear_success);
				handler.setErrorRes(R.string.queue_clear_failure);
				final Command command = new Command.QueueClear();
				command.setReplyHandler(handler);
				// sendCommand may return null; only non-null commands are added to
				// pendingCommands.
				final Command pending = server.sendCommand(command);
				if (pending != null) {
					helper.pendingCommands.add(pending);
				}
			} break;

			case 1: {
				final var menu = (PresetsActionMenu)owner;
				final var actionContext = (ActionContext)payload;
				// A preset corresponding to this item
				Preset preset = null;
				final var serverId = ((Presets)menu.listObject).getServerId();
				// which is the row index of PresetChoiceAdapter: 0 maps to the random_album name,
				// 1 to all_tracks, and any other index gives no uri.
				final var uri = switch (which) {
					case 0 -> MpdUris.nameUri(
							serverId,
							PresetRandomAlbum.getMeta(),
							"random_album");
					case 1 -> MpdUris.nameUri(
							serverId,
							PresetRandomAlbum.getMeta(),
							"all_tracks");
					default -> null;
				};
				if (uri != null) {
					final MpdObject found = MpdObjects.resolveObject(uri);
					// Loading continues only when the uri resolves to a Preset instance; a null
					// result or another type skips it.
					if (found instanceof final Preset match) {
						preset = match;
					}
					if (preset != null) {
						final var actionHandler = new ActionDispatcher(3, actionContext);
						final var updateCallback =
								new DbCallback(preset, actionContext, actionHandler, 4);
						final var errorHandler = new ActionDispatcher2(
								20, actionContext, preset);
						final ServerList serverList = WidgetHelpers.getServerConnection();
						serverList.loadPartitions(
								new PresetLoader(8, serverList, preset),
								updateCallback,
								errorHandler);
					}
				}

				// Dismisses in every case, even when no preset matched.
				dialog.dismiss();
			} break;

			case 2: {
				final PartitionMenuController controller = (PartitionMenuController)owner;
				final PartitionSpinnerAdapter adapter = (PartitionSpinnerAdapter)payload;
				final MpdServer server = controller.server;
				if (server != null) {
					// which indexes adapter.getPartitions(), and that entry is cast to
					// PartitionInfo for its name. Nothing happens when the controller has no
					// server.
					server.switchToPartition(
							((Command.PartitionInfo)adapter.getPartitions().get(which)).getName());
				}
			} break;

			case 3: {
				final PartitionMenuController controller = (PartitionMenuController)owner;
				final Context context = (Context)payload;
				final long serverId = controller.serverId;
				// A server id of 0 opens nothing; otherwise the id goes in the mpd_server_id
				// extra.
				if (serverId != 0L) {
					context.startActivity(
							new Intent(context, MpdPartitionsActivity.class)
									.putExtra("mpd_server_id", serverId));
				}
			} break;

			case 4: {
				final MpdSettingsFragment fragment = (MpdSettingsFragment)owner;
				final Runnable action = (Runnable)payload;
				// Skipped while the fragment is being removed, so the runnable does not act on a
				// fragment that is going away.
				if (!fragment.isRemoving()) {
					action.run();
				}
			} break;

			case 5: {
				final UniquePlaylistSaver saver = (UniquePlaylistSaver)owner;
				final EditText input = (EditText)payload;
				// The typed text is saved with CREATE mode; the true flag is passed straight
				// through to onSave.
				saver.onSave(input.getText().toString(),
						Command.QueueSave.SaveMode.CREATE,
						true);
			} break;

			default: {
				// Any kind not listed above lands here and expects a DbCallback owner and an
				// EditText payload.
				final DbCallback callback = (DbCallback)owner;
				final EditText input = (EditText)payload;
				callback.invoke(input.getText().toString());
			} break;
		}
	}
}
