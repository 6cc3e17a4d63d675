/*
 * Pairs a CacheValue with a sample size of its own, and is itself wrapped by CacheMatch. Equality
 * and hashing are by value over both fields.
 */
package app.imageloader;

import java.util.Objects;

public final class UrlMatch {
    public final CacheValue value;

    public final int sampleSize;

    public UrlMatch(CacheValue cacheValue, int sampleSize) {
        this.value = cacheValue;
        this.sampleSize = sampleSize;
    }

    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof UrlMatch))
            return false;
        UrlMatch that = (UrlMatch) other;
        if (!Objects.equals(this.value, that.value))
            return false;
        if (this.sampleSize != that.sampleSize)
            return false;
        return true;
    }

    public final int hashCode() {
        // value is dereferenced directly, so a UrlMatch with a null value cannot be hashed.
        return this.value.hashCode() * 31 + this.sampleSize;
    }

    public final String toString() {
        return "UrlMatch(value=" + this.value + ", sampleSize=" + this.sampleSize + ")";
    }
}
