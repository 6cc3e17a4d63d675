/*
 * Immutable snapshot of one cache row, built from explicit values or from a cursor positioned on a
 * row queried with CacheDatabase.COLUMNS. The boxed fields are nullable because rows written by
 * updateStatus carry no path, size, colour or dimensions. toImageEntry turns a complete row into
 * the primitive ImageEntry. equals and hashCode cover all nine fields.
 */
package app.imageloader;

import app.albumart.EntryStatus;
import android.database.Cursor;

import java.util.Objects;

/**
 * Model representing an entry in the {@link DiskImageCache}.
 */


public final class CacheEntry {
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
    public final Long fileSize;
    public final Integer color;
    public final Integer width;
    public final Integer height;

    public CacheEntry(long id, String key, EntryStatus status, long timeStamp, String filePath, Long fileSize, Integer color, Integer width, Integer height) {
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

    /**
     * Reads indices 0 to 8 in COLUMNS order, so that array and these reads must change together. A
     * c_status text that matches no EntryStatus constant makes valueOf throw
     * IllegalArgumentException, which forAll and queryByKey catch and log.
     */
    public CacheEntry(Cursor cursor) {
        long rowId = cursor.getLong(0);
        String keyValue = cursor.getString(1);
        String statusName = cursor.getString(2);
        this.id = rowId;
        this.key = keyValue;
        this.status = EntryStatus.valueOf(statusName);
        this.timeStamp = cursor.getLong(3);
        // The isNull checks keep absent columns as null rather than the 0 a numeric getter could
        // give, which is what lets toImageEntry detect incomplete rows.
        this.filePath = cursor.isNull(4) ? null : cursor.getString(4);
        this.fileSize = cursor.isNull(5) ? null : Long.valueOf(cursor.getLong(5));
        this.color = cursor.isNull(6) ? null : Integer.valueOf(cursor.getInt(6));
        this.width = cursor.isNull(7) ? null : Integer.valueOf(cursor.getInt(7));
        this.height = cursor.isNull(8) ? null : Integer.valueOf(cursor.getInt(8));
    }

    /**
     * Returns null as soon as any of filePath, fileSize, color, width or height is null. For
     * example, a Failed row first inserted by updateStatus has none of them and yields null.
     */
    public final ImageEntry toImageEntry() {
        String path = this.filePath;
        if (path != null) {
            Long size = this.fileSize;
            if (size != null) {
                long longValue = size.longValue();
                Integer colorValue = this.color;
                if (colorValue != null) {
                    int intValue = colorValue.intValue();
                    Integer widthValue = this.width;
                    if (widthValue != null) {
                        int intValue2 = widthValue.intValue();
                        Integer heightValue = this.height;
                        if (heightValue != null) {
                            return new ImageEntry(this.id, this.key, this.status, this.timeStamp, path, longValue, intValue, intValue2, heightValue.intValue());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares id and timeStamp as well as content, so the same key read before and after an
     * update that rewrote c_time is not equal.
     */
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof CacheEntry))
            return false;
        CacheEntry that = (CacheEntry) other;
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
        if (!Objects.equals(this.fileSize, that.fileSize))
            return false;
        if (!Objects.equals(this.color, that.color))
            return false;
        if (!Objects.equals(this.width, that.width))
            return false;
        if (!Objects.equals(this.height, that.height))
            return false;
        return true;
    }

    public final int hashCode() {
        // key and status are dereferenced directly, while the nullable fields below add 0 when
        // null. Longs are folded as x ^ (x >>> 32), the same as Long.hashCode.
        int result = ((int) (this.id ^ (this.id >>> 32))) * 31 + this.key.hashCode();
        result = (result * 31 + this.status.hashCode()) * 31 + (int) (this.timeStamp ^ (this.timeStamp >>> 32));
        result = result * 31 + (this.filePath != null ? this.filePath.hashCode() : 0);
        result = result * 31 + (this.fileSize != null ? this.fileSize.hashCode() : 0);
        result = result * 31 + (this.color != null ? this.color.hashCode() : 0);
        result = result * 31 + (this.width != null ? this.width.hashCode() : 0);
        return result * 31 + (this.height != null ? this.height.hashCode() : 0);
    }

    public final String toString() {
        return "Entry(id=" + this.id + ", key=" + this.key + ", status=" + this.status + ", timeStamp=" + this.timeStamp + ", filePath=" + this.filePath + ", fileSize=" + this.fileSize + ", color=" + this.color + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
