/*
 * Presents a SelectionState's HashSet as a selection in one of two ways. In variant 0 the set
 * holds excluded items: an item counts when it is absent, getCount is total minus the set size,
 * and createItems filters the given list. Any other variant treats the set as the selected items
 * themselves and copies it. Constructing an instance clears the shared set.
 */
package app.ui3;

import app.selection.SelectionState;
import app.util3.AppUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class SetBackedList extends AppUtils {

    public final SelectionState state;
    public final int variant;

    public SetBackedList(SelectionState state, int variant) {
        super();
        this.variant = variant;
        this.state = state;
        ((HashSet) this.state.selected).clear();
    }

    @Override
    public final ArrayList createItems(List inItems) {
        switch (this.variant) {
            case 0:
                // Presized to the expected count: with a total of 10 and 3 excluded, that is 7. A
                // null input gives an empty list.
                ArrayList reslt = new ArrayList(getCount());
                if (inItems != null) {
                    for (Object element : inItems) {
                        boolean matches = matchesValue(element);
                        if (matches) {
                            reslt.add(element);
                        }
                    }
                }
                return reslt;
            default:
                // The input list is ignored, and the result follows the HashSet's iteration order.
                return new ArrayList((HashSet) this.state.selected);
        }
    }

    @Override
    public final boolean matchesValue(Object value) {
        switch (this.variant) {
            case 0:
                return !((HashSet) this.state.selected).contains(value);
            default:
                return ((HashSet) this.state.selected).contains(value);
        }
    }

    @Override
    public final void setFlag(Object value, boolean removeFlag) {
        switch (this.variant) {
            case 0:
                if (removeFlag) {
                    ((HashSet) this.state.selected).remove(value);
                    return;
                } else {
                    ((HashSet) this.state.selected).add(value);
                    return;
                }
            default:
                if (removeFlag) {
                    ((HashSet) this.state.selected).add(value);
                    return;
                } else {
                    ((HashSet) this.state.selected).remove(value);
                    return;
                }
        }
    }


    @Override
    public final int getCount() {
        switch ( this.variant) {
            case 0:
                SelectionState selectionState = this.state;
                // For example, a total of 10 with 4 excluded items counts 6.
                return selectionState.total - ((HashSet) selectionState.selected).size();
            default:
                return ((HashSet) state.selected).size();

        }
    }
}
