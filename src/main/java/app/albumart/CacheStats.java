/*
 * Value holder for image-cache statistics: entry and image counts plus the sizes of the image data
 * and the index, with equality and hashing over all four fields.
 */
package app.albumart;

public final class CacheStats {
    public long imagesSize;
    public long indexSize;
    public long numEntries;
    public long numImages;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheStats)) {
            return false;
        }
        CacheStats cacheStats = (CacheStats) obj;
        // Instances of any other class, and null, fail instanceof and so compare unequal.
        return this.numEntries == cacheStats.numEntries && this.numImages == cacheStats.numImages && this.imagesSize == cacheStats.imagesSize && this.indexSize == cacheStats.indexSize;
    }

    public final int hashCode() {
        long j = this.numEntries;
        long j2 = this.numImages;
        long j3 = this.imagesSize;
        long j4 = this.indexSize;
        // Each long is folded to an int by XOR of its high and low halves, then combined in field
        // order with multiplier 31; for example, numEntries 1 with the rest 0 gives 31*31*31 =
        // 29791.
        return ((((((((int) (j ^ (j >>> 32))) * 31) + ((int) (j2 ^ (j2 >>> 32)))) * 31) + ((int) (j3 ^ (j3 >>> 32)))) * 31) + ((int) (j4 ^ (j4 >>> 32))));
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Stats(numEntries=");
        sb.append(this.numEntries);
        sb.append(", numImages=");
        sb.append(this.numImages);
        sb.append(", imagesSize=");
        sb.append(this.imagesSize);
        sb.append(", indexSize=");
        sb.append(this.indexSize);
        sb.append(")");
        return sb.toString();
    }
}
