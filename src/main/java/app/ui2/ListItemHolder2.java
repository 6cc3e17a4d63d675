package app.ui2;

/**
 * Only holds a reference to the fragment.
 */
public final class ListItemHolder2 {
    public final RecentlyUpdatedFragment item;

    public ListItemHolder2(RecentlyUpdatedFragment item) {
        this.item = item;
    }
}
