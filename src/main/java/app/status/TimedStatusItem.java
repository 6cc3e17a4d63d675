package app.status;

import kotlin.jvm.internal.Intrinsics;

// Holds an app status item as well as a creation timestamp for ordering and auto dismissal
public final class TimedStatusItem implements Comparable {

/////////////////////////////////////////////////////////////////////////////

    // creation time
    public final long timestamp;

    // underlying item
    public final AppStatusItem item;

/////////////////////////////////////////////////////////////////////////////

    public TimedStatusItem(AppStatusItem appStatusItem) {
        Intrinsics.checkNotNullParameter(appStatusItem, "appStatusItem");
        this.item = appStatusItem;
        // This is wall-clock milliseconds, compared in compareTo and written out by saveState.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Keeps the given timestamp instead of the current time.
     */
    public TimedStatusItem(AppStatusItem appStatusItem, long timestamp) {
        this.item = appStatusItem;
        this.timestamp = timestamp;
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public int compareTo(Object obj) {
        // A null argument sorts after this item.
        TimedStatusItem other = (TimedStatusItem)obj;
        if (other == null) {
            return -1;
        }

        // items of the same type sort by time, newest first
        if (this.item.itemType == other.item.itemType) {
            // both items are temp or perm
            if (this.timestamp == other.timestamp) {
                return 0;
            }
            else if (this.timestamp > other.timestamp) {
                return -1;
            }

            return 1;
        }

        // perm items sort before temp items
        return (item.itemType == StatusItemType.Perm) ? -1 : 1;
    }

/////////////////////////////////////////////////////////////////////////////

}
