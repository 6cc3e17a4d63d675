/*
 * Long-click handler for one insert-position option: stores the option name and the and-play flag
 * in settings as the click handler does, then calls the listener with true as its third argument.
 */
package app.ui3;

import android.view.View;

import app.config.AppSettings;
import kotlin.jvm.functions.Function3;
import software.pelvivia.android.mpd.server.AddToQueuePosition;

public final class InsertionLongClickListener implements View.OnLongClickListener {
	public final InsertionPositionBinder owner;
	public final AddToQueuePosition option;
	public final boolean checked;
	public final Function3 listener;

	public InsertionLongClickListener(InsertionPositionBinder owner, AddToQueuePosition option, boolean checked, Function3 listener) {
		this.owner = owner;
		this.option = option;
		this.checked = checked;
		this.listener = listener;
	}

	@Override
	public boolean onLongClick(View view) {
		AppSettings settings = this.owner.settings;
		settings.setString(settings.keys.insertPositionKey, this.option.name());
		settings.setBoolean(settings.keys.insertAndPlayKey, this.checked);
		this.listener.invoke(this.option, this.checked, true);
		// Returning true consumes the long click, so no ordinary click follows it.
		return true;
	}
}
