/*
 * Reacts to the backup option checkboxes of a BackupStepFragment2. Each change updates the owner's
 * backup info, stores the choice in app settings so it is remembered, and asks the owner to
 * refresh its controls. The index given at construction picks which option a listener instance
 * handles, with one listener per checkbox.
 */
package app.backup;

import android.widget.CompoundButton;

import app.config.AppSettings;
import widget.WidgetHelpers;

public final class BackupCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public final int                 index;
	public final BackupStepFragment2 owner;

	public BackupCheckedListener(final BackupStepFragment2 owner, final int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton v, final boolean checked)
	{
		// Index 0 is the master option. Indexes 1 to 5 each map to one info field and one settings
		// key, and any other index falls to the default branch.
		switch (index) {
			case 0:
				{
					owner.includeFavorites.setEnabled(checked);
					owner.includePlaylists.setEnabled(checked);
					owner.includePresets.setEnabled(checked);
					// Unchecking the master also clears the three dependent boxes, so they cannot
					// stay selected while disabled. setChecked notifies any listener attached to
					// those boxes.
					if (!checked) {
						owner.includeFavorites.setChecked(false);
						owner.includePlaylists.setChecked(false);
						owner.includePresets.setChecked(false);
					}
					owner.getBackupInfo().servers = checked;
					final AppSettings settings = WidgetHelpers.getSettings();
					settings.setBoolean(settings.keys.backupServers, checked);
					// Called after the info field and the setting change, so the refresh sees the
					// new state.
					owner.updateControls();
				}
				break;
			case 1:
				{
					owner.getBackupInfo().settings = checked;
					final AppSettings settings = WidgetHelpers.getSettings();
					settings.setBoolean(settings.keys.backupSettings, checked);
					owner.updateControls();
				}
				break;
			case 2:
				{
					owner.getBackupInfo().favorites = checked;
					final AppSettings settings = WidgetHelpers.getSettings();
					settings.setBoolean(settings.keys.backupFavorites, checked);
					owner.updateControls();
				}
				break;
			case 3:
				{
					owner.getBackupInfo().includeExtra = checked;
					final AppSettings settings = WidgetHelpers.getSettings();
					settings.setBoolean(settings.keys.backupPlaylists, checked);
					owner.updateControls();
				}
				break;
			case 4:
				{
					owner.getBackupInfo().includeMisc = checked;
					final AppSettings settings = WidgetHelpers.getSettings();
					settings.setBoolean(settings.keys.backupPresets, checked);
					owner.updateControls();
				}
				break;
			case 5:
				{
					owner.getBackupInfo().includeLegacy = checked;
					final AppSettings settings = WidgetHelpers.getSettings();
					settings.setBoolean(settings.keys.backupRadioStations, checked);
					owner.updateControls();
				}
				break;
			default:
				{
					owner.getBackupInfo().includeOther = checked;
					final AppSettings settings = WidgetHelpers.getSettings();
					settings.setBoolean(settings.keys.backupSearchHistory, checked);
					owner.updateControls();
				}
				break;
		}
	}
}
