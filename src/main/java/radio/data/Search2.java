/*
 * Immutable value object for one saved search, holding its id, name and sort key with a reverse
 * flag, compared, hashed and printed field by field.
 */
package radio.data;

import kotlin.jvm.internal.Intrinsics;

public final class Search2 {
    public final long searchId;
    public final String name;
    public final String sortKey;
    public final boolean sortReversed;

    /**
     * name and sortKey must be non-null; hashCode dereferences both.
     */
    public Search2(long searchId, String name, String sortKey, boolean sortReversed) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(sortKey, "sortKey");
        this.searchId = searchId;
        this.name = name;
        this.sortKey = sortKey;
        this.sortReversed = sortReversed;
    }

    /**
     * Two searches are equal only when id, name, sort key and direction all match.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Search2)) {
            return false;
        }
        Search2 other = (Search2) obj;
        if (this.searchId != other.searchId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (Intrinsics.areEqual(this.sortKey, other.sortKey)) {
            return this.sortReversed == other.sortReversed;
        }
        return false;
    }

    /**
     * Same 31-based scheme as Filter2: for id 0, name hash 2, sortKey hash 3 and reversed false,
     * ((0*31+2)*31+3)*31+1237 = 2015+1237 = 3252.
     */
    public final int hashCode() {
        long id = this.searchId;
        return ((this.sortKey.hashCode() + ((this.name.hashCode() + (((int) (id ^ (id >>> 32))) * 31)) * 31)) * 31) + (this.sortReversed ? 1231 : 1237);
    }

    public final String toString() {
        long searchId = this.searchId;
        String name = this.name;
        String sortKey = this.sortKey;
        boolean sortReversed = this.sortReversed;
        StringBuilder builder = new StringBuilder("Search(searchId=").append(searchId).append(", name=").append(name).append(", sortKey=").append(sortKey);
        builder.append(", sortReversed=").append(sortReversed).append(")");
        return builder.toString();
    }
}
