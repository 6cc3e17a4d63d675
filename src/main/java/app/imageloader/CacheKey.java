/*
 * Key for BitmapLruCache. The same url at two sample sizes gives two distinct keys, so each
 * decoded size is cached separately.
 */
package app.imageloader;

import java.util.Objects;

public final class CacheKey {
    public final String url;
    public final int sampleSize;

    public CacheKey(String url, int sampleSize) {
        this.url = url;
        this.sampleSize = sampleSize;
    }

    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof CacheKey))
            return false;
        CacheKey that = (CacheKey) other;
        if (!Objects.equals(this.url, that.url))
            return false;
        if (this.sampleSize != that.sampleSize)
            return false;
        return true;
    }

    public final int hashCode() {
        // For example, sampleSize 2 hashes to url.hashCode() * 31 + 2. url is dereferenced, so it
        // must not be null here.
        return this.url.hashCode() * 31 + this.sampleSize;
    }

    public final String toString() {
        return "CacheKey(url=" + this.url + ", sampleSize=" + this.sampleSize + ")";
    }
}
