/*
 * Mutable width-by-height pair with value equality; equals demands exactly this class.
 */
package app.albumart;

public final class ImageSize {
    public int height;
    public int width;

    public ImageSize(int i, int i2) {
        this.width = i;
        this.height = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !ImageSize.class.equals(obj.getClass())) {
            return false;
        }
        ImageSize imageSize = (ImageSize) obj;
        return this.width == imageSize.width && this.height == imageSize.height;
    }

    public final int hashCode() {
        // Example: a size of 100 by 200 hashes to 100*31 + 200 = 3300.
        return (this.width * 31) + this.height;
    }

    public final String toString() {
        return "ItemImageSize { " + this.width + " x " + this.height + " }";
    }
}
