/*
 * Loads one page of stations for a paged list and merges the result into the adapter's pager. It
 * first marks the fragment's state LiveData as Loading, then picks an endpoint from stored
 * preferences and asks ListCache for the query's results. On success it stores the page and moves
 * the pager's end; on failure it logs and discards that range. In both cases it clears the
 * adapter's loading marker and asks for the next pending range, so the adapter works through its
 * queue one page at a time.
 */
package app.radio.list

import android.util.Log
import app.lists.ListCache
import radio.state.ListState
import lc.LoadFailure
import software.pelvivia.android.mpd.data.LoadState
import lc.LoadSuccess
import radio.data.StationResults
import radio.data.StationsQuery
import software.pelvivia.android.mpd.R

internal suspend fun loadPage(
        position: Int,
        perPage: Int,
        fragment: StationsFragment,
        query: StationsQuery,
        loader: StationsAdapter2)
{
    val liveState = fragment.stateLiveData
    val ranges = loader.pendingRanges
    val pager = loader.pager
    liveState.value = ListState(LoadState.Loading)
    // The last used endpoint wins; the server key from the client's own preferences is read only
    // when that entry is absent.
    val lastUrl = fragment.options.prefs.getString("last_endpoint", null)
            ?: software.pelvivia.android.mpd.client.MpdStandaloneApp.client.run { prefs.getString(keys.stationServer, null) }
    val loadResult = ListCache.load(lastUrl, query)
    when (loadResult)
    {
        is LoadSuccess ->
        {
            val data = loadResult.data as StationResults
            val count = data.results.size
            val changed = pager.setPage(position, data.results)
            val originalPosition = pager.size
            var newPosition = originalPosition
            // With perPage 50 and position 100, a full page of 50 and a pager size of 150 or less
            // adds 256 to the size so further pages can load; a short page of 20 sets the end to
            // 120.
            if (count == perPage)
            {
                if (newPosition <= position + count)
                {
                    newPosition += 256
                }
            }
            else if (count < perPage)
            {
                newPosition = position + count
            }
            // a moved end position always needs a refresh
            var notify = true
            // A moved end cancels pending loads from the new end onward and forces a refresh;
            // otherwise the adapter refreshes only if setPage reported a change.
            if (originalPosition != newPosition)
            {
                if (originalPosition != newPosition)
                {
                    pager.size = newPosition
                }
                loader.cancelFrom(newPosition)
            }
            else
            {
                notify = changed
            }
            if (notify)
            {
                loader.notifyDataSetChanged()
            }
            // Loaded is set only when no ranges remain pending, so the list shows Loading while
            // more pages are queued.
            if (ranges.isEmpty())
            {
                liveState.value = ListState(LoadState.Loaded)
            }
        }

        is LoadFailure ->
        {
            val thr = loadResult.cause
            Log.e(
                    "v",
                    "Load failed: " + "result = " + thr + ", loader = " + loader.loading)

            pager.discardRange(position)

            if (ranges.isEmpty())
            {
                val message = thr.localizedMessage
                        ?: fragment.getString(R.string.rb_load_failed)
                val newState = ListState(LoadState.Failed)
                newState.message = message
                liveState.setValue(newState)
            }
        }
    }
    loader.loading = null
    loader.loadNextRange()
}
