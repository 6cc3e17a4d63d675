package app.ui2;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkObserver;

/**
 * The queue item dialog's watch on the track's bookmark: any change to it redraws the dialog's
 * controls (the bookmark button among them).
 */
public final class PlaybackCallbacks implements BookmarkObserver {
    public final QueueItemDialogFragment fragment;

    public PlaybackCallbacks(QueueItemDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBookmarkCreated(Bookmark bookmark) {
        fragment.refreshControls();
    }

    @Override
    public final void onBookmarkStateChanged(Bookmark bookmark) {
        fragment.refreshControls();
    }

    @Override
    public final void onBookmarkTimeChanged(Bookmark bookmark) {
        fragment.refreshControls();
    }
}
