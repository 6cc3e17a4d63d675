/*
 * Manager-level callbacks for bookmark loads, sets and deletions, covering both success and
 * failure.
 */
package app.bookmark;

public interface BookmarksListener {
  void onBookmarksLoaded(BookmarkManager sender);
  void onBookmarksLoadFailed(BookmarkManager sender, String reason);

  void onBookmarkUpdated(Bookmark bookmark);
  void onBookmarkSet(Bookmark bookmark, String reason);
  void onBookmarkCleared(Bookmark bookmark);
  void onBookmarkRemoved(Bookmark bookmark);
} /* BookmarksListener */
