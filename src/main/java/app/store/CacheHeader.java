/*
 * Immutable header record for a stored cache: a kind filter, a version, arrays of tags, labels and
 * paths, a source string and an order number. The arrays are stored as passed in, not copied.
 */
package app.store;

import app.meta.CacheVersion;

import kotlin.jvm.internal.Intrinsics;

public final class CacheHeader {

    public final AndFilter kind;
    public final CacheVersion version;
    public final String[] tags;
    public final String[] labels;
    public final String[] paths;
    public final String source;
    public final int order;

    public CacheHeader(AndFilter kind, CacheVersion version, String[] tags, String[] labels, String[] paths, String source, int order) {
        // Only kind is null-checked; every other field may be null.
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.kind = kind;
        this.version = version;
        this.tags = tags;
        this.labels = labels;
        this.paths = paths;
        this.source = source;
        this.order = order;
    }

    public final String toString() {
        // The output shows only the kind and version and leaves out the arrays.
        return this.kind + " version=" + this.version;
    }
}
