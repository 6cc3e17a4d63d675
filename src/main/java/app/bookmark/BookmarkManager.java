/*
 * Keeps one server's bookmarks: a map from file to Bookmark guarded by lock, plus the last loaded
 * stickers, from which new bookmarks take their time. Load, set and delete requests go to the
 * server out of band, and their replies come back on the three handlers built here. The retry
 * timer throttles loads, so repeated activations or failures keep at most one delayed run pending.
 * Listeners hear the outcomes of loads, sets and deletes.
 */
package app.bookmark;

import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

import app.ui4.ObserverList;
import app.ui3.ThrottledHandler;
import app.backup.DeferredAction;

public final class BookmarkManager extends ObserverList {
  public final Object lock = new Object();
  public final HashMap<String, Bookmark> bookmarks = new HashMap<>();
  /**
   * BookmarksLoadHandler replaces this map as a whole after each successful load; it is read under
   * lock when bookmarks are created.
   */
  public HashMap<String, Command.BookmarkSticker> stickers = new HashMap<>();
  public final WeakReference<MpdServer> serverRef;

  public final BookmarkDeleteHandler deleteHandler;
  public final BookmarkSetHandler setHandler;
  public final BookmarksLoadHandler loadHandler;

  public int loadGeneration = 0;
  public final ThrottledHandler retryTimer;

  public BookmarkManager(MpdServer server) {
    this.serverRef = new WeakReference<>(server);
    setHandler = new BookmarkSetHandler(this);
    deleteHandler = new BookmarkDeleteHandler(this);
    loadHandler = new BookmarksLoadHandler(this);
    retryTimer = new ThrottledHandler(new DeferredAction(3, this));
  }

  @Override
  public void onActive() {
    ThrottledHandler timer = retryTimer;
    long interval = timer.delayMs;
    // Every activation counts as a request. When a load finishes, lastCount is compared with
    // this to decide on a rerun.
    timer.count++;
    // a load is running or ran too recently: schedule one run instead
    if (timer.lastRunTime > timer.lastRequestTime
            || SystemClock.elapsedRealtime() - timer.lastRunTime < interval) {
      // With delayMs of 1000 and the last run at 5000 ms, a call at 5400 ms finds 400 < 1000 and
      // queues one message for 1000 ms later; the scheduled flag stops later calls from queueing
      // another.
      if (!timer.scheduled) {
        timer.scheduled = timer.sendMessageDelayed(
                Message.obtain(timer, 1, timer.count, 0), interval);
      }
      return;
    }
    timer.runTask();
  }

  public Bookmark getBookmark(String file) {
    synchronized (lock) {
      return bookmarks.get(file);
    }
  }

  /**
   * Returns the stored bookmark for the file, or creates and stores one under lock, so callers
   * asking for the same file get one instance. A new bookmark takes its time from the last loaded
   * sticker; with no sticker, it is marked loaded with no time and a time change is dispatched.
   */
  public Bookmark getOrCreateBookmark(String file) {
    Bookmark result;
    synchronized (lock) {
      result = bookmarks.get(file);
      if (result == null) {
        result = new Bookmark(this, file);
        Command.BookmarkSticker sticker = stickers.get(file);
        if (sticker == null) {
          if (result.state != Bookmark.STATE_LOADED) {
            result.state = Bookmark.STATE_LOADED;
            result.dispatch(result.timeChangedTask);
          }
        } else {
          result.time = sticker.getTime();
        }
        bookmarks.put(file, result);
      }
    }
    return result;
  }

  public void loadBookmarks() {
    MpdServer srv = serverRef.get();
    // Nothing is sent without a live, connected server, or when the server does not allow the
    // sticker command.
    if (srv == null || !srv.isConnected()) return;

    if (!srv.isCommandAccessible("sticker")) {
      return;
    }
    if (srv.sendOutOfBand(new Command.BookmarksLoad(), loadHandler) == null) {
      Log.e("k", "failed to send Command.BookmarksLoad");
    }
  }

  public void setBookmark(String file, String name, int time) {
    MpdServer srv = serverRef.get();
    if (srv == null) return; // no server connection

    Command.BookmarkSet cmd = new Command.BookmarkSet(file, name, time);
    srv.sendOutOfBand(cmd, setHandler);
  }

  /**
   * Called on a failed load reply. It stamps lastRequestTime with the current time, starts another
   * load (at once or after the interval) only when count has moved past lastCount, and then
   * reports the failure text to every listener.
   */
  public static void handleLoadError(BookmarkManager mgr, Command.BookmarksLoad load) {
    Log.e("k", "failed to load bookmarks: " + load.getResultString());
    ThrottledHandler timer = mgr.retryTimer;
    long interval = timer.delayMs;
    long now = timer.lastRequestTime = SystemClock.elapsedRealtime();
    // requests arrived meanwhile: run again, but not sooner than the interval allows
    if (timer.lastCount < timer.count) {
      if (timer.lastRunTime > now || SystemClock.elapsedRealtime() - timer.lastRunTime < interval) {
        if (!timer.scheduled) {
          timer.scheduled = timer.sendMessageDelayed(
                  Message.obtain(timer, 1, timer.count, 0), interval);
        }
      } else {
        timer.runTask();
      }
    }
    ArrayList<BookmarksListener> listeners;
    synchronized (mgr.listeners) {
      listeners = new ArrayList<>(mgr.listeners);
    }
    for (BookmarksListener listener : listeners) {
      listener.onBookmarksLoadFailed(mgr, load.getResultString());
    }
  }

  public static void handleSet(BookmarkManager mgr, Command.BookmarkSet result) {
    Bookmark bookmark = mgr.getBookmark(result.getFile());
    // A failed set for a file with no stored bookmark still reports a fresh Bookmark object, which
    // is not added to the map.
    if (bookmark == null) bookmark = new Bookmark(mgr, result.getFile());

    String error = result.getResultString();
    ArrayList<BookmarksListener> listeners;
    synchronized (mgr.listeners) {
      listeners = new ArrayList<>(mgr.listeners);
    }
    for (BookmarksListener l : listeners) {
      l.onBookmarkSet(bookmark, error);
    }

    bookmark.dispatch(bookmark.createdTask);
  }

  /**
   * Reports each file in a failed delete reply whose bookmark exists; unknown files are skipped,
   * and the bookmark's time is left unchanged.
   */
  public static void handleDelete(BookmarkManager mgr, Command.BookmarkDelete result) {
    String[] files = result.getFiles();
    for (String file : files) {
      Bookmark bm = mgr.getBookmark(file);
      if (bm == null) continue;

      // notify listeners:
      ArrayList<BookmarksListener> listeners;
      synchronized (mgr.listeners) {
        listeners = new ArrayList<>(mgr.listeners);
      }
      for (BookmarksListener l : listeners) {
        l.onBookmarkRemoved(bm);
      }
    }
  }
} /* class BookmarkManager */
