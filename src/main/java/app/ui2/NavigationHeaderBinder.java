/*
 * Binds the drawer header row to a DrawerHeaderHolder and animates its dropdown icon between two
 * drawable levels. bindViewHolder fills the server name and address, click listeners, update
 * button and version text. It also creates the level animator that setMode later drives. A setMode
 * call before any bind only records the mode for the next bind.
 */
package app.ui2;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import buttons.UpdateButton;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.ServerInfo;
import app.ui.ActionClickListener;
import app.ui.ClickActionListener;
import widget.WidgetHelpers;

// drawer header row (server selector, version, update action)
public final class NavigationHeaderBinder extends SelectableRow {

	public final ItemLookup host;
	public ServerInfo serverInfo;
	public ViewType mode;
	public ImageViewLevelAnimator levelAnimator;
	public NavigationClickListener selectorListener;
	public NavigationClickListener settingsListener;

	public NavigationHeaderBinder(ItemLookup host) {
		super(0L, 0, null);
		this.host = host;
	}

	@Override
	public final void bindViewHolder(RecyclerView.ViewHolder holder) {
		// Other holder types are ignored, so nothing is bound unless the row is a drawer header.
		final DrawerHeaderHolder hhold = holder instanceof DrawerHeaderHolder ? (DrawerHeaderHolder) holder : null;
		if (hhold == null) return;

		final ImageView dropdown = hhold.dropdownIcon;
		levelAnimator = new ImageViewLevelAnimator(dropdown);

		// The intermediate 9999 makes the second call a real level change, so the drawable is
		// refreshed even if it already held the target level.
		dropdown.setImageLevel(9999);
		dropdown.setImageLevel(mode == ViewType.Navigation ? 0 : 10000);

		final ServerInfo info = serverInfo;
		if (info != null) {
			hhold.serverName.setText(info.getDisplayName());
			hhold.serverInfo.setText(info.getServerAddress());
		}
		// Listeners are created on the first bind and reused by later binds.
		if (selectorListener == null) selectorListener = new NavigationClickListener(this, 0);
		if (settingsListener == null) settingsListener = new NavigationClickListener(this, 1);
		hhold.serverSelector.setOnClickListener(selectorListener);

		hhold.settingsButton.setOnClickListener(settingsListener);

		UpdateButton updater = hhold.updateButton;
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		UpdateStatus updateState = WidgetHelpers.getApp().getUpdateState();
		updateState.toString();

		boolean hasUpdate = updateState.hasUpdate;
		// The update button is shown only when an update is reported; otherwise it is removed from
		// layout.
		updater.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
		updater.setText(updateState.title);
		updater.setOnClickListener(new ClickActionListener(8, updateState, updater));

		hhold.versionText.setOnClickListener(new ActionClickListener(4));
	}

	// switches navigation mode and animates the dropdown icon
	public final void setMode(ViewType newMode) {
		if (mode == newMode) return;
		mode = newMode;
		ImageViewLevelAnimator anicon = levelAnimator;
		if (anicon == null) return;
		// Navigation mode maps to level 0, and every other mode maps to 10000.
		anicon.targetLevel = newMode == ViewType.Navigation ? 0 : 10000;
		ImageView imageView = anicon.imageView;
		int imageLevel = imageView.getDrawable().getLevel();
		// Already at the target, so a redraw is enough and no animation is posted.
		if (anicon.targetLevel == imageLevel) {
			imageView.invalidate();
			return;
		}
		double now = SystemClock.elapsedRealtime();
		double levelDelta = (float) Math.abs(anicon.targetLevel - imageLevel);
		// Duration scales with the level distance, up to 200 ms for a full swing: from 10000 to 0
		// takes 200 ms, from 5000 to 0 takes 100 ms.
		long duration = (long) (((double) levelDelta / 10000.0f) * 200);

		// startTime is given now plus the duration, not the current time.
		anicon.startTime = (long) (now + duration);
		imageView.post(anicon);
	}
}
