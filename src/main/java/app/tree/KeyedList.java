/*
 * ArrayList that serves as a StationEntry. Its object-based lookup and removal skip the list for
 * anything that is not a TreeNode, giving false or -1 straight away.
 */
package app.tree;

import java.util.ArrayList;

public final class KeyedList extends ArrayList implements StationEntry {
    @Override
    public final boolean contains(Object obj) {
        // null also fails instanceof, so contains(null) is false even if a null element was added
        // through the inherited add.
        if (!(obj instanceof TreeNode)) {
            return false;
        }
        return super.contains((TreeNode) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof TreeNode)) {
            return -1;
        }
        return super.indexOf((TreeNode) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof TreeNode)) {
            return -1;
        }
        return super.lastIndexOf((TreeNode) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof TreeNode)) {
            return false;
        }
        // Only remove(Object) is filtered; removal by index is inherited unchanged.
        return super.remove((TreeNode) obj);
    }

    public KeyedList(int i) {
        super(i);
    }
}
