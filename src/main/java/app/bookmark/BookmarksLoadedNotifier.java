/*
 * Calls onBookmarksLoaded, passing the manager that finished loading, on the BookmarksListener it
 * is given.
 */
package app.bookmark;

import util.BaseListener;

public final class BookmarksLoadedNotifier extends BaseListener {
  public final BookmarkManager manager;

  public BookmarksLoadedNotifier(BookmarkManager manager) {
    this.manager = manager;
  }

  @Override
  public void dispatch(Object listener) {
    ((BookmarksListener)listener).onBookmarksLoaded(manager);
  }
}
