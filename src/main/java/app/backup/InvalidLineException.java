package app.backup;

/**
 * Thrown when a line in the backup fails to parse after which the
 * entire file fails to import.
 */
public final class InvalidLineException extends Exception {
}
