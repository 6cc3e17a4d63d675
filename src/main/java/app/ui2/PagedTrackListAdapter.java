package app.ui2;

import android.util.Log;
import android.util.SparseArray;
import android.widget.AdapterView;

import androidx.emoji2.text.r_2;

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

/**
 * Queue adapter backed by paged loading. Pages arrive via onResult, and positions not yet loaded
 * show LoadingTrackInfo placeholders.
 */
public final class PagedTrackListAdapter extends BaseQueueAdapter implements TrackCallback, CommandCallback {
    public final PlayQueueFragment fragment;
    public final r_2 pagedList = new r_2(this, 20, 6);
    public final CommandQueue2 fetcher;
    public final DurationHolder durationHolder;

    public PagedTrackListAdapter(PlayQueueFragment fragment, MpdServer mpdServer) {
        super(fragment);
        this.fragment = fragment;
        fetcher = new CommandQueue2(mpdServer, 2, this);
        durationHolder = new DurationHolder();
    }


    /**
     * Shows the failed command in the empty view, then reloads with count 0, which leaves the list
     * empty.
     */
    @Override
    public void onFailure(Command.MpdFailure error) {
        PlayQueueFragment fragment = this.fragment;
        if (fragment.emptyViewHolder != null)
            fragment.emptyViewHolder.setMessage(fragment.getString(R.string.mpd_permissions_error, error.getCurrentCommand()));
        reload(0);
    }

    @Override
    public void removeItem(int position) {
        fetcher.cancel(position);
    }

    @Override
    public void moveItem(int position, int count) {
        // Passes the end as position + count; position 40 and count 20 give 60.
        fetcher.enqueue(position, count + position);
    }

    @Override
    public void refresh() {
        pagedList.e();
        notifyDataSetChanged();
    }

    // command callback (MPD data updates)
    @Override
    public void onResult(int offset, ArrayList<Command.TrackInfo> result) {
        pagedList.d(offset, result);
        // Refreshes only if the page overlaps the visible rows. Offset 40 with 20 results gives
        // end 60, so visible rows 30..45 trigger a refresh.
        int end = result.size() + offset;
        AdapterView listView = fragment.listView;
        // only update the UI if the page is inside the current view
        if (listView != null && listView.getFirstVisiblePosition() < end &&
                listView.getLastVisiblePosition() >= offset) {
            notifyDataSetChanged();
        }

        if (pagedList.g() && pagedList.h(pagedList.d))
            fragment.updateDurationText();
    }

    @Override
    public void onIdle(int page) {
        pagedList.f(page);
    }

    @Override
    public boolean isEnabled(int position) {
        // Placeholders cannot be selected.
        return !(pagedList.b(position) instanceof LoadingTrackInfo);
    }

    // placeholder shown while a page is being loaded
    @Override
    public Object getItem2(int position) {
        // Each call creates a new placeholder that carries its position.
        return new LoadingTrackInfo(position, fragment.getString(R.string.loading_in_progress));
    }

    public Object getItem(int index) {
        return pagedList.b(index);
    }

    public MpdTag getServerTag() {
        return MpdTag.file;
    }

    public int getCount() {
        return pagedList.d;
    }

