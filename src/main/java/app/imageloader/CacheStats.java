/*
 * Value returned by CacheDatabase.queryStats: count comes from COUNT(*) and size from
 * SUM(c_file_size), both over rows whose status is Valid.
 */
package app.imageloader;

/**
 * Count and total file size of the valid cache entries.
 */


public final class CacheStats {
    public final int count;
    public final long size;

    public CacheStats(int count, long size) {
        this.count = count;
        this.size = size;
    }

    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof CacheStats))
            return false;
        CacheStats that = (CacheStats) other;
        if (this.count != that.count)
            return false;
        if (this.size != that.size)
            return false;
        return true;
    }

    public final int hashCode() {
        // size is folded to an int with size ^ (size >>> 32), the same as Long.hashCode, before
        // being combined with count.
        return this.count * 31 + ((int) (this.size ^ (this.size >>> 32)));
    }

    public final String toString() {
        return "CacheStats(count=" + this.count + ", size=" + this.size + ")";
    }
}
