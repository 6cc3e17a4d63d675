/*
 * Keeps entries in a doubly linked list of ListNode from head to tail, tracking size and every
 * iterator it hands out. Lookup walks the list comparing keys with equals and stops at the first
 * match. remove tells each registered iterator about the node before unlinking it. The registry is
 * a WeakHashMap, so iterators no longer referenced elsewhere drop out of it. equals, hashCode and
 * toString all iterate from head to tail.
 */
package collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedIterableMap implements Iterable {
    public ListNode tail;
    public ListNode head;
    /**
     * Used as a set of live iterators; the Boolean value carries no meaning.
     */
    public final WeakHashMap iterators = new WeakHashMap();
    public int size = 0;

    /**
     * Sizes must match, then entries are compared pairwise in list order, so the same entries in
     * another order are unequal. The final check also fails if either side still has entries left.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedIterableMap)) {
            return false;
        }
        LinkedIterableMap linkedIterableMap = (LinkedIterableMap) obj;
        if (!(linkedIterableMap.size == this.size)) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = linkedIterableMap.iterator();
        while (true) {
            ForwardIterator forwardIterator = (ForwardIterator) it;
            if (!forwardIterator.hasNext()) {
                break;
            }
            ForwardIterator forwardIterator2 = (ForwardIterator) it2;
            if (!forwardIterator2.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) forwardIterator.next();
            Object next = forwardIterator2.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        ForwardIterator forwardIterator3 = (ForwardIterator) it;
        return (forwardIterator3.hasNext() || ((ForwardIterator) it2).hasNext()) ? false : true;
    }

    public ListNode findNode(Object obj) {
        ListNode listNode = this.head;
        while (listNode != null && !listNode.key.equals(obj)) {
            listNode = listNode.next;
        }
        return listNode;
    }

    /**
     * Returns the removed value, or null when the key is absent, so a null result alone does not
     * show whether anything was removed.
     */
    public Object remove(Object obj) {
        ListNode findNode = findNode(obj);
        if (findNode == null) {
            return null;
        }
        this.size--;
        WeakHashMap weakHashMap = this.iterators;
        if (!weakHashMap.isEmpty()) {
            Iterator it = weakHashMap.keySet().iterator();
            while (it.hasNext()) {
                ((NodeRemovalListener) it.next()).onNodeRemoved(findNode);
            }
        }
        ListNode listNode = findNode.prev;
        if (listNode != null) {
            listNode.next = findNode.next;
        } else {
            this.head = findNode.next;
        }
        ListNode listNode2 = findNode.next;
        if (listNode2 != null) {
            listNode2.prev = listNode;
        } else {
            this.tail = listNode;
        }
        // Clearing the links keeps the detached node from pointing back into the list.
        findNode.next = null;
        findNode.prev = null;
        return findNode.value;
    }

    /**
     * A sum of entry hashes, so it does not depend on order, while equals does; maps that are
     * equal still get equal hashes.
     */
    public final int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (true) {
            ForwardIterator forwardIterator = (ForwardIterator) it;
            if (!forwardIterator.hasNext()) {
                return i;
            }
            i += ((Map.Entry) forwardIterator.next()).hashCode();
        }
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        // Every iterator is registered for removal notices, including the ones that equals,
        // hashCode and toString create.
        ForwardIterator forwardIterator = new ForwardIterator(this.head, this.tail, 0);
        this.iterators.put(forwardIterator, Boolean.FALSE);
        return forwardIterator;
    }

    /**
     * Entries a and b give "[a, b]"; an empty map gives "[]".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator it = iterator();
        while (true) {
            ForwardIterator forwardIterator = (ForwardIterator) it;
            if (!forwardIterator.hasNext()) {
                sb.append("]");
                return sb.toString();
            }
            sb.append(((Map.Entry) forwardIterator.next()).toString());
            if (forwardIterator.hasNext()) {
                sb.append(", ");
            }
        }
    }
}