    @Override
    public void bindItemState(int fromPosition, int toPosition, QueueItem item) {
        r_2 list = pagedList;

        // Out-of-range positions are ignored without refreshing the list.
        if (fromPosition < 0 || fromPosition >= list.d || toPosition < 0 ||
                toPosition > list.d) {
            return;
        }

        Command.TrackInfo track = item.getTrackInfo();
        TrackCallback callbacks = (TrackCallback) list.e;
        int pageSize = list.b;

        if (fromPosition < 0 || fromPosition >= list.d) {
            Log.e("r", "moveItem from " + fromPosition + ", to " + toPosition +
                    " - invalid from position");
            notifyDataSetChanged();
            return;
        } else if (toPosition < 0 || toPosition >= list.d) {
            Log.e("r", "moveItem from " + fromPosition + ", to " + toPosition +
                    " - invalid to position");
            notifyDataSetChanged();
            return;
        }
        // The item at fromPosition must match the moved track by file. If it does not, the list is
        // only redrawn. A null (unloaded) item passes.
        Object interimTrack = list.b(fromPosition);
        if (interimTrack != null && !callbacks.matchesTrack(interimTrack, track)) {
            Log.e("r", "moveItem from " + fromPosition + ", to " + toPosition +
                    ": moved item != inserted item, moved = " + interimTrack + ", inserted = " + track);
            notifyDataSetChanged();
            return;
        }
        // With pageSize 20, from 5 to 12 stays in page 0 at indexes 5 and 12. From 5 to 45 spans
        // pages 0 and 2.
        int pageFrom = fromPosition / pageSize;
        int pageTo = toPosition / pageSize;
        if (pageFrom == pageTo) {
            Page page = list.c(pageFrom);
            int indexFrom = fromPosition % pageSize;
            int indexTo = toPosition % pageSize;
            int itemSize = page.items == null ? 0 : page.items.size();
            boolean invalidIndexes = page.items == null || indexFrom < 0 ||
                    indexFrom >= itemSize || indexTo < 0 || indexTo >= itemSize;

            TableLogKt.check("bad index moving item inside page: from = " + indexFrom + ", to = " +
                    indexTo + ", page size = " + itemSize, invalidIndexes);

            // A move inside one page only reorders that page's list, so other pages are
            // unaffected.
            Object moved = page.items.remove(indexFrom); // remove item at fromIndex
            page.items.add(indexTo, moved); // insert value at toIndex

        } else {
            // 1. remove item at fromPosition
            list.i(fromPosition);
            // 2. insert item at toPosition, shifting overflow into the following pages
            insertAt(list, toPosition, track);
        }

        notifyDataSetChanged();
    }

    /**
     * Inserts an item and pushes each page's overflow into the next page, keeping every page at
     * most pageSize items.
     */
    private static void insertAt(r_2 list, int position, Object item) {
        // The position may equal the current count, which appends.
        checkBounds(position, 0, list.d);
        int newCount = list.d + 1;
        if (list.d != newCount)
            list.d = newCount;
        int pageIndex = position / list.b;
        Page page = list.c(pageIndex);
        // With page size 20, position 45 lands in page 2 at index 5.
        int subindex = position % list.b;
        Object insertedItem = page.insertCapped(list.b, subindex, item);
        SparseArray pages = (SparseArray) list.f;

        // Walks the stored pages after the target page in ascending key order.
        int index = pages.indexOfKey(pageIndex) + 1;
        int size = pages.size();
        while (index < size) {
            int nextPageIndex = pages.keyAt(index);
            Page nextPage = (Page) pages.valueAt(index);
            // Overflow is carried only into the next adjacent page. A non-adjacent page gets a
            // placeholder for its first position, because the items in between are not loaded.
            Object nextItem = insertedItem != null && nextPageIndex == pageIndex + 1 ?
                    insertedItem : ((TrackCallback) list.e).getItem2(nextPageIndex * list.b);
            insertedItem = nextPage.insertCapped(list.b, 0, nextItem); // insert overflow at beginning of next page
            pageIndex = nextPageIndex;
            index++;
        }
    }

    /**
     * The upper bound is inclusive so that appending is allowed.
     */
    private static void checkBounds(int value, int min, int max) {
        if (value < min || value > max)
            throw new IndexOutOfBoundsException("position = " + value + ", size = " + max);
    }

