package app.backup;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;

import java.io.FileNotFoundException;

import app.status.StatusMessageType;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import widget.WidgetHelpers;

/**
 * Various listeners for the backup fragments.
 *
 */
public final class BackupClickListener implements View.OnClickListener {
	/**
	 * The action parameters determine the kind of click to handle.
	 */
	public final int action;
	/**
	 * The backup fragment for which this listener is installed.
	 */
	public final BackupResultFragment fragment;

	/**
	 * Action 0 opens the backup file in a viewer, 1 deletes it, and any other value finishes the
	 * hosting activity.
	 */
	public BackupClickListener(BackupResultFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	/**
	 * Generic click listener for buttons on the backup fragment.
	 *
	 * @param view The button clicked.
	 */
	@Override
	public void onClick(View view) {
		switch (action) {
		case 0:
			viewBackup();
			break;
		case 1:
			// Delete file
			//
			ContentResolver content;
			{
				Context context = fragment.getContext();

				// Without a context or resolver nothing can be deleted, so the click is ignored.
				if (context == null || (content = context.getContentResolver()) == null) {
					break;
				}
			}
			BackupInfo backupInfo = fragment.getBackupInfo();
			Uri uri = backupInfo.uri;
			if (uri == null) {
				break;
			}

			try {
				boolean deleted = DocumentsContract.deleteDocument(content, uri);
				if (deleted) {
					// Buttons are disabled only when deletion is reported; a false result changes
					// nothing but the refresh below.
					fragment.deleteButton.setEnabled(false);
					fragment.viewButton.setEnabled(false);
					fragment.activity5.showFormatted(StatusMessageType.Info, R.string.backup_delete_success);
				}
			}
			catch (FileNotFoundException ex) {
				Log.e("k", "Failed to delete file", ex);
				fragment.activity5.showFormatted(StatusMessageType.Error, R.string.backup_delete_failed, ex.getLocalizedMessage());
			}
			// Runs after success and failure alike so the views re-query the file.
			fragment.refreshViews();
			break;
		default:
			fragment.activity5.finish();
			break;
		}
	}

	/**
	 * Action 0 in its own method: opens the backup file in a viewer.
	 */
	public void viewBackup() {
			// Send URI to view activity.
			//
			try {
				BackupInfo backupInfo = fragment.getBackupInfo();
				Intent msg = new Intent();
				msg.setAction(Intent.ACTION_VIEW);
				// Grants the chosen app read access to the content URI; without it the viewer
				// could not open the file.
				msg.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				msg.setDataAndType(backupInfo.uri, "text/plain");
				// EXTRA_EXCLUDE_COMPONENTS is only honoured from API 24 on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// Do not let ourselves try to handle the intent.
					//
					Context context = WidgetHelpers.getApp().getContext();
					String name = MpdBrowseActivity.class.getName();
					msg.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
							new ComponentName[] { new ComponentName(context, name) });
				}
				// Any failure, such as no app able to show plain text, is only logged, so the
				// click never crashes the screen.
				fragment.startActivity(Intent.createChooser(msg, fragment.getString(R.string.backup_view_title)));
			}
			catch (Exception ex) {
				Log.e("k", "failed to launch email activity", ex);
			}
	}

}	// BackupClickListener
