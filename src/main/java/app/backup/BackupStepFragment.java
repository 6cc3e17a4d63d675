/*
 * First screen of the backup flow, offering a choice between restoring and creating a backup. It
 * inflates its layout, then in onViewCreated attaches a BackupStepClickListener to each card,
 * index 0 for restore and 1 for backup, and sets the title.
 */
package app.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.backup.BackupActivity;

public class BackupStepFragment extends BackupFragment
{
	@SuppressWarnings("NotNullFieldNotInitialized")
	@NonNull public BackupActivity backupActivity;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Same activity as the inherited activity field, kept under the name the click listener
		// reads.
		backupActivity = (BackupActivity) getActivity();
	}

	@Override
	@NonNull
	public final View onCreateView(@NonNull final LayoutInflater inflater,
	                               final ViewGroup parent,
	                               final Bundle      savedInstanceState)
	{
		// attachToRoot is false because the fragment's view is attached by the fragment machinery,
		// not here.
		return inflater.inflate(R.layout.backup_step_0, parent, false);
	}

	@Override
	public final void onViewCreated(@NonNull final View view,
	                                @Nullable final Bundle savedInstanceState)
	{
		View link = view.findViewById(R.id.restore_card);
		// Each card is optional; a layout without it simply gets no handler.
		if (link != null) {
			link.setOnClickListener(new BackupStepClickListener(this, 0));
		}
		link = view.findViewById(R.id.backup_card);
		if (link != null) {
			link.setOnClickListener(new BackupStepClickListener(this, 1));
		}

		activity.setTitle(R.string.title_backup_restore);
	}
}
