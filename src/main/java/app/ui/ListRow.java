/*
 * Base for list rows, each carrying a fixed id and reporting a view type.
 */
package app.ui;

public abstract class ListRow {

    public final long itemId;

    public abstract int getViewType();

    public ListRow(long _itemId) {
        itemId = _itemId;
    }
}
