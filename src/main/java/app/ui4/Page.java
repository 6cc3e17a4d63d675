/*
 * Holds one page of list items with a load state code. insertCapped creates the list on first use
 * and keeps it at most capacity items long.
 */
package app.ui4;

import java.util.ArrayList;
import java.util.List;

public final class Page {
    public List items;
    public int state;

    public final Object insertCapped(int capacity, int n2, Object object) {
        if (this.items == null) {
            this.items = new ArrayList(capacity);
        }
        this.items.add(n2, object);
        int n3 = this.items.size();
        // Inserting into a full page pushes out the last item and returns it. For example, with
        // capacity 3 and items [a, b, c], inserting x at 0 leaves [x, a, b] and returns c.
        if (n3 > capacity) {
            n3 = this.items.size() - 1;
            return this.items.remove(n3);
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Page{ mPageState = ");
        int n = this.state;
        String string = n != 1 ? (n != 2 ? (n != 3 ? "null" : "Loaded") : "Loading") : "Invalid";
        stringBuilder.append(string);
        stringBuilder.append(", mItems = ");
        List list = this.items;
        stringBuilder.append(list == null ? 0 : list.size());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
