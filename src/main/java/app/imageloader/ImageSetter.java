package app.imageloader;

/**
 * Delivers images to a request's destination; isSameTarget identifies requests aimed at the same
 * destination.
 */
public interface ImageSetter {
    void setImage(ImageRequest request, ImageInfo info);
    boolean isSameTarget(ImageSetter imageSetter);
}
