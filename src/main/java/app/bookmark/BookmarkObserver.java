/*
 * Callbacks a Bookmark sends to its registered observers, one per event.
 */
package app.bookmark;

public interface BookmarkObserver {
  void onBookmarkCreated(Bookmark bookmark);
  void onBookmarkStateChanged(Bookmark bookmark);
  void onBookmarkTimeChanged(Bookmark bookmark);
}
