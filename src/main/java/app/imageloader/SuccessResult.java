/*
 * Carries a successful load: the image entry and a map from sample size to decoded bitmap, where a
 * value can be null when that decode returned nothing. Equality compares both fields, and hashCode
 * is the bitmaps hash plus 31 times the entry hash.
 */
package app.imageloader;

public final class SuccessResult extends LoadResult {

    public final ImageEntry cacheEntry;
    public final androidx.collection.ArrayMap bitmaps;

    public SuccessResult(ImageEntry imageEntry, androidx.collection.ArrayMap bitmapMap) {
        this.cacheEntry = imageEntry;
        this.bitmaps = bitmapMap;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuccessResult)) {
            return false;
        }
        SuccessResult successResult = (SuccessResult) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.cacheEntry, successResult.cacheEntry) && kotlin.jvm.internal.Intrinsics.areEqual(this.bitmaps, successResult.bitmaps);
    }

    @Override
    public int hashCode() {
        return this.bitmaps.hashCode() + (this.cacheEntry.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "Success(cacheEntry=" + this.cacheEntry + ", bitmaps=" + this.bitmaps + ")";
    }
}
