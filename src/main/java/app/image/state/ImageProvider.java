package app.image.state;

/**
 * Something that can provide the image of a queue item (a track's album art, a radio station's
 * logo), drawn with the given resources.
 */
public interface ImageProvider {
}
