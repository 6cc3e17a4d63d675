/*
 * Command for one playlist in an ItemMenu, where actionId picks the operation: 0 asks to clear the
 * playlist, 1 asks to delete it, and any other value opens a rename dialog. Each branch needs the
 * owner's dialog manager and does nothing when it is null. item2 is cast to Playlist, so the owner
 * must hold a Playlist there. Confirmations go through ctx.showConfirmDialog with a
 * PlaylistActionClickListener that carries the playlist's display name.
 */
package actions;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui2.DispatchRunnable;
import app.ui3.ActionDialogManager;
import app.ui3.PlaylistActionClickListener;
import app.ui3.RenamePlaylistListener;
import app.ui3.FocusOnShowListener;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdItemObject;
import software.pelvivia.android.mpd.data.Playlist;

public final class PlaylistAction
		extends MenuCommand
{
	public final int actionId;
	public final ItemMenu playlistOwner;

	public PlaylistAction(
			@NonNull final ItemMenu playlistOwner,
			final int actionId)
	{
		this.actionId = actionId;
		this.playlistOwner = playlistOwner;
	}

	@Override
	public final void setAdapter(@NonNull final ActionContext ctx)
	{
		// Despite its name, this is the ItemMenu owner. The helper is read from the owner's own
		// context, while the dialogs are shown through ctx.
		final ItemMenu actionContext = this.playlistOwner;
		switch (actionId) {
			case 0: {
				final ActionDialogManager helper = actionContext
						.actionContext
						.getClientHelper();
				if (helper != null) {
					final MpdItemObject item = actionContext.item2;
					final Playlist playlist = (Playlist)item;

					final String playlistName = playlist.getDisplayName();

					ctx.showConfirmDialog(
							R.string.playlist_clear_confirmation_title,
							R.string.playlist_clear_confirmation_msg,
							R.string.menu_clear,
							new PlaylistActionClickListener(helper, playlistName, 1));
				}
			} break;

			case 1: {
				final ActionDialogManager helper = actionContext
						.actionContext
						.getClientHelper();
				if (helper != null) {
					final MpdItemObject item = actionContext.item2;
					final Playlist playlist = (Playlist)item;
					final String playlistName = playlist.getDisplayName();

					ctx.showConfirmDialog(
							R.string.playlist_delete_confirmation_title,
							R.string.playlist_delete_confirmation_msg,
							R.string.menu_delete,
							new PlaylistActionClickListener(helper, playlistName, 0));
				}
			} break;

			default: {
				final ActionDialogManager helper = actionContext
						.actionContext
						.getClientHelper();
				if (helper != null) {
					final MpdItemObject item = actionContext.item2;
					final Playlist playlist = (Playlist)item;
					final String name = playlist.getDisplayName();

					final LayoutInflater inflater = LayoutInflater.from(ctx.getContext());
					final View view = inflater.inflate(
							R.layout.alert_dialog_text_entry,
							null);

					// Cast to EditText, so the text id in alert_dialog_text_entry must be an
					// EditText.
					final EditText editTextView = (EditText)view.findViewById(R.id.text);
					// Prefilled with the current name and set to select all on focus, so typing
					// replaces the old name.
					editTextView.setText(name);
					editTextView.setHint(R.string.hint_playlist_name);
					editTextView.setSelectAllOnFocus(true);

					// Posted to the field's message queue so it runs later, not during dialog
					// construction; it receives ctx and the field.
					editTextView.post(new DispatchRunnable(13, ctx, editTextView));

					final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ctx.getContext(), 0);
					builder.setTitle(R.string.title_playlist_rename_dialog);
					builder.setView(view);
					builder.setPositiveButton(android.R.string.ok,
							new RenamePlaylistListener(editTextView, name, helper, ctx));
					builder.setNegativeButton(android.R.string.cancel, null);
					final AlertDialog dialog = builder.create();

					// The show listener gets the field and the helper, so it runs once the dialog
					// is visible.
					dialog.setOnShowListener(new FocusOnShowListener(editTextView, helper, 0));

					// Tracked without a dismiss listener, before show().
					helper.trackDialog(dialog, null);
					dialog.show();
				}
			} break;
		}
	}
}
