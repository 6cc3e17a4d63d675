/*
 * Applies the server's full bookmark list after a load. A successful reply first reruns or
 * schedules a load if more requests were counted while it ran. It then syncs every stored bookmark
 * with the returned stickers under the manager's lock, replaces the sticker map, bumps
 * loadGeneration and fires notifications outside the lock. A failed reply goes to handleLoadError.
 */
package app.bookmark;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui3.ThrottledHandler;

import software.pelvivia.android.mpd.server.Command;

public final class BookmarksLoadHandler extends Handler {
  public final WeakReference<BookmarkManager> managerRef;

  public BookmarksLoadHandler(BookmarkManager manager) {
    super(Looper.myLooper());
    managerRef = new WeakReference<>(manager);
  }

  @Override
  public void handleMessage(Message msg) {
    BookmarkManager mgr = managerRef.get();
    if (mgr == null) return;

    Command.BookmarksLoad result = (Command.BookmarksLoad)msg.obj;
    if (result.isResultOk()) {
      List<Command.BookmarkSticker> bmStickers = result.getBookmarkStickers();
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

      // update bookmarks accordingly:
      ArrayList<Bookmark> changed = new ArrayList<>();
      synchronized (mgr.lock) {
        // add or update
        HashMap<String, Command.BookmarkSticker> map = new HashMap<>(bmStickers.size());
        for (Command.BookmarkSticker s : bmStickers) {
          Bookmark bookmark = mgr.bookmarks.get(s.getFile());
          map.put(s.getFile(), s);
          // the bookmark may not be created yet if nobody requested it.
          // current position will be fetched from stickers
          if (bookmark == null) continue;
          // Only a real change is recorded; a stored 30000 and a sticker of 30000 fire nothing.
          if (bookmark.time != s.getTime()) {
            bookmark.time = s.getTime();
            changed.add(bookmark);
          }
        }

        // remove state for existing bookmarks that are not in bmStickers:
        for (Bookmark bookmark : mgr.bookmarks.values()) {
          // Bookmarks absent from the reply have their time set to -1 and are always reported,
          // even if they already had none.
          if (!map.containsKey(bookmark.file)) {
            bookmark.time = -1;
            changed.add(bookmark);
          }
        }

        mgr.stickers = map;
      }
      mgr.loadGeneration += 1;

      // notify listeners:
      for (Bookmark bookmark : changed) {
        // Dispatching after the lock is released keeps observer code from running while the lock
        // is held.
        bookmark.dispatch(bookmark.timeChangedTask);
      }
      mgr.dispatch(new BookmarksLoadedNotifier(mgr));
    } else BookmarkManager.handleLoadError(mgr, result);
  } /// handleMessage -> Command.BookmarksLoad

} // BookmarksLoadHandler
