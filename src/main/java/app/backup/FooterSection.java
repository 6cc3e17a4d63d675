/*
 * Handles the backup footer. At section start it snapshots the importer's running checksum, the
 * "checksum" entry becomes the expected value, and at section end the snapshot is stored as the
 * computed checksum.
 */
package app.backup;

import android.util.Log;

import app.parser.BackupSection;

public final class FooterSection extends BackupSection {
	public final BackupImporter owner;
	public long checksum;

	public FooterSection(BackupImporter backupImporter) {
		this.owner = backupImporter;
	}
	@Override
	public final void onSectionStart(BackupSection section) {
		checksum = owner.checksum.getValue();
	}
	@Override
	public final void onEntry(String key, String value) {
		if ("checksum".equals(key)) {
			owner.expectedChecksum = Long.parseLong(value);
		}
		else {
			Log.w("z", "Unexpected key in footer section: " + key + " = " + value);
		}

	}
	@Override
	public final void onSectionEnd() {
		owner.computedChecksum = checksum;
	}
}
