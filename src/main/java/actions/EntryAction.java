package actions;

import androidx.recyclerview.widget.SortedList;

import java.util.function.Consumer;

import app.ui2.ServerItem;

/**
 * Runs one action on one entry of a list, chosen by kind.
 * Kind 18: a server row of the navigation drawer is moved to the place its current state sorts
 * it to.
 */
public final class EntryAction implements Consumer<Object> {
    public final int kind;

    public EntryAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object entry) {
        switch (kind) {
            case 18: {
                ServerItem item = (ServerItem) entry;
                SortedList<ServerItem> list = item.owner.serverList;
                if (list == null) {
                    return;
                }
                int index = list.indexOf(item);
                if (index != SortedList.INVALID_POSITION) {
                    list.recalculatePositionOfItemAt(index);
                }
                break;
            }
            default:
                break;
        }
    }
}
