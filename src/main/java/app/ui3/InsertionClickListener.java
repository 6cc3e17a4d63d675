/*
 * Click handler for one insert-position option: saves the option name and the and-play flag to
 * settings, then calls the listener with the option, the flag and false.
 */
package app.ui3;

import android.view.View;

import app.config.AppSettings;
import kotlin.jvm.functions.Function3;
import software.pelvivia.android.mpd.server.AddToQueuePosition;

public final class InsertionClickListener implements View.OnClickListener {
	public final InsertionPositionBinder owner;
	public final AddToQueuePosition option;
	public final boolean checked;
	public final Function3 listener;

	public InsertionClickListener(InsertionPositionBinder owner, AddToQueuePosition option, boolean checked, Function3 listener) {
		this.owner = owner;
		this.option = option;
		this.checked = checked;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		AppSettings settings = this.owner.settings;
		settings.setString(settings.keys.insertPositionKey, this.option.name());
		settings.setBoolean(settings.keys.insertAndPlayKey, this.checked);
		// The third argument false marks a short click; the long-click listener passes true.
		this.listener.invoke(this.option, this.checked, false);
	}
}
