package app.albumart;

/**
 * Result of a collage step that has started and waits for a later change.
 */
public class PendingState extends AlbumArtHelper {
}
