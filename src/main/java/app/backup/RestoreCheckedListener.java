/*
 * Keeps the restore option checkboxes of a RestoreStepFragment2 consistent and refreshes its
 * restore button after any change.
 */
package app.backup;

import android.widget.CompoundButton;

public final class RestoreCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public final int                  index;
	public final RestoreStepFragment2 owner;

	public RestoreCheckedListener(final RestoreStepFragment2 owner, final int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton v, final boolean checked)
	{
		switch (index) {
			case 0:
				final BackupImporter rs = owner.restoreState;
				// A dependent box is enabled only when the master is checked and the backup holds
				// such items. With favoriteCount 0 and playlistCount 3, checking the master
				// enables playlists but leaves favorites disabled.
				final boolean hasFavorites = (rs.favoriteCount > 0);
				final boolean hasPlaylists = (rs.playlistCount > 0);
				final boolean hasPresets   = (rs.presetCount > 0);
				owner.includeFavorites.setEnabled(checked && hasFavorites);
				owner.includePlaylists.setEnabled(checked && hasPlaylists);
				owner.includePresets.setEnabled(checked && hasPresets);
				if (!checked) {
					owner.includeFavorites.setChecked(false);
					owner.includePlaylists.setChecked(false);
					owner.includePresets.setChecked(false);
				}
				owner.updateRestoreButton();
				break;
			default:
				owner.updateRestoreButton();
				break;
		}
	}
}
