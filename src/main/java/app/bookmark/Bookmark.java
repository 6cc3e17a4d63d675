/*
 * Holds one file's bookmark: a position in milliseconds, where -1 means none, and a load state.
 * Registered observers are notified through three prebuilt notifier objects, one each for
 * creation, state and time changes. The owning manager is held weakly, and the bookmark removes
 * itself from the manager's map when it becomes inactive.
 */
package app.bookmark;

import java.lang.ref.WeakReference;

import app.ui4.ObserverList;

public final class Bookmark extends ObserverList {
  public final WeakReference<BookmarkManager> managerRef;

  public final String file;
  /**
   * hasTime tests for -1, and the delete and load handlers reset the time to -1 when the bookmark
   * is gone on the server.
   */
  public int time = -1;                         // in milliseconds

  public final BookmarkNotifier timeChangedTask = new BookmarkNotifier(this, 2);
  public final BookmarkNotifier stateChangedTask = new BookmarkNotifier(this, 1);
  public final BookmarkNotifier createdTask = new BookmarkNotifier(this, 0);

  static final int STATE_NONE = 1;
  static final int STATE_LOADED = 3;

  public int state = STATE_NONE;

  public Bookmark(BookmarkManager manager, String file) {
    this.file = file;
    managerRef = new WeakReference<>(manager);
  }

  @Override
  public void onInactive() {
    BookmarkManager mgr = managerRef.get();
    // Removal is by file key, so a later getOrCreateBookmark builds a fresh Bookmark for the same
    // file.
    if (mgr != null) mgr.bookmarks.remove(file);
  }

  public boolean hasTime() {
    return time != -1;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Bookmark{mFile='");
    sb.append(file);
    sb.append("', mState=");
    switch(state) {
      case 1: sb.append("None"); break;
      case 2: sb.append("Loading"); break;
      case 3: sb.append("Loaded"); break;
      case 4: sb.append("Failed"); break;
      default: sb.append("null");
    }
    sb.append(", mTime=");
    sb.append(time);
    sb.append('}');
    return sb.toString();
  }
} /* class Bookmark */
