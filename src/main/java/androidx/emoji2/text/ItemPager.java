package androidx.emoji2.text;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import app.ui4.Page;
import app.ui4.TrackCallback;

/**
 * A list of size items that is filled page by page. Reading an item of a page that is not loaded
 * asks the callback, on the next turn of the main looper, to load that page (moveItem with the
 * page's first position and the page size) and returns the callback's placeholder until setPage
 * delivers the items. Page states are those of Page: 1 Invalid, 2 Loading, 3 Loaded.
 */
public final class ItemPager {
    public final TrackCallback callback;
    public final int pageSize;
    public final int pageLimit;
    public final SparseArray<Page> pages = new SparseArray<>();
    public int size;
    // Pages are asked for after the layout pass that read them: a load whose reply is already
    // there ends at once, and the list must not change while the RecyclerView binds its rows.
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ItemPager(TrackCallback callback, int pageSize, int pageLimit) {
        this.callback = callback;
        this.pageSize = pageSize;
        this.pageLimit = pageLimit;
    }

    /**
     * The item at position, or the callback's placeholder while its page loads.
     */
    public final Object getItem(int position) {
        int index = position / this.pageSize;
        Page page = this.pages.get(index);
        if (page == null) {
            page = new Page();
            page.state = 1;
            this.pages.put(index, page);
        }
        if (page.state == 3 && page.items != null && position % this.pageSize < page.items.size()) {
            return page.items.get(position % this.pageSize);
        }
        if (page.state == 1) {
            page.state = 2;
            Page asked = page;
            // A page dropped meanwhile (a new query cleared the pager) is not asked for.
            this.handler.post(() -> {
                if (this.pages.get(index) == asked) this.callback.moveItem(index * this.pageSize, this.pageSize);
            });
        }
        return this.callback.getItem2(position);
    }

    /**
     * Stores the items of the page starting at position and marks it loaded. Returns whether the
     * page's items changed.
     */
    public final boolean setPage(int position, List items) {
        int index = position / this.pageSize;
        Page page = this.pages.get(index);
        if (page == null) {
            page = new Page();
            this.pages.put(index, page);
        }
        boolean changed = page.state != 3 || page.items == null || !page.items.equals(items);
        page.items = new ArrayList(items);
        page.state = 3;
        return changed;
    }

    /**
     * Forgets the page starting at position, so that reading it asks for it again.
     */
    public final void discardRange(int position) {
        this.pages.remove(position / this.pageSize);
    }

    public final void clear() {
        this.pages.clear();
    }

    /**
     * The page with this index, created Invalid when it is not held yet.
     */
    public final Page getPage(int index) {
        Page page = this.pages.get(index);
        if (page == null) {
            page = new Page();
            page.state = 1;
            this.pages.put(index, page);
        }
        return page;
    }

    /**
     * Whether all size items fit in pageLimit pages, so that every page may be held at once.
     */
    public final boolean isFullCapacity() {
        return this.size <= this.pageSize * this.pageLimit;
    }

    /**
     * Whether every page holding the first count items is loaded.
     */
    public final boolean isLoaded(int count) {
        for (int index = 0; index * this.pageSize < count; index++) {
            Page page = this.pages.get(index);
            if (page == null || page.state != 3) return false;
        }
        return true;
    }

    /**
     * Removes the item at position: its page loses it and the later pages, whose items moved up,
     * are forgotten so that reading them asks for them again.
     */
    public final void removeAt(int position) {
        int index = position / this.pageSize;
        Page page = this.pages.get(index);
        if (page != null && page.items != null && position % this.pageSize < page.items.size()) {
            page.items.remove(position % this.pageSize);
        }
        for (int i = this.pages.size() - 1; i >= 0; i--) {
            if (this.pages.keyAt(i) > index) this.pages.removeAt(i);
        }
        this.size--;
        if (page != null && page.state == 3 && page.items != null && page.items.size() < this.pageSize
                && index * this.pageSize + page.items.size() < this.size) {
            page.state = 1;
        }
    }
}
