package app.errors;

/**
 * An image load that failed; id names the server or request it was for (0 when none).
 */
public final class LoadException extends RuntimeException {
    public final long id;

    public LoadException(final long id) {
        this.id = id;
    }

    public LoadException(final String message, final long id) {
        super(message);
        this.id = id;
    }
}
