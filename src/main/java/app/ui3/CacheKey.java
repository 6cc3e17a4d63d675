/*
 * Mutable lookup key that pairs a track id with a file path. Two keys are equal only when both
 * fields match, and the hash is file.hashCode() * 31 + trackId. file must be non-null, and neither
 * field may change while an instance sits in a map.
 */
package app.ui3;

public final class CacheKey {

    public int trackId;
    public String file;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && CacheKey.class == obj.getClass()) {
            CacheKey casted = (CacheKey) obj;
            if (this.trackId != casted.trackId) {
                return false;
            }
            return this.file.equals(casted.file);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        String one = this.file;
        int two = this.trackId;
        return (one.hashCode() * 31) + two;
    }

}
