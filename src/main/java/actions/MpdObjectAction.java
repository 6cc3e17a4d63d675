/*
 * Command that opens the add-to-playlist dialog for one item, using the success and failure
 * strings held by its owning MpdItemAction.
 */
package actions;

import androidx.annotation.NonNull;

import app.ui3.ActionDialogManager;

import software.pelvivia.android.mpd.data.MpdItemObject;
import software.pelvivia.android.mpd.data.MpdObject;

public final class MpdObjectAction
		extends MenuCommand
{
	public final MpdItemAction owner;
	public final MpdObject item;

	public MpdObjectAction(
			@NonNull final MpdItemAction owner,
			@NonNull final MpdItemObject item)
	{
		super();

		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void setAdapter(@NonNull final ActionContext actionContext)
	{
		final MpdObject obj = this.item;

		final MpdItemAction owner2 = this.owner;
		// The helper comes from the owner's context, not from the actionContext parameter; if it
		// is null, nothing is shown.
		final ActionDialogManager helper = owner2
				.actionContext.getClientHelper();
		if (helper != null) {
			// The four messages are, in order: add success, add failure, replace success, replace
			// failure.
			helper.showAddToPlaylistFor(
					obj,
					owner2.tracksAddPlaylistSuccess,
					owner2.addToPlaylistFailure,
					owner2.tracksReplacePlaylistSuccess,
					owner2.replacePlaylistFailure);
		}
	}
}
