/*
 * Base for list entries, each carrying a fixed id and reporting a view type.
 */
package app.ui;

public abstract class ListItem {

    public final long itemId;

    public abstract int getViewType();

    public ListItem(long _itemId) {
        itemId = _itemId;
    }
}
