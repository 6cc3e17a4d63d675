package app.selection;

import app.ui3.SetBackedList;
import java.util.HashSet;

/**
 * Selection of list items. The set holds the selected items; the tracker reads and changes them
 * (isSelected/setSelected, the count, the selected items in list order).
 */
public final class SelectionState {

    public final HashSet selected = new HashSet();
    // Number of items in the list, for a tracker that counts what is not excluded.
    public int total;
    // Range selection: where it started and where it is now, -1 when none.
    public int anchor = -1;
    public int cursor = -1;
    public final Object tracker = new SetBackedList(this, 1);

    public final void clear() {
        selected.clear();
    }

    public final void release() {
        selected.clear();
        anchor = -1;
        cursor = -1;
    }
}
