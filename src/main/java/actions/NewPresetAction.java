/*
 * Shows the new-preset picker: a list dialog with title and icon from DialogHeader, rows from
 * PresetChoiceAdapter, and Cancel and Help buttons. Picking a row goes to DialogClickListener kind
 * 1, which resolves and loads the matching preset for the menu's server.
 */
package actions;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialogs.DialogHeader;

import software.pelvivia.android.mpd.R;

public final class NewPresetAction
		extends MenuCommand
{
	public final PresetsActionMenu menu;

	public NewPresetAction(@NonNull final PresetsActionMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void setAdapter(@NonNull final ActionContext actionContext)
	{
		final Context context = actionContext.getContext();
		final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);

		final DialogHeader header = new DialogHeader(builder);
		header.titleRes = R.string.title_action_new_preset;
		header.icon = R.drawable.ic_auto_awesome_24;
		header.apply();

		builder.setCancelable(true);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setNeutralButton(R.string.menu_help, new HelpClickListener(context, 0));
		// A cancel, such as the back key, is dismissed through DialogCancelListener.
		builder.setOnCancelListener(new DialogCancelListener(1));
		builder.setAdapter(new PresetChoiceAdapter(context),
				new DialogClickListener(1, menu, actionContext));
		// Built and shown in one call; unlike the other dialogs in this package, it is not handed
		// to ActionDialogManager.trackDialog.
		builder.show();
	}
}
