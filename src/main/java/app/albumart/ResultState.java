package app.albumart;

/**
 * Result of a collage step: done, the next step may run.
 */
public final class ResultState extends AlbumArtHelper {
    public static final ResultState INSTANCE = new ResultState();

    private ResultState() {
    }
}
