/*
 * Base for the backup and restore screens, giving them the hosting BackupActivity and a busy
 * switch that drives its progress display.
 */
package app.backup;

import android.os.Bundle;

import androidx.annotation.NonNull;

import software.pelvivia.android.mpd.backup.BackupActivity;

import app.ui2.ActionModeFragment;

public abstract class BackupFragment extends ActionModeFragment
{
	@SuppressWarnings("NotNullFieldNotInitialized")
	@NonNull public BackupActivity activity;

	public final void setBusy(final boolean busy)
	{
		// The activity field is only assigned in onCreate, so this must not run before it.
		activity.updateProgress(busy);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (BackupActivity) requireActivity();
	}

	@Override
	public void onStop()
	{
		// Clears the busy state so progress does not stay shown after the screen stops.
		setBusy(false);
		super.onStop();
	}
}