    @Override
    public void onItemChanged(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= pagedList.d)
            return;
        pagedList.i(position);
        notifyDataSetChanged();
    }

    @Override
    public boolean matchesTrack(Object itemA, Command.TrackInfo itemB) {
        // Tracks count as equal when they are the same object or have the same file.
        Command.TrackInfo a = (Command.TrackInfo) itemA;
        Command.TrackInfo b = itemB;
        return a == b || kotlin.jvm.internal.Intrinsics.areEqual(a.file, b.file);
    }

    /**
     * Returns null while the list is empty or incomplete. Otherwise sums the durations of the
     * tracks in all stored pages and rounds once at the end.
     */
    @Override
    public Integer getDuration() {
        r_2 list = pagedList;
        int count = list.d;
        if (count <= 0 || !list.g() || !list.h(count))
            return null;
        // The holder is reused across calls, so it must be reset before summing.
        durationHolder.value = 0;
        SparseArray pages = (SparseArray) list.f;
        for (int index = 0; index < pages.size(); index++) {
            Page page = (Page) pages.valueAt(index);
            if (page.items != null) {
                for (Command.TrackInfo trackInfo : (List<Command.TrackInfo>) page.items) {
                    durationHolder.value += trackInfo.getDuration();
                }
            }
        }
        return UiUtils.roundFloatToInt(durationHolder.value);
    }

    @Override
    public QueueItem getTrackAt(int index) {
        Command.TrackInfo item = (Command.TrackInfo) pagedList.b(index);
        PlayerQueue queue = fragment.playerQueue;
        // Returns null without a queue, or when the conversion does not yield a QueueItem.
        MpdObject meta = queue == null ? null : queue.convertListItemResult(item);
        if (meta instanceof QueueItem)
            return (QueueItem) meta;
        return null;
    }

    @Override
    public int getQueueIdAt(int index) {
        return ((Command.TrackInfo) pagedList.b(index)).Id;
    }

    // Sets the new item count and reloads the pages starting around the visible middle.
    public void reload(int position) {
        // Sets the count, clears the list, then requests pages starting from the visible middle.
        r_2 list = pagedList;
        if (list.d != position)
            list.d = position;
        list.e(); // ensure empty list
        PlayQueueFragment fragment = this.fragment;
        // With no items, only the duration text is refreshed.
        if (position > 0 && list.g()) {
            AdapterView listView = fragment.listView;
            if (listView != null) {
                int firstVisible = listView.getFirstVisiblePosition();
                int lastVisible = listView.getLastVisiblePosition();
                int middle = (firstVisible + lastVisible) / 2;
                TrackCallback callbacks = (TrackCallback) list.e;
                int pageSize = list.b;

                if (list.d != 0) {
                    if (!list.g()) {
                        Log.w("r", "Reload can only be called when in full capacity: " + list);
                    } else {
                        // Clamps the middle row so that it is a valid index.
                        int index = MathUtils.clamp(middle, 0, list.d - 1);
                        // A count of 95 with page size 20 gives 5 pages. Middle row 50 is in page
                        // 2, so requests go out in the order 2, 3, 1, 4, 0.
                        int lastPosition = (int) Math.ceil(list.d / (double) pageSize);
                        int middlePosition = index / pageSize;
                        // If the middle page is page 0, it is already requested, so the downward
                        // walk stops at page 1.
                        int firstPosition = middlePosition == 0 ? 1 : 0;
                        if (middlePosition == lastPosition - 1)
                            lastPosition--;
                        // page state: 1 = idle, 2 = loading
                        list.c(middlePosition).state = 2;
                        callbacks.moveItem(middlePosition * pageSize, pageSize);
                        int i = middlePosition + 1;
                        int j = middlePosition - 1;
                        // Alternates between the next page above and the next page below until
                        // both ends are reached.
                        while (i < lastPosition || j > 0) {
                            if (i < lastPosition) {
                                Page page = list.c(i);
                                // Only idle pages are requested, so a page already loading is not
                                // fetched twice.
                                if (page.state == 1) {
                                    page.state = 2;
                                    callbacks.moveItem(i * pageSize, pageSize);
                                }
                                i++;
                            }
                            if (j >= firstPosition) {
                                Page page = list.c(j);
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
