/*
 * Click handler for the first backup screen's two cards. Index 0 opens the restore step and any
 * other index opens the backup step, each added under its own tag.
 */
package app.backup;

import android.view.View;

public final class BackupStepClickListener implements View.OnClickListener {
	public final int                index;
	public final BackupStepFragment owner;

	public BackupStepClickListener(final BackupStepFragment owner, final int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (index) {
			case 0:
				owner.backupActivity.addFragmentIfMissing(null, RestoreStepFragment.class,
						"mafa:restore1");
				break;
			default:
				owner.backupActivity.addFragmentIfMissing(null, BackupStepFragment2.class,
						"mafa:backup1");
				break;
		}
	}
}
