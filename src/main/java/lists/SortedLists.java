package lists;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Helpers over RecyclerView's SortedList.
 */
public final class SortedLists {
    private SortedLists() {
    }

    /**
     * Runs the action on every item. The items are copied first, so an action that moves items
     * within the list still sees each of them once.
     */
    public static <T> void forEachItem(SortedList<T> list, Consumer<? super T> action) {
        int count = list.size();
        ArrayList<T> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(list.get(i));
        }
        for (T item : items) {
            action.accept(item);
        }
    }
}
