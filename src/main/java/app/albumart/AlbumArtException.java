/*
 * Abstract checked exception base for album art failures; its four constructors pass message and
 * cause straight to Exception.
 */
package app.albumart;

public abstract class AlbumArtException extends Exception {
    public AlbumArtException() {
    }

    public AlbumArtException(final String message) {
        super(message);
    }

    public AlbumArtException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public AlbumArtException(final Throwable cause) {
        super(cause);
    }
}
