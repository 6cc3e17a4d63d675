/*
 * One callback object for several unrelated jobs: saving the queue, reacting to preference
 * changes, refreshing selection rows, reporting download progress and forwarding popup menu picks.
 * The untyped target is cast according to the method called, and for onChanged and flush also
 * according to kind. The constructor arguments must therefore fit the role the instance is
 * registered for, or the cast throws ClassCastException.
 */
package app.ui2;

import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import actions.ActionContext;
import app.config.ChangeCallback;
import app.config.IntPreference;
import app.config.PrefSubscription;
import app.net.stream.ConnectionPhase;
import app.net.stream.NetRestrictionException;
import app.net.stream.NetRestrictions;
import app.net.stream.StreamConnection;
import app.ui.DispatchHolder;
import app.ui.PlayerStateHolder;
import app.ui3.ActionDialogManager;
import app.ui3.CommandResponseHandler;
import app.ui3.PlaylistSaveListener;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.partitions.MpdPartitionsActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.update.UpdateDownloadWorker;
import widget.WidgetHelpers;

public final class MultiCallback implements PopupMenu.OnMenuItemClickListener, PlaylistSaveListener, ChangeCallback {
	public final int kind;
	public final Object target;
	public MultiCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
	@Override
	public void onSave(String name, Command.QueueSave.SaveMode mode, boolean createNew) {
		ActionDialogManager manager = (ActionDialogManager) this.target;

		// With createNew a plain save is sent under the new name; otherwise it saves into an
		// existing playlist using the chosen mode.
		Command cmd = (createNew) ?
			new Command.QueueSave(name)
			:
			new Command.QueueSaveExisting(name, mode)
		;
		CommandResponseHandler handler = new CommandResponseHandler(manager);
		// The success message is attached only when callRes returns true for it.
		if (CommandResponseHandler.callRes(R.string.save_queue_success, name)) {
			handler.infoRes = R.string.save_queue_success;
			handler.infoArg = name;
		}
		handler.setErrorRes(R.string.save_queue_failure);
		handler.notifyOnError = true;

		// sendOutOfBand may return null when nothing was queued; trackCommand gets the result
		// either way, but the busy flag is set only for a queued command.
		cmd = manager.server.sendOutOfBand(cmd, handler);
		manager.trackCommand(cmd);
		if (cmd != null)
			((ActionContext)manager.actionContext).setBusy(true);
	}
	@Override
	public void onChanged(PrefSubscription sub) {
		boolean ret = true;
		// Kind 4 re-arms the stream pause, 6 rechecks network restrictions, 7 closes the
		// partitions screen, and any other kind reloads the browse types.
		switch (this.kind) {
		case 4: {
			PlayerStateHolder holder = (PlayerStateHolder) this.target;
			((Handler) holder.tertiary).removeMessages(1);
			if (((ServerStatus)holder.secondary).isPaused())
				holder.scheduleStreamPause();
			break;
		}
		case 6: {
			ConnectionTester tester = (ConnectionTester) this.target;
			NetRestrictions connSettings = tester.connectionSettings;
			if (connSettings != null) {
				// The allowed network types are reloaded from settings before the check runs.
				connSettings.conditions = tester.settings.getNetworkTypes();
				StreamConnection connection = tester.connection;
				if (connection != null) {
					try
					{
						// The active network is checked only when no usable network is found;
						// either check can throw NetRestrictionException.
						if (connSettings.findUsableNetwork() == null)
							connSettings.checkActiveNetwork();
					}
					catch (NetRestrictionException e)
					{
						// ret false means the current network failed the restriction check.
						ret = false;
					}
					// close a live connection once the network is no longer allowed
					if (!connection.isInState(ConnectionPhase.Disconnected) && !ret)
						tester.closeConnection();
				}
			}
			break;
		}
		case 7: {
			MpdPartitionsActivity activity = (MpdPartitionsActivity) this.target;
			// Closes the screen once the partitions setting is turned off; the isFinishing check avoids
			// finishing twice.
			if (!activity.isFinishing() && !WidgetHelpers.getClient().isPartitionsEnabled())
			{
				activity.finish();
			}
			break;
		}
		default: {
			DispatchHolder holder = (DispatchHolder) this.target;
			// Browse types are read again from the settings held in tertiary and stored in
			// secondary.
			holder.secondary = ((app.config.AppSettings) holder.tertiary).getBrowseTypes();
			break;
		}
		}
	}
	public void flush() {
		// Kind 1 reaches the controller through a RecentlyUpdatedFragment, whose controller may
		// still be null; any other kind expects the controller itself as target.
		switch (this.kind) {
		case 1: {
			RecentlyUpdatedFragment fragment = (RecentlyUpdatedFragment) this.target;
			ca.SelectionController controller = fragment.selectionController;
			if (controller != null)
				controller.refreshVisibleRows();
			break;
		}
		default: {
			ca.SelectionController controller = (ca.SelectionController) this.target;
			controller.refreshVisibleRows();
			break;
		}
		}
	}
	public void setProgress(int n) {
		UpdateDownloadWorker worker = (UpdateDownloadWorker) this.target;
		// Repeated equal values are dropped, so calls with 40, 40 and 41 publish only 40 and 41.
		if (worker.lastProgress != n) {
			worker.lastProgress = n;
			worker.publishState(UpdateDownloadWorker.State.Download, n);
		}
	}
	/**
	 * Menu item order is one-based, so order 3 selects position 2 on the target listener, passing
	 * null views and id 0; returning true marks the click as handled.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		((android.widget.AdapterView.OnItemSelectedListener) this.target).onItemSelected(null, null, item.getOrder() - 1, 0L);
		return true;
	}
}
