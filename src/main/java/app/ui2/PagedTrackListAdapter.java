/*
 * Shows the play queue as a paged list. An ItemPager holds the loaded pages, and a CommandQueue2
 * bound to the server fetches ranges and returns each one through onResult, which stores the page
 * and redraws only if it overlaps the visible rows. reload sets the item count, clears the pages
 * and requests them outward from the middle of the visible range, one moveItem call per page.
 * bindItemState applies a queue move to the local pages so they stay in step. The total duration
 * is summed only when every page is loaded.
 */
package app.ui2;

import android.util.Log;
import android.util.SparseArray;
import android.widget.AdapterView;

import androidx.emoji2.text.ItemPager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.LoadingTrackInfo;
import androidx.core.math.MathUtils;
import app.ui4.Page;
import app.ui4.TableLogKt;
import app.ui4.TrackCallback;
import app.ui4.UiUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.CommandCallback;
import software.pelvivia.android.mpd.server.CommandQueue2;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;

public final class PagedTrackListAdapter extends BaseQueueAdapter implements TrackCallback, CommandCallback {
    public final PlayQueueFragment fragment;
    /**
     * The adapter passes itself as the pager's callback; bindItemState and insertAt later cast
     * list.callback to TrackCallback to reach matchesTrack and getItem2.
     */
    public final ItemPager pagedList = new ItemPager(this, 20, 6);
    public final CommandQueue2 fetcher;
    public final DurationHolder durationHolder;

    public PagedTrackListAdapter(PlayQueueFragment fragment, MpdServer mpdServer) {
        super(fragment);
        this.fragment = fragment;
        // The fetch queue reports results, idle pages and failures back to this adapter, which is
        // its CommandCallback.
        fetcher = new CommandQueue2(mpdServer, 2, this);
        durationHolder = new DurationHolder();
    }


    @Override
    public void onFailure(Command.MpdFailure error) {
        PlayQueueFragment fragment = this.fragment;
        if (fragment.emptyViewHolder != null)
            fragment.emptyViewHolder.setMessage(fragment.getString(R.string.mpd_permissions_error, error.getCurrentCommand()));
        // On a failed command, the empty view shows the permission error text naming the failing
        // command, then reload(0) sets the count to zero and empties the list.
        reload(0);
    }

    @Override
    public void removeItem(int position) {
        // Cancels the pending fetch that the fetch queue keys by this position.
        fetcher.cancel(position);
    }

    @Override
    public void moveItem(int position, int count) {
        // Enqueues a fetch of count items starting at position. reload calls this once per page as
        // (page * pageSize, pageSize); for example, page 3 with a page size of 20 enqueues the
        // range 60 to 80.
        fetcher.enqueue(position, count + position);
    }

    @Override
    public void refresh() {
        // Drops every loaded page and redraws the whole list.
        pagedList.clear();
        notifyDataSetChanged();
    }

    // command callback (MPD data updates)
    @Override
    public void onResult(int offset, ArrayList result) {
        // The page is stored whether or not it is on screen, so scrolling to it later needs no new
        // fetch.
        pagedList.setPage(offset, result);
        // end is one past the last row of the result. For example, 20 items at offset 40 cover
        // rows 40 to 59, so end is 60, and a redraw happens only if the first visible row is below
        // 60 and the last is at least 40.
        int end = result.size() + offset;
        AdapterView listView = fragment.listView;
        // only update the UI if the page is inside the current view
        if (listView != null && listView.getFirstVisiblePosition() < end &&
                listView.getLastVisiblePosition() >= offset) {
            notifyDataSetChanged();
        }

        // Once the pager is at full capacity and reports the whole count loaded, getDuration can
        // return a value, so the duration text is refreshed here.
        if (pagedList.isFullCapacity() && pagedList.isLoaded(pagedList.size))
            fragment.updateDurationText();
    }

    @Override
    public void onIdle(int page) {
        // The fetch queue's idle notice for a page lets the pager discard that range.
        pagedList.discardRange(page);
    }

    @Override
    public boolean isEnabled(int position) {
        // Loading placeholders are disabled so a row cannot be tapped before its page arrives.
        return !(pagedList.getItem(position) instanceof LoadingTrackInfo);
    }

    // placeholder shown while a page is being loaded
    @Override
    public Object getItem2(int position) {
        // A new placeholder is built on every call, carrying its position and the loading text.
        return new LoadingTrackInfo(position, fragment.getString(R.string.loading_in_progress));
    }

    public Object getItem(int index) {
        return pagedList.getItem(index);
    }

    public MpdTag getServerTag() {
        return MpdTag.file;
    }

    public int getCount() {
        return pagedList.size;
    }

