/*
 * Exports a backup in the background for BackupStepFragment2, writing the BackupInfo through
 * BackupWriter. In mode 0 the backup goes to the clipboard, and `target` is the BaseActivity that
 * owns it. Any other mode writes to a file, and `target` is the destination Uri. After
 * doInBackground, both callbacks update the fragment only if it still holds this task as
 * runningTask, is active, and the task was not cancelled.
 */
package app.backup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import software.pelvivia.android.mpd.R;
import app.status.StatusMessageType;
import app.ui4.BackgroundTask;
import app.ui2.BaseActivity;

public final class BackupExportTask extends BackgroundTask {

	public final int mode;
	public final BackupInfo info;
	/**
	 * Each branch casts this to the type its mode expects, so a mismatched object fails with
	 * ClassCastException.
	 */
	public final Object target;

	public BackupExportTask(BackupStepFragment2 f, BackupInfo info, Object target, int mode)
	{
		super(f);
		this.mode = mode;
		this.info = info;
		this.target = target;
	}

	@Override
	public boolean doInBackground(BackgroundTask task)
	throws IOException {
		switch (mode) {
			// File export. If the fragment or activity is gone, the task is marked cancelled and
			// returns false, so the callbacks skip their UI updates.
			default: {
				BackupStepFragment2 f = (BackupStepFragment2) ownerRef.get();
				if (f == null) {
					this.cancelled = true;
					return false;
				} else {
					Context activity = f.getActivity();
					if (activity == null) {
						this.cancelled = true;
						return false;
					}
					// Mode "wt" truncates the file, so a shorter backup leaves no old trailing
					// bytes. The stream closes before the descriptor.
					try (final ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor((Uri) target, "wt")) {
						if (pfd == null) {
							this.cancelled = true;
							return false;
						}
						try (FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor())) {
							final BackupWriter wrapper = new BackupWriter();
							wrapper.writeBackup(fos, info);
						}
					}
					return true;
				}
			}

			// The whole backup is first rendered into memory, then placed on the clipboard as one
			// plain-text clip.
			case 0: {
				final BackupStepFragment2 f = (BackupStepFragment2) ownerRef.get();
				if (f == null || f.getActivity() == null) {
					this.cancelled = true;
					return false;
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
					if ((ClipboardManager) ((BaseActivity) target).getSystemService("clipboard") == null)
						throw new RuntimeException("Failed to access the clipboard");
					final BackupWriter wrapper = new BackupWriter();
					wrapper.writeBackup(bos, info);
					Context context = (BaseActivity) target;
					String label = context.getString(R.string.backup_clip_title);
					String text = bos.toString();
					Object service = context.getSystemService("clipboard");
					ClipboardManager manager = service instanceof ClipboardManager ? (ClipboardManager) service : null;
					if (manager != null)
						manager.setPrimaryClip(ClipData.newPlainText(label, text));
				} catch (IOException e) {
					// The exception is rethrown after logging, so the failure still leaves the
					// task.
					Log.e("h", "Failed to copy to clipboard", e);
					throw e;
				}
				return true;
			}
		}
	}

	// A good export (message 2) comes here, as in the other tasks on BackgroundTask.
	@Override
	public void onCancelled(BackgroundTask task) {
		switch (mode) {
			default: {
				BackupStepFragment2 f = (BackupStepFragment2) ownerRef.get();
				if (f == null) return;
				// Comparing with runningTask ignores a task the fragment has already dropped, as
				// onStop does, so a stale result cannot open the result screen.
				if (f.runningTask == task) {
					f.runningTask = null;
					if (!task.cancelled && f.active) {
						// The Uri is stored into info before toBundle, so the result screen gets
						// both the written location and the OK status.
						info.uri = (Uri) target;
						info.status = BackupInfo.BACKUP_STATUS_OK;
						f.setBusy(false);
						f.activity4.addFragmentIfMissing(info.toBundle(), BackupResultFragment.class, "mafa:backup2");
					}
				}
				return;
			}

			case 0: {
				BackupStepFragment2 f = (BackupStepFragment2) ownerRef.get();
				if (f == null) return;
				if (f.runningTask == task) {
					f.runningTask = null;
					if (!task.cancelled && f.active) {
						((BaseActivity) target).showFormatted(StatusMessageType.Info, R.string.backup_copied_to_clipboard);
						f.setBusy(false);
					}
				}
				return;
			}
		}
	}

	@Override
	public void onFinished(BackgroundTask task) {
		// Records the failure in info as status ERROR plus the task's error message. The file mode
		// opens the same result screen. Mode 0 shows the message as an error status and opens no
		// result screen.
		switch (mode) {
			default: {
				BackupStepFragment2 f = (BackupStepFragment2) ownerRef.get();
				if (f == null) return;
				if (f.runningTask == task) {
					f.runningTask = null;
					if (!task.cancelled && f.active) {
						info.status = BackupInfo.BACKUP_STATUS_ERROR;
						info.reason = task.getErrorMessage();
						f.setBusy(false);
						f.activity4.addFragmentIfMissing(info.toBundle(), BackupResultFragment.class, "mafa:backup2");
					}
				}
				return;
			}

			case 0: {
				BackupStepFragment2 f = (BackupStepFragment2) ownerRef.get();
				if (f == null) return;
				if (f.runningTask == task) {
					f.runningTask = null;
					if (!task.cancelled && f.active) {
						((BaseActivity) target).showFormatted(StatusMessageType.Error, R.string.backup_failed_to_copy, task.getErrorMessage());
						info.status = BackupInfo.BACKUP_STATUS_ERROR;
						info.reason = task.getErrorMessage();
						f.setBusy(false);
					}
				}
				return;
			}
		}
	}
}
