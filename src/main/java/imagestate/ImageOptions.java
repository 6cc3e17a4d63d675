package imagestate;

/**
 * How an image handed to a cover-art listener was obtained. fromCache is true when the image came
 * from the album-art cache rather than a fresh load, so the listener may look up its own sized
 * copy instead.
 */
public final class ImageOptions {
    public final boolean fromCache;

    public ImageOptions(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
