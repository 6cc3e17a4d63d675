package app.albumart;

/**
 * A collage step loading what it needs (albums, their art).
 */
public final class LoadingState extends PendingState {
    public static final LoadingState INSTANCE = new LoadingState();

    private LoadingState() {
    }
}
