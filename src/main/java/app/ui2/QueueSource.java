package app.ui2;

import software.pelvivia.android.mpd.data.QueueItem;

/**
 * The play queue as the queue screen's list shows it, whether held whole (QueueAdapter) or paged
 * from the server (PagedTrackListAdapter).
 */
public interface QueueSource {
    QueueItem getTrackAt(int index);

    int getQueueIdAt(int index);

    /** The queue's total playing time in seconds, or null when not known. */
    Integer getDuration();

    void bindItemState(int fromPosition, int toPosition, QueueItem item);

    void onItemChanged(int position);

    void refresh();
}
