/*
 * Handles the two backup buttons. Index 0 asks the user for a text document to write the backup
 * into, and any other index marks the owner busy and starts an export in the background.
 */
package app.backup;

import android.text.format.DateFormat;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.DispatchCallback;
import widget.WidgetHelpers;

public final class BackupCreateClickListener implements View.OnClickListener {
	public final int                 index;
	public final BackupStepFragment2 owner;

	public BackupCreateClickListener(final BackupStepFragment2 owner, final int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view)
	{
		switch (index) {
			case 0:
				FragmentActivity activity = owner.getActivity();
				if (activity != null) {
					final DispatchCallback callback = new DispatchCallback(14, owner);
					// The result callback must unregister its own launcher, which only exists
					// after register returns, so it is passed through an AtomicReference that the
					// lambda can read.
					final AtomicReference<ActivityResultLauncher<String>> launcher = new AtomicReference<>();
					launcher.set(activity.getActivityResultRegistry().register(
							"mafa:backup_create",
							new ActivityResultContracts.CreateDocument("text/plain"),
							uri -> {
								// Unregistered first, so each click's registration is released
								// once its single result arrives.
								launcher.get().unregister();
								callback.onActivityResult(uri);
							}));
					// The suggested file name is built from the current date in year_month_day
					// form.
					launcher.get().launch("mafa_backup_" + DateFormat.format("yyyy_MM_dd", new Date()) + ".txt");
				}
				break;
			default:
				owner.setBusy(true);
				owner.runningTask = new BackupExportTask(owner, owner.getBackupInfo(), owner.activity4, 0);
				WidgetHelpers.getApp().executeAsync(owner.runningTask);
				break;
		}
	}
}
