/*
 * Pairs a UrlMatch with an exact flag. Equality and hashing are by value over both fields.
 */
package app.imageloader;

import java.util.Objects;

public final class CacheMatch {
    public final app.imageloader.UrlMatch info;
    public final boolean exact;

    public CacheMatch(UrlMatch urlMatch, boolean exact) {
        this.info = urlMatch;
        this.exact = exact;
    }

    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof app.imageloader.CacheMatch))
            return false;
        CacheMatch that = (CacheMatch) other;
        if (!Objects.equals(this.info, that.info))
            return false;
        if (this.exact != that.exact)
            return false;
        return true;
    }

    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. Note that
        // toString labels info as bitmapInfo.
        return this.info.hashCode() * 31 + (this.exact ? 1231 : 1237);
    }

    public final String toString() {
        return "CacheMatch(bitmapInfo=" + this.info + ", exact=" + this.exact + ")";
    }
}