    @Override
    public void bindItemState(int fromPosition, int toPosition, QueueItem item) {
        ItemPager list = pagedList;

        // Out-of-range positions return silently here; toPosition equal to size still passes this
        // guard.
        if (fromPosition < 0 || fromPosition >= list.size || toPosition < 0 ||
                toPosition > list.size) {
            return;
        }

        Command.TrackInfo track = item.getTrackInfo();
        TrackCallback callbacks = (TrackCallback) list.callback;
        int pageSize = list.pageSize;

        if (fromPosition < 0 || fromPosition >= list.size) {
            Log.e("r", "moveItem from " + fromPosition + ", to " + toPosition +
                    " - invalid from position");
            notifyDataSetChanged();
            return;
        } else if (toPosition < 0 || toPosition >= list.size) {
            Log.e("r", "moveItem from " + fromPosition + ", to " + toPosition +
                    " - invalid to position");
            notifyDataSetChanged();
            return;
        }
        Object interimTrack = list.getItem(fromPosition);
        // The entry now at fromPosition must be the moved track, by identity or by equal file
        // path. A mismatch means the local pages are out of step with the server, so the move is
        // dropped and the list is redrawn. A null entry skips the check.
        if (interimTrack != null && !callbacks.matchesTrack(interimTrack, track)) {
            Log.e("r", "moveItem from " + fromPosition + ", to " + toPosition +
                    ": moved item != inserted item, moved = " + interimTrack + ", inserted = " + track);
            notifyDataSetChanged();
            return;
        }
        // Integer division gives each position's page. With a page size of 20, positions 45 and 58
        // both fall in page 2, so the move stays inside that page, from index 5 to index 18.
        int pageFrom = fromPosition / pageSize;
        int pageTo = toPosition / pageSize;
        if (pageFrom == pageTo) {
            Page page = list.getPage(pageFrom);
            int indexFrom = fromPosition % pageSize;
            int indexTo = toPosition % pageSize;
            int itemSize = page.items == null ? 0 : page.items.size();
            boolean invalidIndexes = page.items == null || indexFrom < 0 ||
                    indexFrom >= itemSize || indexTo < 0 || indexTo >= itemSize;

            TableLogKt.check("bad index moving item inside page: from = " + indexFrom + ", to = " +
                    indexTo + ", page size = " + itemSize, invalidIndexes);

            // After the remove, indexes above indexFrom shift down by one, so inserting at indexTo
            // leaves the item exactly at indexTo. Moving 5 to 18 ends with it at 18.
            Object moved = page.items.remove(indexFrom); // remove item at fromIndex
            page.items.add(indexTo, moved); // insert value at toIndex

        } else {
            // 1. remove item at fromPosition
            list.removeAt(fromPosition);
            // 2. insert item at toPosition, shifting overflow into the following pages
            insertAt(list, toPosition, track);
        }

        // Both branches end with a full redraw, because every row between the two positions has
        // shifted.
        notifyDataSetChanged();
    }

    /**
     * Inserts item at position and grows the count by one. insertCapped puts the item into its
     * page and returns the entry pushed past the page capacity, if any, and that overflow is
     * carried into the first slot of each following loaded page in turn.
     */
    private static void insertAt(ItemPager list, int position, Object item) {
        // position may equal the current size, which allows appending at the end.
        checkBounds(position, 0, list.size);
        int newCount = list.size + 1;
        if (list.size != newCount)
            list.size = newCount;
        int pageIndex = position / list.pageSize;
        Page page = list.getPage(pageIndex);
        int subindex = position % list.pageSize;
        Object insertedItem = page.insertCapped(list.pageSize, subindex, item);
        SparseArray pages = (SparseArray) list.pages;

        // The loaded pages are walked in key order, starting just after the page that took the
        // insert.
        int index = pages.indexOfKey(pageIndex) + 1;
        int size = pages.size();
        while (index < size) {
            int nextPageIndex = pages.keyAt(index);
            Page nextPage = (Page) pages.valueAt(index);
            // The carried overflow goes into the next page only when that page directly follows.
            // After a gap of unloaded pages, a fresh loading placeholder for the next page's first
            // position is inserted instead.
            Object nextItem = insertedItem != null && nextPageIndex == pageIndex + 1 ?
                    insertedItem : ((TrackCallback) list.callback).getItem2(nextPageIndex * list.pageSize);
            insertedItem = nextPage.insertCapped(list.pageSize, 0, nextItem); // insert overflow at beginning of next page
            pageIndex = nextPageIndex;
            index++;
        }
    }

    /**
     * Both bounds are inclusive, so max itself is accepted as a position.
     */
    private static void checkBounds(int value, int min, int max) {
        if (value < min || value > max)
            throw new IndexOutOfBoundsException("position = " + value + ", size = " + max);
    }

    @Override
    public void onItemChanged(int position) {
        // Positions outside the list are ignored; otherwise the entry is removed, the following
        // rows shift up, and the list redraws.
        if (position < 0 || position >= pagedList.size)
            return;
        pagedList.removeAt(position);
        notifyDataSetChanged();
    }

