/*
 * Enumerates playback states, each pairing a theme attribute, wrapped as a one-element array, with
 * an icon resource, and builds a tinted icon lazily when asked.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.graphics.drawable.Drawable;

import software.pelvivia.android.mpd.R;
import app.util3.AppUtils;

public enum PlayerState {
	None(R.attr.mpd_player_state_none, 0),
	Stopped(R.attr.mpd_player_state_stopped, R.drawable.ic_stop_black_24dp),
	Paused(R.attr.mpd_player_state_paused, R.drawable.ic_pause_black_24dp),
	Playing(R.attr.mpd_player_state_playing, R.drawable.ic_play_arrow_black_24dp),
	;

	public final int[] stateAttributes;
	public final int iconResId;

	/**
	 * The icon is cached on the constant itself, so it is shared across the process and built from
	 * whichever Context first reaches getIcon.
	 */
	public Drawable icon;

	PlayerState(int stateAttr, int iconResId) {
		this.stateAttributes = new int[] {stateAttr};
		this.iconResId = iconResId;
	}

	public final Drawable getIcon(Context context) {
		// None has resource 0, so it always gets null and nothing is cached.
		if (iconResId == 0) {
			return null;
		}
		if (icon == null) {
			icon = AppUtils.tintedDrawable(context, iconResId, R.color.gray_700);
		}
		return icon;
	}
}
