/*
 * Base for a list's item source that an adapter displays, tracking load generations: changeCounter
 * is the newest requested generation and lastChangeCounter the newest shown. loadPending asks the
 * subclass's loadRange for the newest generation when nothing is loading. notifyChange runs when a
 * load lands: it attaches this store to the adapter, refreshes the pane and chains another load if
 * one is still pending. A keep-alive SelectionState, when present, mirrors windowSize in its
 * total.
 */
package app.ui2;

import app.config.ConfigUtils;
import app.selection.SelectionState;
import app.ui.EmptyListObserver;
import software.pelvivia.android.mpd.data.ListItemType;

import java.util.Comparator;
import java.util.List;

public abstract class ItemsStore {
  public static final int STATE_NONE = 1;
  
  public static final int STATE_LOADING = 2;
  
  public static final int STATE_LOADED = 3;
  
  public final long id;
  public SelectionState keepAliveLock;
  
  public SongListAdapter adapter;
  public int changeCounter;
  public int lastChangeCounter;
  public int loadState;
  public boolean closed;
  public int windowSize;
  public String filterText;
  public Comparator comparator;
  public boolean keepAlive;
  
  public ItemsStore(SongListAdapter adapter, long id) {
    this.id = id;
    this.adapter = adapter;
    keepAliveLock = null;
    // Starts one generation ahead of lastChangeCounter, which is 0, so the first loadPending
    // triggers a load; loadState 1 is STATE_NONE.
    changeCounter = 1;
    loadState = 1;
  }
  
  public abstract int getCount();
  
  public abstract List getItems();
  
  public abstract boolean hasItem(int pos);
  
  public abstract RowSource getItemAt(int displayIdx);
  
  public boolean hasMore(int pos) {
    return false;
  }
  
  public abstract void bindItem(EmptyListObserver holder, ListItemType it);
  
  public abstract void loadRange(int pos);
  
  public void collapseAll() {}
  
  public void expandAll() {}
  
  /**
   * With the adapter detached, later notifyChange calls skip the UI refresh but still record the
   * generation.
   */
  public void close() {
    adapter = null;
    closed = true;
    loadState = 1;
  }
  
  public final void notifyChange(int uid) {
    // Older or repeated generations are not shown again; loadState 3 is STATE_LOADED.
    if (uid > lastChangeCounter) {
      loadState = 3;
      show: {
        SongListAdapter adapter = this.adapter;
        if (adapter == null) break show;
        adapter.state = this;
        adapter.notifyDataSetChanged();
        TagRecyclerFragment tagRecyclerFragment = adapter.fragment;
        int initialState = TagRecyclerFragment.INITIAL_STATE;
        tagRecyclerFragment.runOnAdapter(new PaneActions(tagRecyclerFragment, 1));
        tagRecyclerFragment.updateStickyHeaderPosition();
      }
      lastChangeCounter = uid;
    }
    // Example: with changeCounter 4, notifyChange(3) shows generation 3 and then loads generation
    // 4.
    if (uid < changeCounter) {
      loadPending();
    }
    if (keepAlive) {
      SelectionState lock = keepAliveLock;
      if (lock == null) return;
      lock.total = windowSize;
    }
  }
  
  public final void setKeepAlive(boolean keepAlive, boolean force) {
    this.keepAlive = keepAlive;
    
    SelectionState lock = keepAliveLock;
    
    // When keepAlive is false and force is set, the existing lock is kept; turning keep-alive off
    // without force releases it.
    if (keepAlive) {
      if (lock == null) {
        lock = new SelectionState();
      }
    } else if (!force) {
      if (lock != null) {
        lock.release();
      }
      lock = null;
    }
    
    keepAliveLock = lock;
    if (keepAlive && lock != null) {
      lock.total = windowSize;
    }
  }
  
  public final void loadPending() {
    // Never starts a second load while one is running; the finished load's notifyChange comes back
    // here.
    if (loadState == STATE_LOADING) {
      return;
    }
    if (changeCounter > lastChangeCounter) {
      loadState = 2;
      loadRange(changeCounter);
    }
  }
  
  @Override
  public final String toString() {
    int changeCounter = this.changeCounter;
    
    int lastChangeCounter = this.lastChangeCounter;
    
    String filterText = this.filterText;
    
    Object clazz = comparator;
    if (clazz != null) {
      clazz = clazz.getClass();
      clazz = ((Class) clazz).getSimpleName();
    } else {
      clazz = null;
    }
    boolean closed = this.closed;

    String adapterSize = null;

    int state = loadState;
    String stateStr = null;

    if (state == STATE_NONE) {
      stateStr = "None";
    } else if (state == STATE_LOADING) {
      stateStr = "Loading";
    } else if (state == STATE_LOADED) {
      stateStr = "Loaded";
    }

    SongListAdapter adapter = this.adapter;
    
    if (adapter != null) {
      // Reports the count of whichever store the adapter currently shows, which may be a different
      // store from this one.
      ItemsStore store = adapter.state;
      int count = store.getCount();
      adapterSize = String.valueOf(count);
    }
    
    return ConfigUtils.builderOf(
      "ItemsStore { mChangeCounter = ",
      changeCounter,
      ", mLastChangeCounter = ",
      lastChangeCounter,
      ", mFilter = '")
      .append(filterText)
      .append("', mComparator = ")
      .append(clazz)
      .append(", mClosed = ")
      .append(closed)
      .append(", mLoadState = ")
      .append(stateStr)
      .append(", mAdapter items = ")
      .append(adapterSize)
      .append(" }")
      .toString();

  }
}
