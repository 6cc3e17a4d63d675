/*
 * Complete form of a cache row, produced by CacheEntry.toImageEntry only when path, size, colour
 * and dimensions are all present, so those fields are primitives here. equals and hashCode cover
 * all nine fields, in the same order as CacheEntry.
 */
package app.imageloader;

import app.albumart.EntryStatus;
import java.util.Objects;

/**
 * Model representing an entry in the {@link DiskImageCache}.
 */


public final class ImageEntry {
    public final long id;
    public final String key;
    public final EntryStatus status;
    /**
     * Milliseconds from January 1, 1970.
     */
    public final long timeStamp;
    /**
     * The full path of the cached image on disk.
     */
    public final String filePath;
    /**
     * Size of the image in bytes.
     */
    public final long fileSize;
    /**
     * Copied from the row's c_color value, which put records together with width and height.
     */
    public final int color;
    public final int width;
    public final int height;

    public ImageEntry(long id, String key, EntryStatus status, long timeStamp, String filePath, long fileSize, int color, int width, int height) {
        this.id = id;
        this.key = key;
        this.status = status;
        this.timeStamp = timeStamp;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.color = color;
        this.width = width;
        this.height = height;
    }

    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ImageEntry))
            return false;
        ImageEntry that = (ImageEntry) other;
        if (this.id != that.id)
            return false;
        if (!Objects.equals(this.key, that.key))
            return false;
        if (this.status != that.status)
            return false;
        if (this.timeStamp != that.timeStamp)
            return false;
        if (!Objects.equals(this.filePath, that.filePath))
            return false;
        if (this.fileSize != that.fileSize)
            return false;
        if (this.color != that.color)
            return false;
        if (this.width != that.width)
            return false;
        if (this.height != that.height)
            return false;
        return true;
    }

    public final int hashCode() {
        int result = ((int) (this.id ^ (this.id >>> 32))) * 31 + this.key.hashCode();
        result = (result * 31 + this.status.hashCode()) * 31 + (int) (this.timeStamp ^ (this.timeStamp >>> 32));
        // filePath is hashed without a null check because toImageEntry only builds an ImageEntry
        // from a non-null path.
        result = result * 31 + this.filePath.hashCode();
        // Long fields are folded with x ^ (x >>> 32), the same as Long.hashCode, to keep results
        // consistent with CacheEntry's boxed version.
        result = result * 31 + (int) (this.fileSize ^ (this.fileSize >>> 32));
        return ((result * 31 + this.color) * 31 + this.width) * 31 + this.height;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ImageEntry(id=");
        sb.append(this.id)
                .append(", key=").append(this.key)
                .append(", status=").append(this.status)
                .append(", timeStamp=").append(this.timeStamp)
                .append(", filePath=").append(this.filePath)
                .append(", fileSize=").append(this.fileSize)
                .append(", color=").append(this.color)
                .append(", width=").append(this.width)
                .append(", height=").append(this.height).append(")");
        return sb.toString();
    }
}
