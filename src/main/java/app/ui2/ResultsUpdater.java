/*
 * Runs a search-result aggregation as a background task for one of two fragments, chosen by
 * constructor: mode 1 serves SearchFragment and mode 0 RecentlyUpdatedFragment. The
 * HttpMessageWriter worker does the work in doInBackground. Unless the task was cancelled,
 * onCancelled copies the worker's params and filtered results into the fragment and its adapter.
 * onFinished only clears the fragment's loadTask and progress state. Each callback acts only if
 * the fragment still exists and this task is still its loadTask, so a replaced task leaves the
 * fragment alone.
 */
package app.ui2;

import android.view.View;

import app.adapter.TrackListAdapter;
import app.config.AlbumsGroupMode;
import app.search.SearchParams;
import app.net.stream.HttpMessageWriter;
import app.ui3.ResultsCallback;
import app.ui4.BackgroundTask;
import app.ui4.StringCollection;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.SortMode;

import java.util.ArrayList;
import java.util.List;

public final class ResultsUpdater
  extends BackgroundTask
  implements ResultsCallback
{
  public final HttpMessageWriter worker;
  /**
   * 1 for SearchFragment, 0 for RecentlyUpdatedFragment; decides the owner's type in every
   * callback.
   */
  public final int mode;
  
  public ResultsUpdater(SearchFragment fragment, List sourceItems, List sourceSections, StringCollection sourceCollection, boolean reverse, AlbumsGroupMode albumsGroupMode, boolean filterEnabled)
  {
    super(fragment);
    mode = 1;
    
    Intrinsics.checkNotNullParameter(albumsGroupMode, "albumsGroupMode");
    // Search passes SortMode.None plus a source collection, while the recently-updated constructor
    // passes its chosen sort mode and no collection.
    worker = new HttpMessageWriter(this, sourceItems, sourceSections, sourceCollection, reverse, SortMode.None, albumsGroupMode, filterEnabled);
  }
  
  public ResultsUpdater(RecentlyUpdatedFragment fragment, List sourceItems, List sourceSections, boolean reverse, SortMode sortMode, AlbumsGroupMode albumsGroupMode, boolean filterEnabled)
  {
    super(fragment);
    mode = 0;
    
    Intrinsics.checkNotNullParameter(albumsGroupMode, "albumsGroupMode");
    worker = new HttpMessageWriter(this, sourceItems, sourceSections, null, reverse, sortMode, albumsGroupMode, filterEnabled);
  }
  
  @Override
  public final boolean doInBackground(BackgroundTask task) {
    // Both modes run the same aggregation and return the worker's result.
    switch (mode) {
      case 0:
        return worker.aggregate();
      }
      return worker.aggregate();
    }
  
  @Override
  public final void onCancelled(BackgroundTask task)
  {
    switch (mode) {
      case 0:
      {
        RecentlyUpdatedFragment fragment = (RecentlyUpdatedFragment) ownerRef.get();
        Object results = worker.output;
        if (fragment == null) {
          return;
        }
        // A task that is no longer the fragment's loadTask has been replaced, so its results are
        // dropped.
        if (fragment.loadTask == this) {
          if (!cancelled)
          {
            Object obj = worker.owner;
            Intrinsics.checkNotNullExpressionValue(obj, "getParams(...)");
            SearchParams sortPrefs = (SearchParams) obj;
            fragment.sortPrefs = sortPrefs;
            TrackListAdapter adapter = fragment.adapter;
            // Unlike mode 1, a missing adapter here throws rather than skipping the update.
            if (adapter == null) {
              Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
              throw null;
            }
            obj = worker.output;
            Intrinsics.checkNotNullExpressionValue(obj, "getFilteredResults(...)");
            ArrayList filteredResults = (ArrayList) obj;
            
            adapter.items = filteredResults;
            adapter.notifyDataSetChanged();
          }
          // Cleared whether or not results were applied; the progress bar is hidden only once the
          // recently-updated object is no longer loading (4 is View.INVISIBLE).
          fragment.loadTask = null;
          
          MpdObject recentlyUpdated = fragment.recentlyUpdated;
          if (recentlyUpdated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecentlyUpdated");
            throw null;
          }
          
          if (!recentlyUpdated.isLoading()) {
            new Throwable("called from here");
            View progressBar = fragment.progressBar;
            if (progressBar != null) {
              progressBar.setVisibility(4);
            }
          }
        }
        return;
      }
        
      case 1:
      {
        SearchFragment fragment2 = (SearchFragment) ownerRef.get();
        
        if (fragment2 == null) {
          return;
        }
        if (fragment2.loadTask == this) {
          // Here loadTask is cleared and progress updated before the results are applied, the
          // reverse of mode 0's order.
          fragment2.loadTask = null;
          fragment2.updateProgressVisibility();
          
          if (!cancelled)
          {
            Object obj3 = worker.output;
            Intrinsics.checkNotNullExpressionValue(obj3, "getFilteredResults(...)");
            ArrayList filteredResults = (ArrayList) obj3;
            
            obj3 = worker.owner;
            Intrinsics.checkNotNullExpressionValue(obj3, "getParams(...)");
            SearchParams albumFilter = (SearchParams) obj3;
            
            fragment2.albumFilter = albumFilter;
            
            TrackListAdapter adapter = fragment2.adapter;
            // A null adapter just skips the update.
            if (adapter != null) {
              adapter.items = filteredResults;
              adapter.notifyDataSetChanged();
            }
          }
        }
        break;
      }
        
      }
    }
  
  @Override
  public final void onFinished(BackgroundTask task) {
    switch (mode) {
      case 0:
      {
        RecentlyUpdatedFragment fragment = (RecentlyUpdatedFragment) ownerRef.get();
        if (fragment == null) {
          return;
        }
        if (fragment.loadTask == this) {
          fragment.loadTask = null;
          
          new Throwable("called from here");
          
          // Unlike onCancelled, this hides the progress bar without checking whether the
          // recently-updated object is still loading.
          View progressBar = fragment.progressBar;
          if (progressBar != null) {
            progressBar.setVisibility(4);
          }
        }
        return;
      }
      case 1:
      {
        SearchFragment fragment2 = (SearchFragment) ownerRef.get();
        
        if (fragment2 == null) {
          return;
        }
        if (fragment2.loadTask == this) {
          fragment2.loadTask = null;
          fragment2.updateProgressVisibility();
        }
        break;
      }
      }
    }
  
  @Override
  public String toString()
  {
    // Mode 1 includes the worker's own text; mode 0 uses the task's default.
    String str = mode != 1 ? super.toString() : "ResultsUpdater {" + worker + " }";
    
    return str;
  }
}
