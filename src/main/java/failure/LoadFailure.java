package failure;

import app.albumart.AlbumArtException;

/**
 * An album-art request that could not be served; the message, when given, tells why.
 */
public final class LoadFailure extends AlbumArtException {
    public LoadFailure() {
    }

    public LoadFailure(final String message) {
        super(message);
    }
}
