package app.backup;

import android.net.Uri;
import android.os.Bundle;

import java.util.Date;

import app.descriptor.CommonHelpers;

/**
 * The backup result details.
 *
 * {@code BackupInfo} objects support Bundle transport for serialization.
 *
 */
public final class BackupInfo {

	/**
	 * Backup option: application settings.
	 */
	public boolean settings = true;
	/**
	 * Backup option: MPD servers.
	 */
	public boolean servers = false;
	/**
	 * Backup option: favorites.
	 */
	public boolean favorites = false;
	/**
	 * These flags, fileName and created are not written by toBundle, so they reset to defaults
	 * after a bundle round trip.
	 */
	public boolean includeExtra = false;
	public boolean includeMisc = false;
	public boolean includeLegacy = false;
	public boolean includeOther = false;

	/**
	 * The version of the backup.
	 */
	public String version = "";
	/**
	 * The version code of the backup.
	 */
	public int code = 0;

	/**
	 * Possible values for the backup status.
	 */
	public static final int BACKUP_STATUS_INIT	= 1;					// Not yet started
	/**
	 * Status values are 1, 2 and 3; toBundle maps each to a name and fromBundle parses it back.
	 */
	public static final int BACKUP_STATUS_OK 		= BACKUP_STATUS_INIT + 1;	// The backup was successful
	public static final int BACKUP_STATUS_ERROR	= BACKUP_STATUS_INIT + 2;	// The backup failed, see {@code reason}
	/**
	 * The status of this backup.
	 */
	public int status = BACKUP_STATUS_INIT;

	public String fileName;
	public Date created;
	/**
	 * The device the backup was made on, from the header's device entry.
	 */
	public String device;
	/**
	 * The problem during backup.
	 */
	public String reason = "";
	/**
	 * The backup file generated if successful.
	 */
	public Uri uri;

	/**
	 * Exports a backup info into a bundle.
	 *
	 * @return A bundle of the backup info.
	 */
	public final Bundle toBundle() {
		Bundle info = new Bundle();
		// A null uri is stored as an empty string, so the key is always written.
		info.putString("uri", uri == null ? "" : uri.toString());
		info.putBoolean("settings", settings);
		info.putBoolean("servers", servers);
		info.putBoolean("favorites", favorites);
		String status;
		switch (this.status) {
		case BACKUP_STATUS_INIT:
			status = "Init";
			break;
		case BACKUP_STATUS_OK:
			status = "Successful";
			break;
		case BACKUP_STATUS_ERROR:
			status = "Failed";
			break;
		default:
			// Any status outside the three constants aborts serialization with an exception.
			throw new NullPointerException();
		}
		info.putString("status", status);
		info.putString("reason", reason);
		info.putString("version", version);
		info.putInt("code", code);
		return info;
	}
	/**
	 * Import a backup info from a bundle.
	 *
	 * @param info The source bundle used to construct the backup info.
	 *
	 * @return A backup info object constructed from the source bundle.
	 */
	public static BackupInfo fromBundle(Bundle info) {
		BackupInfo result = new BackupInfo();
		// An unparsable uri leaves uri null rather than failing the whole import.
		try {
			result.uri = Uri.parse(info.getString("uri"));
		}
		catch (Exception ex) {
			// Ignore invalid URIs
		}
		result.settings = info.getBoolean("settings");
		result.servers = info.getBoolean("servers");
		result.favorites = info.getBoolean("favorites");
		// An unrecognised status keeps the Init default.
		try {
			result.status = CommonHelpers.parseBackupStatus(info.getString("status"));
		}
		catch (Exception ex) {
			// Keep Init
		}
		// Missing keys give null for strings and false or 0 for the primitives.
		result.reason = info.getString("reason");
		result.version = info.getString("version");
		result.code = info.getInt("code");
		return result;
	}
}
