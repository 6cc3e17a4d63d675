/*
 * Tree of home-screen entries, each node holding an id, three flags and an ordered child list.
 * Constructor flags can only switch flags on. The recursive methods walk children depth-first:
 * findItem, visit and collectInto in pre-order, and moveItem stopping at the first subtree that
 * performs the move. mergeFrom carries children from a previous tree into this one by id,
 * serialize writes the tree as escaped text, and hasNoVisibleItems is true exactly when no node is
 * both visible and selected.
 */
package home;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.log.Logs;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class HomeItem {
    /**
     * Simple class name taken through Kotlin reflection.
     */
    public static final String tag = Reflection.getOrCreateKotlinClass(HomeItem.class).getSimpleName();
    public final String itemId;
    public final boolean customizable;
    public final boolean visible;
    /**
     * Ordered children; mergeFrom and moveItem change this list in place, and every recursive
     * method descends through it.
     */
    public final ArrayList<HomeItem> items;
    /**
     * Unlike the other flags it is not final, so it can change after construction;
     * hasNoVisibleItems and serialize read it.
     */
    public boolean selected;

    /**
     * Each flag bit is ORed with its boolean, so flags can only add: 0x12 with customizable false
     * and visible false gives customizable true, visible false, selected true.
     */
    public HomeItem(int typeFlags, String itemId, boolean customizable, boolean visible) {
        boolean visible2;
        boolean customizable2;
        boolean selected;
        items = new ArrayList<>();
        // Flag bits force a value: 2 customizable, 4 visible, 0x10 selected.
        customizable2 = ((typeFlags & 2) != 0 || customizable);
        visible2 = ((typeFlags & 4) != 0
                || visible);
        selected = (typeFlags & 0x10) != 0;

        this.itemId = itemId;
        this.customizable = customizable2;
        this.visible = visible2;
        this.selected = selected;
    }

    /**
     * Tests this node first, then each child subtree in list order, returning the first match or
     * null when none matches.
     */
    public final HomeItem findItem(Function1<HomeItem, Boolean> matcher) {
        if (matcher.invoke(this)) {
            return this;
        }
        for (HomeItem item : items) {
            HomeItem result = item.findItem(matcher);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Merges only when both roots share an id; otherwise this tree comes back untouched. Matched
     * children merge recursively in place, and unmatched previous children go back at their old
     * index, clamped to the list end. Example: this [A,B], previous [A,X,B]; X is unmatched at
     * index 1 and is inserted at min(2,1)=1, giving [A,X,B].
     */
    public final HomeItem mergeFrom(HomeItem prevItem, HashSet<String> usedIds) {
        final ArrayList<HomeItem> prevItems = prevItem.items;
        if (!Intrinsics.areEqual(prevItem.itemId, this.itemId)) {
            String logTag = Logs.TAG;
            return this;
        } else {
            final int N = prevItems.size();
            // Indexed like prevItems so each unmatched child keeps its old position; slots for
            // matched children stay null.
            HomeItem[] unmatched = new HomeItem[N];
            for (int k = 0; k < N; k++) {
                HomeItem item = prevItems.get(k);
                boolean matched = false;
                for (final HomeItem match : items) {
                    if (Intrinsics.areEqual(match.itemId, item.itemId)) {
                        matched = true;
                        // Call this method recursively.
                        match.mergeFrom(item, usedIds);
                        // The set is shared across all levels, so an id matched anywhere blocks
                        // reinserting a previous child with that id.
                        usedIds.add(match.itemId);
                        break;
                    }
                }
                if (!matched) {
                    unmatched[k] = item;
                }
            }
            // Reinsert unmatched items into current tree.
            for (int k = 0; k < N; k++) {
                HomeItem item = unmatched[k];
                if (item != null && !usedIds.contains(item.itemId)) {
                    // Ascending k lets earlier insertions shift later ones right, keeping the
                    // previous order; min keeps an index past the current size from throwing.
                    items.add(Math.min(items.size(), k), item);
                }
            }
        }
        return this;
    }

    /**
     * Move one item around inside the tree.
     *
     * @param from ID of the item to move.
     * @param to   ID of the new sibling (moved item will have the same parent as this one).
     * @return True if the item was moved.
     */
    public final boolean moveItem(String from, String to) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");

        // -1 if not among the direct children
        int fpos = -1;
        int tpos = -1;
        int k = 0;

        for (HomeItem item : items) {
            if (Intrinsics.areEqual(item.itemId, from)) {
                fpos = k;
                break;
            }
            k++;
        }
        k = 0;
        for (HomeItem item : items) {
            if (Intrinsics.areEqual(item.itemId, to)) {
                tpos = k;
                break;
            }
            k++;
        }

        // The move happens here only when both ids are direct children. The target index is taken
        // before removal. Example: [A,B,C] moving A to C gives [B,C,A], and moving C to A gives
        // [C,A,B].
        if (fpos != -1 && tpos != -1) {
            HomeItem item = items.remove(fpos);

            items.add(tpos, item);
            return true;
        } else {
            // Otherwise each child subtree tries in turn and the first success ends the search;
            // false means no node had both ids among its own children.
            for (HomeItem item : items) {
                if (item.moveItem(from, to)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether a tree contains no visible item.
     *
     * @return True if no visible item was found.
     */
    public final boolean hasNoVisibleItems() {
        // A node that is both visible and selected ends the whole check with false.
        if (visible && selected) {
            return false;
        }

        // Otherwise true for a leaf, or when no child subtree holds such a node.
        return items.isEmpty() || allItemsVisible();
    }

    /**
     * True when every child subtree lacks a visible and selected node.
     */
    private boolean allItemsVisible() {
        for (HomeItem item : items) {
            if (!item.hasNoVisibleItems()) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return "HomeItem(" +
                "id='" + itemId + '\'' +
                ", customizable=" + customizable +
                ", visible=" + visible +
                ", items=" + items.size() +
                ", selected=" + selected +
                ')';
    }

    /**
     * Appends this subtree to out and returns the builder's whole content, including anything it
     * held before. Example: id a,b, customizable and selected, with one non-customizable child c,
     * writes id=a\,b,sel=true,items=1;id=c.
     */
    public final String serialize(StringBuilder out) {

        // Escape the separator characters in the id.
        StringBuilder escaped = new StringBuilder();
        int length = itemId.length();
        for (int i = 0; i < length; i++) {
            char ch = itemId.charAt(i);
            // The backslash itself is escaped too, so every escape stays unambiguous.
            if (ch == ',' || ch == ';' || ch == '=' || ch == '\\') {
                escaped.append('\\');
            }
            escaped.append(ch);
        }
        out.append("id=").append(escaped.toString());
        // The selection state is written only for customizable items.
        if (customizable) {
            out.append(',');
            out.append("sel=" + selected);
        }

        // The child count comes before the children, and each child follows a semicolon,
        // serialized recursively into the same builder.
        if (!items.isEmpty()) {
            out.append(',');
            out.append("items=" + items.size());
            final Iterator<HomeItem> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                out.append(';');
                itemIterator.next().serialize(out);
            }
        }

        return out.toString();
    }

    /**
     * Calls fn on this node, then on each descendant in pre-order.
     */
    public final void visit(kotlin.jvm.functions.Function1 fn) {
        fn.invoke(this);
        for (HomeItem item : items) {
            item.visit(fn);
        }
    }

    /**
     * Appends this node before its descendants, so the first element added is always this node.
     */
    public final void collectInto(final ArrayList<HomeItem> collection) {
        collection.add(this);
        for (HomeItem item : items) {
            item.collectInto(collection);
        }
    }
}
