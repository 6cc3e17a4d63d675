package app.backup;

/**
 * Log tag shared by the backup sections.
 */
public final class BackupConstants {
    public static final String TAG = "Backup";
}
