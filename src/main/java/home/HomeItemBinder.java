/*
 * Base for home-list binders: each keeps its fragment, item, parent group and an index, and
 * subclasses supply binding, the view type and click handling. canShow is true only when the item
 * maps to a player tag that the host reports as available.
 */
package home;

import app.db.server.MpdTag;
import app.log.Logs;

import kotlin.jvm.internal.Intrinsics;

public abstract class HomeItemBinder {
    public final HomeFragment host;
    public HomeItem item;
    public GroupItemBinder callback;
    /**
     * HomeSpanSizeLookup reads this as the grid span size for the binder's row.
     */
    public int index;

    public HomeItemBinder(HomeFragment host, HomeAdapter adapter, HomeItem item, GroupItemBinder callback) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.host = host;
        this.item = item;
        this.callback = callback;
    }

    public abstract void bind(HomeItemHolder holder);

    /**
     * The base version only reads the log tag; ServerInfoItemBinder overrides it to remove its
     * server observer before calling this.
     */
    public void unbind() {
        String logTag = Logs.TAG;
    }

    public boolean canShow() {
        MpdTag tag = HomeFragment.getItemPlayer(item);

        return tag != null && host.isTagAvailable(tag);
    }

    /**
     * Only customizable items take part in selection (edit mode restyles and lists only those).
     */
    public boolean isSelectable() {
        return item.customizable;
    }

    public abstract int getViewType();

    public abstract void onItemClick();
}
