package app.albumart;

/**
 * Result of a collage step: not started yet.
 */
public final class ReadyState extends AlbumArtHelper {
    public static final ReadyState INSTANCE = new ReadyState();

    private ReadyState() {
    }
}
