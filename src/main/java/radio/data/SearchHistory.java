/*
 * Pairs one saved search with its list of filters and gives the pair value equality, hashing and a
 * string form.
 */
package radio.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchHistory {
    public final Search2 search;
    public final List filters;

    public SearchHistory(Search2 search, List filters) {
        this.search = search;
        this.filters = filters;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchHistory)) {
            return false;
        }
        SearchHistory other = (SearchHistory) obj;
        if (!Intrinsics.areEqual(this.search, other.search)) {
            return false;
        }
        // List equality follows the list's own equals, which for standard lists depends on element
        // order.
        return Intrinsics.areEqual(this.filters, other.filters);
    }

    /**
     * Both fields are dereferenced here, so both must be non-null to hash; equals tolerates nulls.
     */
    public final int hashCode() {
        return this.filters.hashCode() + (this.search.hashCode() * 31);
    }

    public final String toString() {
        return "SearchHistory(search=" + this.search + ", filters=" + this.filters + ")";
    }
}
