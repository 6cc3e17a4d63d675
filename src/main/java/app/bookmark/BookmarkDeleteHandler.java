/*
 * Receives the server's reply to a bookmark delete on the looper of the thread that created it. On
 * success, each named file's bookmark has its time reset to -1, its observers get a time change,
 * and the manager's listeners are told it was cleared. A failed reply goes to the manager's
 * handleDelete.
 */
package app.bookmark;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import software.pelvivia.android.mpd.server.Command;

public final class BookmarkDeleteHandler extends Handler {
  public final WeakReference<BookmarkManager> managerRef;

  public BookmarkDeleteHandler(BookmarkManager manager) {
    super(Looper.myLooper());
    managerRef = new WeakReference<>(manager);
  }

  @Override
  public void handleMessage(Message msg) {
    BookmarkManager mgr = managerRef.get();
    if (mgr == null) return;

    Command.BookmarkDelete result = (Command.BookmarkDelete)msg.obj;
    if (result.isResultOk()) {
      String[] files = result.getFiles();
      for (String file : files) {
        Bookmark bm = mgr.getBookmark(file);
        if (bm == null) return;

        bm.time = -1;
        bm.dispatch(bm.timeChangedTask);

        ArrayList<BookmarksListener> listeners;
        synchronized (mgr.listeners) {
          // Listeners are copied under their lock so the callbacks run without holding it.
          listeners = new ArrayList<>(mgr.listeners);
        }
        for (BookmarksListener l : listeners) {
          l.onBookmarkCleared(bm);
        }
      }
    } else BookmarkManager.handleDelete(mgr, result); // result is a failure
  } /// handleMessage -> Command.BookmarkDelete

} // BookmarkDeleteHandler
