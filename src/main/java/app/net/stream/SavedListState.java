package app.net.stream;

/**
 * The queue item being dragged, and the list's selector, divider and divider height saved when the
 * drag starts, so PlayQueueFragment.restoreListStyle can put them back.
 */
public final class SavedListState {
    public final Object item;
    public Object selector;
    public Object divider;
    public int dividerHeight;

    public SavedListState(Object item) {
        this.item = item;
    }
}
