/*
 * Abstract contract for a source of list rows, with every behaviour left to subclasses. They add,
 * bind and remove rows for view holders, report positions and selectability, and give their tag
 * type and backing MpdObject. The class itself holds no state.
 */
package app.ui2;

import app.cache.BitmapMap;
import software.pelvivia.android.mpd.data.MpdObject;
import app.db.server.MpdTag;
import app.ui.BindingRegistry;
import app.ui.MpdObjectViewContext;
import app.ui.SlideSide;

public abstract class RowSource {

    public abstract void addRows(ItemViewHolder viewHolder, MpdObjectViewContext context, BindingRegistry callbacks);

    public abstract void bindRow(ItemListAdapter adapter, SlideSide row);

    public abstract MpdTag getTagType();

    public abstract int getRowPosition(SlideSide row);

    public abstract int getRowIndex(BitmapMap bitmapMap, boolean flag);

    public abstract boolean acceptRow(SongListAdapter adapter, DelegatingPaneHost paneHost, boolean flag);

    public abstract boolean isSelectable(SlideSide row);

    public abstract MpdObject getDataSource();

    public abstract void removeRows(ItemViewHolder viewHolder, BindingRegistry callbacks);
}
