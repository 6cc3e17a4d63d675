/*
 * Recomputes an MpdListAdapter's visible rows off the main thread. doInBackground narrows the
 * given item list in place, first to favorites and then to items matching the filter text, and
 * then groups and sorts it into rows and sections with AppUtils.groupItems. The adapter is reached
 * only through the task's owner reference. Each stage compares this task's changeCounter with the
 * adapter's, so a newer request aborts this one. onCancelled hands rows, sections and count to the
 * adapter through notifyChange, and onFinished marks the adapter loaded and starts any request
 * that arrived meanwhile.
 */
package app.ui2;

import android.text.TextUtils;

import app.db.server.MpdUris;
import app.descriptor.CommonHelpers;
import app.imageloader.DialogHost;
import app.ui4.BackgroundTask;
import app.ui4.TextUtils2;
import app.util2.AppUtils;
import kotlin.Pair;
import software.pelvivia.android.mpd.data.MpdObject;
import app.db.server.MpdTag;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class FilteredItemsUpdater
  extends BackgroundTask {
  /**
   * The generation this task computes, compared with the adapter's counters to decide whether to
   * abort, publish or load again.
   */
  public final int changeCounter;
  
  public final boolean ascending;
  public final String filterText;
  public final boolean normalizeFilter;
  public final MpdTag server;
  public final HashSet favoriteUris;
  public final ArrayList items;
  public final DialogHost groupMode;
  public final Comparator comparator;
  
  public ArrayList resultItems;
  public List resultSections;
  public int filteredCount;
  
  public FilteredItemsUpdater
    (MpdListAdapter adapter,
     ArrayList items,
     DialogHost groupMode,
     HashSet favoriteUris,
     int changeCounter,
     String filter,
     Comparator comparator,
     MpdTag server,
     boolean ascending,
     boolean normalize) {
    
    super(adapter);
    this.items = items;
    this.groupMode = groupMode;
    this.favoriteUris = favoriteUris;
    this.changeCounter = changeCounter;
    filterText = filter;
    
    this.comparator = comparator;
    this.server = server;
    this.ascending = ascending;
    normalizeFilter = normalize;
    
    resultItems = new ArrayList();
    resultSections = new ArrayList();
  }
  
  @Override
  public final boolean doInBackground(BackgroundTask task) {
    final MpdListAdapter adapter = (MpdListAdapter) ownerRef.get();
    if (adapter == null) {
      throw new RuntimeException("Owner released");
    }
    
    // A mismatch, say task 5 against adapter 6, means the list changed after this task was queued,
    // so the work is abandoned by throwing.
    if (adapter.changeCounter != changeCounter) {
      throw new RuntimeException(CommonHelpers.formatIntPair(changeCounter, adapter.changeCounter, "Change counter updated: ", " < "));
    }
    
    final ArrayList items = this.items;
    final HashSet favorites = favoriteUris;
    
    // A null set means no favorites restriction; otherwise an item survives only if its favorites
    // URI, stripped of its query, is in the set.
    if (favorites != null) {
      for (Iterator i = items.iterator(); i.hasNext(); ) {
        final MpdObject object = (MpdObject) i.next();
        final String uri = MpdUris.stripQuery(object.getFavoritesUri().uri);
        if (!favorites.contains(uri)) {
          i.remove();
        }
      }
    }
    
    String query = filterText;
    
    if (!TextUtils.isEmpty(query)) {
      boolean normalize = normalizeFilter;
      
      // The query is prepared the same way the item filter is told to compare: search-normalized,
      // or lowercased in the default locale.
      if (normalize) {
        query = TextUtils2.normalizeForSearch(query);
      }
      else {
        Locale l = Locale.getDefault();
        query = query.toLowerCase(l);
      }
      
      for (Iterator i = items.iterator(); i.hasNext(); ) {
        final MpdObject object = (MpdObject) i.next();
        if (!object.filter(query, normalize)) {
          i.remove();
        }
        
        // Rechecked for each item inside the text-filter loop, so a change made mid-scan stops the
        // task early.
        if (adapter.changeCounter != changeCounter) {
          throw new RuntimeException(CommonHelpers.formatIntPair(changeCounter, adapter.changeCounter, "Change counter updated: ", " < "));
        }
      }
    }
    
    final Comparator comparator = this.comparator;
    final boolean ascending = this.ascending;
    
    final Pair pair = AppUtils.groupItems(adapter, items, groupMode, server, comparator, ascending);
    
    resultItems = (ArrayList) pair.getFirst();
    resultSections = (List) pair.getSecond();
    // Counts the items left after filtering, not the grouped rows.
    filteredCount = items.size();
    
    return true;
  }
  
  @Override
  public final void onFinished(BackgroundTask task) {
    final MpdListAdapter adapter = (MpdListAdapter) ownerRef.get();
    if (adapter == null) {
      return;
    }
    
    // Example: task 5, adapter last 4, adapter current 6 marks the adapter loaded at generation 5;
    // then the second check sees 6 pending and calls loadPending.
    if (changeCounter > adapter.lastChangeCounter) {
      adapter.loadState = MpdListAdapter.STATE_LOADED;
      adapter.lastChangeCounter = changeCounter;
    }
    
    if (changeCounter < adapter.changeCounter) {
      adapter.loadPending();
    }
  }
  
  @Override
  public final void onCancelled(BackgroundTask task) {
    final MpdListAdapter adapter = (MpdListAdapter) ownerRef.get();
    if (adapter != null) {
      if (adapter.closed) {
        return;
      }
      
      final int lastChangeCounter = adapter.changeCounter;
      
      // Publishes only when this task is not ahead of the adapter's current counter; notifyChange
      // then decides whether to refresh and whether to load again.
      if (changeCounter <= lastChangeCounter) {
        adapter.items = resultItems;
        adapter.pendingItems = resultSections;
        adapter.windowSize = filteredCount;
        adapter.notifyChange(changeCounter);
        return;
      }
    }
  }
}