    @Override
    public boolean matchesTrack(Object itemA, Command.TrackInfo itemB) {
        Command.TrackInfo a = (Command.TrackInfo) itemA;
        Command.TrackInfo b = itemB;
        // Two entries count as the same track if they are the same object or their file paths are
        // equal. Intrinsics.areEqual treats two null paths as equal.
        return a == b || kotlin.jvm.internal.Intrinsics.areEqual(a.file, b.file);
    }

    @Override
    public Integer getDuration() {
        ItemPager list = pagedList;
        int count = list.size;
        // Returns null unless there are items and every page is loaded, since a sum over partly
        // loaded pages would understate the total.
        if (count <= 0 || !list.isFullCapacity() || !list.isLoaded(count))
            return null;
        // durationHolder is reused across calls, so its value is reset to 0 before summing.
        durationHolder.value = 0;
        SparseArray pages = (SparseArray) list.pages;
        for (int index = 0; index < pages.size(); index++) {
            Page page = (Page) pages.valueAt(index);
            if (page.items != null) {
                for (Command.TrackInfo trackInfo : (List<Command.TrackInfo>) page.items) {
                    durationHolder.value += trackInfo.getDuration();
                }
            }
        }
        // The float sum is turned into an int by UiUtils.roundFloatToInt.
        return UiUtils.roundFloatToInt(durationHolder.value);
    }

    @Override
    public QueueItem getTrackAt(int index) {
        Command.TrackInfo item = (Command.TrackInfo) pagedList.getItem(index);
        PlayerQueue queue = fragment.playerQueue;
        // The entry is converted through the fragment's player queue. The result is null when
        // there is no queue or when the conversion does not yield a QueueItem.
        MpdObject meta = queue == null ? null : queue.convertListItemResult(item);
        if (meta instanceof QueueItem)
            return (QueueItem) meta;
        return null;
    }

    @Override
    public int getQueueIdAt(int index) {
        // The queue id is read straight from the stored track entry.
        return ((Command.TrackInfo) pagedList.getItem(index)).Id;
    }

    // Sets the new item count and reloads the pages starting around the visible middle.
    public void reload(int position) {
        ItemPager list = pagedList;
        // position is the new item count, not a row index.
        if (list.size != position)
            list.size = position;
        list.clear(); // ensure empty list
        PlayQueueFragment fragment = this.fragment;
        // Pages are requested only for a nonzero count at full capacity. If the list view is
        // missing, nothing is requested and the duration text is not refreshed. The else branch
        // refreshes the duration text for an empty or partly loaded list.
        if (position > 0 && list.isFullCapacity()) {
            AdapterView listView = fragment.listView;
            if (listView != null) {
                int firstVisible = listView.getFirstVisiblePosition();
                int lastVisible = listView.getLastVisiblePosition();
                int middle = (firstVisible + lastVisible) / 2;
                TrackCallback callbacks = (TrackCallback) list.callback;
                int pageSize = list.pageSize;

                if (list.size != 0) {
                    if (!list.isFullCapacity()) {
                        Log.w("r", "Reload can only be called when in full capacity: " + list);
                    } else {
                        // Worked example: size 95, a page size of 20, and visible rows 30 to 50.
                        // The middle is 40, lastPosition is ceil(95 / 20) = 5 (an exclusive
                        // bound), and middlePosition is 2. The loop then requests page 2, then
                        // pages 3 and 1, then pages 4 and 0.
                        int index = MathUtils.clamp(middle, 0, list.size - 1);
                        int lastPosition = (int) Math.ceil(list.size / (double) pageSize);
                        int middlePosition = index / pageSize;
                        int firstPosition = middlePosition == 0 ? 1 : 0;
                        if (middlePosition == lastPosition - 1)
                            lastPosition--;
                        // page state: 1 = idle, 2 = loading
                        list.getPage(middlePosition).state = 2;
                        callbacks.moveItem(middlePosition * pageSize, pageSize);
                        int i = middlePosition + 1;
                        int j = middlePosition - 1;
                        // Steps outward one page each way per pass, so nearer pages are enqueued
                        // before farther ones.
                        while (i < lastPosition || j >= firstPosition) {
                            if (i < lastPosition) {
                                Page page = list.getPage(i);
                                if (page.state == 1) {
                                    page.state = 2;
                                    callbacks.moveItem(i * pageSize, pageSize);
                                }
                                i++;
                            }
                            if (j >= firstPosition) {
                                Page page = list.getPage(j);
                                if (page.state == 1) {
                                    page.state = 2;
                                    callbacks.moveItem(j * pageSize, pageSize);
                                }
                                --j;
                            }
                        }
                    }
                }
            }
        } else {
            fragment.updateDurationText();
        }
        notifyDataSetChanged();
    }
}
