/*
 * First restore screen, where the user chooses a backup source by opening a file or pasting from
 * the clipboard. onViewCreated wires both buttons to RestoreStepClickListener and keeps the paste
 * button, which onResume later enables or disables from the clipboard contents. The RestoreTask
 * started by a listener is held in restoreTask until it completes or onStop cancels it.
 */
package app.backup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.backup.BackupActivity;

import app.status.StatusMessageType;

public class RestoreStepFragment extends BackupFragment
{
	@SuppressWarnings("NotNullFieldNotInitialized")
	@NonNull public BackupActivity    backupActivity;
	public RestoreTask                restoreTask;
	public Button                     pasteButton;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		backupActivity = (BackupActivity) getActivity();
	}

	@Override
	@NonNull
	public final View onCreateView(@NonNull final LayoutInflater inflater,
	                               final ViewGroup parent,
	                               final Bundle      savedInstanceState)
	{
		return inflater.inflate(R.layout.restore_step_1, parent, false);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Enables the paste button once the clipboard holds data
		new Handler().postDelayed(() -> {
			final ClipboardManager clipboard = (ClipboardManager)
					backupActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			final ClipData clip = (clipboard != null) ? clipboard.getPrimaryClip() : null;
			// A missing clipboard, a null clip or a clip with zero items leaves the button
			// disabled.
			pasteButton.setEnabled((clip != null) && (clip.getItemCount() > 0));
		}, 1000L);
	}

	@Override
	public final void onStop()
	{
		final RestoreTask task = restoreTask;
		if (task != null) {
			// A task still running is flagged cancelled and the user is warned. In either case the
			// reference is dropped, so the task's later callbacks no longer match restoreTask and
			// do nothing.
			if (!task.done) {
				task.cancelled = true;
				backupActivity.showFormatted(StatusMessageType.Warning,
						R.string.backup_cancelled);
			}
			restoreTask = null;
		}
		super.onStop();
	}

	@Override
	public final void onViewCreated(@NonNull final View view,
	                                @Nullable final Bundle savedInstanceState)
	{
		pasteButton = view.findViewById(R.id.restore_paste);
		view.findViewById(R.id.restore_open_file).setOnClickListener(new RestoreStepClickListener(this, 0));
		view.findViewById(R.id.restore_paste).setOnClickListener(new RestoreStepClickListener(this, 1));
		activity.setTitle(R.string.title_restore);
	}
}
