package app.parser;

import app.backup.InvalidLineException;

/**
 * One [Name] section of a backup file. Its lines are key=value entries; a line without '=' is
 * invalid and aborts the import.
 */
public abstract class BackupSection {

    /**
     * Called when this section becomes current, after the previous one (or null) has ended.
     */
    public void onSectionStart(BackupSection previous) {
    }

    /**
     * Splits the line at its first '=' and hands key and value to onEntry.
     */
    public void onLine(String line) throws InvalidLineException {
        int pos = line.indexOf('=');
        if (pos < 0) {
            throw new InvalidLineException();
        }
        onEntry(line.substring(0, pos), line.substring(pos + 1));
    }

    public abstract void onEntry(String key, String value);

    /**
     * Called when the next section starts or the file ends.
     */
    public void onSectionEnd() {
    }
}
