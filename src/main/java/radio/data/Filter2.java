/*
 * Immutable value object for one filter row of a saved search, with field-by-field equality,
 * hashing and a readable string form.
 */
package radio.data;

import kotlin.jvm.internal.Intrinsics;

public final class Filter2 {
    public final long searchId;
    public final int order;
    public final String key;
    public final String value;
    public final boolean exact;

    /**
     * key must be non-null; value may be null, which FilterStore stores as SQL NULL.
     */
    public Filter2(long searchId, int order, String key, String value, boolean exact) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.searchId = searchId;
        this.order = order;
        this.key = key;
        this.value = value;
        this.exact = exact;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Filter2)) {
            return false;
        }
        Filter2 other = (Filter2) obj;
        // The primitive fields are compared before the strings.
        if (this.searchId != other.searchId || this.order != other.order) {
            return false;
        }
        if (!Intrinsics.areEqual(this.key, other.key)) {
            return false;
        }
        return Intrinsics.areEqual(this.value, other.value) && this.exact == other.exact;
    }

    /**
     * Example: searchId 1, order 2, key "a" (hash 97), value null, exact true gives (1*31+2)*31+97
     * = 1120, then (1120*31+0)*31+1231 = 1077551; the long id is first folded to an int by XOR of
     * its two halves.
     */
    public final int hashCode() {
        int valueHash;
        long id = this.searchId;
        int i = (((((int) (id ^ (id >>> 32))) * 31) + this.order) * 31) + this.key.hashCode();
        if (this.value == null) {
            valueHash = 0;
        } else {
            valueHash = this.value.hashCode();
        }
        return ((((i * 31) + valueHash) * 31) + (this.exact ? 1231 : 1237));
    }

    public final String toString() {
        long searchId = this.searchId;
        int order = this.order;
        String key = this.key;
        String value = this.value;
        boolean exact = this.exact;
        StringBuilder builder = new StringBuilder("Filter(searchId=").append(searchId).append(", order=").append(order).append(", key=").append(key);
        builder.append(", value=").append(value).append(", exact=").append(exact).append(")");
        return builder.toString();
    }
}
