/*
 * Turns one of the three Bookmark events into a call on a BookmarkObserver, chosen by kind: 0 for
 * created, 1 for state changed, and any other value for time changed.
 */
package app.bookmark;

import util.BaseListener;

public final class BookmarkNotifier extends BaseListener {
  public final int kind;
  public final Bookmark bookmark;

  public BookmarkNotifier(Bookmark bm, int kind) {
    this.kind = kind;
    bookmark = bm;
  }

  @Override
  public void dispatch(Object listener) {
    switch (kind) {
      case 0:
        ((BookmarkObserver)listener).onBookmarkCreated(bookmark);
        break;
      case 1:
        ((BookmarkObserver)listener).onBookmarkStateChanged(bookmark);
        break;
      default:
        ((BookmarkObserver)listener).onBookmarkTimeChanged(bookmark);
        break;
    }
  }
} /* BookmarkNotifier */
