/*
 * Holds an item list preallocated to a capacity, with a count field set separately from the list's
 * actual size.
 */
package software.pelvivia.android.mpd.data;

import java.util.ArrayList;

public final class BoundedList {
    public int capacity;
    public int count;
    public final ArrayList items;

    public BoundedList(int count, int capacity) {
        this.count = count;
        this.items = new ArrayList(capacity);
        this.capacity = capacity;
    }
}
