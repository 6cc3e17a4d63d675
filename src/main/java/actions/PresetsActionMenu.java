/*
 * ActionMenu for either a preset list or a radio station list, with kind recording which
 * constructor ran. The presets form offers New, which opens the preset picker, and Delete. The
 * stations form offers only Delete and takes its dialog title from the stations' display name.
 */
package actions;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdListObject;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.data.RadioStations;

public final class PresetsActionMenu
		extends ActionMenu
{
	/**
	 * The stations constructor uses the literal 1 in place of a named constant.
	 */
	public static final int TYPE_PRESETS = 0;

	public final int kind;
	@NonNull
	public final MpdListObject listObject;

	public PresetsActionMenu(
			@NonNull final Presets obj,
			@NonNull final ActionContext context)
	{
		super(context);

		this.kind = TYPE_PRESETS;
		// DialogClickListener kind 1 casts listObject to Presets; only this constructor adds
		// NewPresetAction, which leads to that branch.
		this.listObject = obj;

		addAction(new MenuAction(
				R.id.action_new,
				R.string.title_action_new_preset,
				R.drawable.ic_add_white_24dp,
				new NewPresetAction(this)));
		addAction(new MenuAction(
				R.id.action_delete,
				R.string.menu_delete,
				R.drawable.ic_delete_forever_black_24dp,
				new MenuActionHandler(2, this)));
	}

	public PresetsActionMenu(
			@NonNull final ActionContext context,
			@NonNull final RadioStations stations)
	{
		super(context);

		this.kind = 1;
		this.listObject = stations;
		final ArrayList<MenuAction> items = new ArrayList<MenuAction>();

		items.add(
				new MenuAction(
						R.id.action_delete,
						R.string.menu_delete,
						R.drawable.ic_delete_forever_black_24dp,
						new ConfigurableAction(5)));

		// setActions replaces the list and attaches each action, as addAction would one at a time.
		setActions(items.toArray(new MenuAction[0]));
	}

	@Override
	public CharSequence getSelectionTitle()
	{
		final Object listObject = this.listObject;
		switch (this.kind) {
			case 1: return ((RadioStations)listObject).getDisplayName();
			// Presets menus fall back to the base version, which logs and returns null.
			default: return super.getSelectionTitle();
		}
	}
}
