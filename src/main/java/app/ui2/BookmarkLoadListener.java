/*
 * Bookmark-manager listener whose kind field picks both the type of its owner and what it does.
 * Kind 0 treats the owner as a NavigationFragment; any other kind treats it as a Bookmarks object.
 * The owner is cast by kind, so a mismatched pair throws ClassCastException. Only load-finished
 * and load-failed events have an effect. The set, update, clear and remove callbacks and the
 * private helpers do nothing.
 */
package app.ui2;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkManager;
import app.bookmark.BookmarksListener;
import app.ui.NavigationItem;
import software.pelvivia.android.mpd.data.Bookmarks;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.LoadState;
import software.pelvivia.android.mpd.server.MpdObserver;

public final class BookmarkLoadListener implements BookmarksListener {
    /**
     * 0 selects NavigationFragment behaviour; every other value selects Bookmarks behaviour.
     */
    public final int kind;
    public final MpdObserver owner;

    public BookmarkLoadListener(MpdObserver owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void onPlaylistLoaded(Bookmark bookmark) {}

    private final void onAlbumLoaded(Bookmark bookmark) {}

    private final void onSongLoaded(Bookmark bookmark) {}

    private final void onFolderLoaded(Bookmark bookmark) {}

    private final void onTagLoaded(Bookmark bookmark, String tagValue) {}

    private final void onFileLoaded(Bookmark bookmark, String path) {}

    private final void onRefreshed(Bookmark bookmark) {}

    private final void onSearchLoaded(Bookmark bookmark) {}

    private final void onLoadError(BookmarkManager bookmarkManager, String reason) {}

    @Override
    public final void onBookmarksLoadFailed(BookmarkManager bookmarkManager, String str) {
        // Kind 0 ignores load failures. Other kinds store the reason first and then mark the load
        // as Failed.
        switch (this.kind) {
            case 0:
                break;
            default:
                MpdObserver mpdObserver = this.owner;
                Bookmarks bookmarks = (Bookmarks) mpdObserver;
                bookmarks.setLoadFailReason(str);
                bookmarks.setLoadState(LoadState.Failed);
                break;
        }
    }

    @Override
    public final void onBookmarkCleared(Bookmark bookmark) {
        switch (this.kind) {
            default:
                break;
        }
    }

    @Override
    public final void onBookmarkSet(Bookmark bookmark, String str) {
        switch (this.kind) {
            default:
                break;
        }
    }

    @Override
    public final void onBookmarkUpdated(Bookmark bookmark) {
        switch (this.kind) {
            default:
                break;
        }
    }

    @Override
    public final void onBookmarkRemoved(Bookmark bookmark) {
        switch (this.kind) {
            default:
                break;
        }
    }

    @Override
    public final void onBookmarksLoaded(BookmarkManager bookmarkManager) {
        switch (this.kind) {
            case 0: {
                NavigationFragment navigationFragment = (NavigationFragment) this.owner;
                // The count comes from the manager's stickers collection and is always stored on
                // the fragment, even when counts are hidden.
                int count = bookmarkManager.stickers.size();
                navigationFragment.bookmarkCount = count;
                if (navigationFragment.showCounts) {
                    NavigationItem row = navigationFragment.bookmarksRow;
                    if (row != null) {
                        // A count of 0 clears the badge with null, while 5 shows 5. The adapter is
                        // refreshed only when a row exists to update.
                        row.badgeCount = count == 0 ? null : Integer.valueOf(count);
                        navigationFragment.adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            default: {
                // All kinds other than 0 pass the whole manager to Bookmarks.updateFromStatus.
                Bookmarks bookmarks = (Bookmarks) this.owner;
                bookmarks.updateFromStatus(bookmarkManager);
                break;
            }
        }
    }
}
