/*
 * Adapter over an in-memory list of queue entries that serves items by position, sums durations
 * for short lists and applies removals and moves made in the UI. Its tag type and search filter
 * are plain fields handed back to the base adapter.
 */
package app.ui2;

import java.util.ArrayList;

import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.data.Track;
import app.db.server.MpdTag;
import app.ui4.SearchFilter;
import app.ui4.UiUtils;

public final class QueueAdapter extends BaseQueueAdapter {

    public final PlayQueueFragment host2;
    public final ArrayList<MpdObject> items = new ArrayList<>();
    public MpdTag tagType = MpdTag.any;
    public SearchFilter filterState;

    public QueueAdapter(PlayQueueFragment fragment) {
        super(fragment);
        this.host2 = fragment;
    }

    @Override
    public final MpdObject getItem(int n) {
        // An index outside the list returns null instead of throwing.
        if (n < 0 || n >= items.size()) return null;
        return items.get(n);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Integer getDuration() {
        ArrayList<MpdObject> collection = items;
        // Lists over 100 entries report no duration at all.
        if (collection.size() > 100) return null;
        float total = 0.0f;
        // Only Track entries add to the sum; the total is rounded at the end, so 61.4 + 120.3 +
        // 90.0 gives 271.7 before rounding.
        for (MpdObject obj : collection) {
            if (obj instanceof Track) {
                float duration = ((Track) obj).trackInfo.getDuration();
                total += duration;
            }
        }
        return UiUtils.roundFloatToInt(total);
    }

    @Override
    public final SearchFilter getExtraInfo() {
        return filterState;
    }

    @Override
    public final MpdTag getServerTag() {
        return tagType;
    }

    @Override
    public final int getQueueIdAt(int n) {
        // Every entry must be a QueueItem for this cast to succeed; an index out of range returns
        // -1.
        QueueItem track = (QueueItem) getItem(n);
        if (track != null) return track.getQueueId();
        return -1;
    }

    @Override
    public final QueueItem getTrackAt(int n) {
        return (QueueItem) getItem(n);
    }

    @Override
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final void onItemChanged(int i) {
        // Removes the entry at i, and an index out of range is ignored.
        if (i >= 0 && i < items.size()) {
            items.remove(i);
            notifyDataSetChanged();
        }
    }

    @Override
    public final void bindItemState(int n, int n2, QueueItem queueItem) {
        ArrayList<MpdObject> list = items;
        // Moves an entry; n2 counts positions after the removal, so in [A,B,C,D] moving 0 to 2
        // gives [B,C,A,D].
        list.add(n2, list.remove(n));
        notifyDataSetChanged();
    }
}
