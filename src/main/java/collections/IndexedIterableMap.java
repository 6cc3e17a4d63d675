/*
 * Replaces LinkedIterableMap's list walk in findNode with a HashMap lookup. remove unlinks through
 * the parent, whose findNode still sees the index entry, and only then drops that entry.
 */
package collections;

import java.util.HashMap;

public final class IndexedIterableMap extends LinkedIterableMap {
    public final HashMap index = new HashMap();

    @Override // collections.LinkedIterableMap
    public final ListNode findNode(Object obj) {
        return (ListNode) this.index.get(obj);
    }

    @Override // collections.LinkedIterableMap
    public final Object remove(Object obj) {
        Object remove = super.remove(obj);
        this.index.remove(obj);
        return remove;
    }
}
