/*
 * Receives the server's reply to setting a bookmark. On success it stores the returned time on the
 * file's bookmark, always sends a state change, sends a time change only when the time differed,
 * and then tells the manager's listeners. A failure goes to handleSet.
 */
package app.bookmark;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import software.pelvivia.android.mpd.server.Command;

public final class BookmarkSetHandler extends Handler {
  public final WeakReference<BookmarkManager> managerRef;

  public BookmarkSetHandler(BookmarkManager manager) {
    super(Looper.myLooper());
    managerRef = new WeakReference<>(manager);
  }

  @Override
  public void handleMessage(Message msg) {
    BookmarkManager mgr = managerRef.get();
    if (mgr == null) return;

    Command.BookmarkSet result = (Command.BookmarkSet)msg.obj;
    if (result.isResultOk()) {
      Bookmark bookmark = mgr.getBookmark(result.getFile());
      // As in handleSet, a reply for a file not in the map updates a new Bookmark that is not
      // stored.
      if (bookmark == null) bookmark = new Bookmark(mgr, result.getFile());

      boolean hasTime = result.getTime() != bookmark.time;
      bookmark.time = result.getTime();

      bookmark.dispatch(bookmark.stateChangedTask);
      if (hasTime) bookmark.dispatch(bookmark.timeChangedTask);

      ArrayList<BookmarksListener> listeners;
      synchronized (mgr.listeners) {
        listeners = new ArrayList<>(mgr.listeners);
      }
      for (BookmarksListener l : listeners) {
        l.onBookmarkUpdated(bookmark);
      }
    } else BookmarkManager.handleSet(mgr, result); // result is a failure
  } /// handleMessage -> Command.BookmarkSet

} // BookmarkSetHandler
