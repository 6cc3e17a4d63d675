package app.backup;

/**
 * Thrown when the contents of a file fails to parse because it was
 * probably not a valid backup file.
 */
public final class BackupFormatException extends Exception {

    /**
     * The text of the line that failed to parse that makes the entire
     * file invalid.
     */
    public final String text;

    /**
     * The 1-based line number of the invalid line.
     */
    public final int lineNumber;

    /**
     * The string resource ID of the failure message to present to
     * the user.
     */
    public final int messageId;

    public BackupFormatException(String text, int lineNumber, int messageId) {
        this.text = text;
        this.lineNumber = lineNumber;
        this.messageId = messageId;
    }
}
