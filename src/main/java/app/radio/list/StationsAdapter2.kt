/*
 * Feeds a RecyclerView of radio stations whose rows come from an ItemPager, and fetches missing
 * rows one range at a time. moveItem queues a range. loadNextRange then takes the most recently
 * queued range, builds an offset/limit query from the fragment's query and launches loadPage in
 * the fragment's view lifecycle scope. Only loadNextRange assigns loading, and it keeps at most
 * one active loader. removeItem, cancelFrom and reset take ranges back out of the queue and
 * discard them in the pager, and binding gives each row a load state by checking whether its
 * position lies in the active range or a queued one.
 */
package app.radio.list

import android.view.ViewGroup
import androidx.emoji2.text.ItemPager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui4.TrackCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import radio.state.ListState
import software.pelvivia.android.mpd.data.LoadState
import radio.view.StationViewState
import radio.data.RadioItem
import radio.data.StationItem
import radio.data.StationsQuery
import software.pelvivia.android.mpd.radio.provider.rbi.view.RBStationViewHolder
import software.pelvivia.android.mpd.server.Command
import java.util.LinkedList

class StationsAdapter2(
    val fragment: StationsFragment,
    val itemClickListener: ItemClickListener,
    val addClickListener: ItemClickListener,
    val extraClickListener: ItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TrackCallback {

    /**
     * Shared object that getItem2 returns for every position; the same instance is handed out each
     * time.
     */
    val placeholder = StationItem("")

    /**
     * Half-open span of positions [start, start + count); start is also the key that removeItem
     * and cancelFrom match on.
     */
    class PendingRange(val start: Int, val count: Int)

    /**
     * Pairs the range being fetched with the coroutine fetching it, so removeItem, reset and the
     * fragment's onDestroy can cancel that job.
     */
    class PageLoader2(val page: PendingRange, val loader: Job)

    // Ranges requested by the pager that still wait for a loader
    val pendingRanges = LinkedList<PendingRange>()

    /**
     * Holds the last launched loader and may stay set after its job has finished, which is why
     * loadNextRange checks isActive rather than null.
     */
    var loading: PageLoader2? = null

    /**
     * Created with a size of 64, the same default page size that reset and StationsFragment fall
     * back to.
     */
    val pager = ItemPager(this, 64, 4)

    /**
     * Matches on the start position only. It cancels the active loader if that loader fetches a
     * range starting at position, then drops the first queued range with that start and discards
     * it in the pager. Ranges that merely contain position are left alone.
     */
    override fun removeItem(position: Int) {
        loading?.run {
            if (page.start == position) {
                loader.cancel()
                loading = null
            }
        }
        val iter = pendingRanges.iterator()
        while (iter.hasNext()) {
            val p = iter.next()
            if (p.start == position) {
                pager.discardRange(p.start)
                iter.remove()
                break
            }
        }
    }

    override fun moveItem(start: Int, count: Int) {
        // Queued ranges are served last-in first-out, because loadNextRange uses removeLast.
        pendingRanges.add(PendingRange(start, count))
        loadNextRange()
    }

    override fun getItem2(position: Int): Any = placeholder

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val type = fragment.listType
        val holder = type.createViewHolder(parent) as RBStationViewHolder
        holder.itemView.setOnClickListener(itemClickListener)
        holder.actionAddView.setOnClickListener(addClickListener)
        extraClickListener?.also {
            holder.itemImageWrapper.setOnClickListener(it)
        }
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as RBStationViewHolder
        val ac = fragment.browserActivity
        holder.itemImage.apply {
            // Clearing the bitmap before unloadImage keeps a reused holder from showing the
            // previous station's image.
            setImageBitmap(null)
            ac.unloadImage(this)
        }
    }

    override fun matchesTrack(
        model: Any,
        track: Command.TrackInfo
    ): Boolean {
        // Both casts throw ClassCastException when the objects are not RadioItem. Distinct
        // instances match only if both are StationItem with the same non-null homepage: two items
        // with homepage h match, while a model with no homepage matches nothing but itself.
        model as RadioItem
        track as RadioItem
        if (model !== track) {
            val s = (model as? StationItem)?.homepage
            s ?: return false
            if (s != (track as? StationItem)?.homepage) return false
        }
        return true
    }

    /**
     * Throws ClassCastException if the pager holds anything other than a StationItem at position.
     */
    fun getStation(position: Int) = pager.getItem(position) as StationItem

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        holder as RBStationViewHolder

        val item = getStation(position)

        fragment.run {
            val context = requireContext()
            val query = query
            val ac = browserActivity

            // A station without a mirrorId is never shown as selected or current.
            val isSelected = item.mirrorId?.let { stationId ->
                browserActivity.selectedStations.containsKey(stationId)
            } ?: false
            val isCurrent = item.mirrorId?.let { stationId ->
                browserActivity.currentPlaybackState?.station?.mirrorId == stationId
            } ?: false

            var itemState: ListState? = null

            // Rows in the range being fetched show the fragment's live state, rows in a queued
            // range show Loading, and any other row gets a null state. Example: with loading
            // covering start 64 and count 64, position 100 satisfies 64 <= 100 < 128 and takes
            // stateLiveData's value.
            if (loading?.run {
                    position >= page.start && position < page.start + page.count
                } == true) {
                itemState = stateLiveData.value
            } else {
                pendingRanges.forEach {
                    if (position >= it.start && position < it.start + it.count) {
                        itemState = ListState(LoadState.Loading)
                        return@forEach
                    }
                }
            }

            val s = StationViewState(
                context,
                position,
                query,
                ac::loadImage,
                isSelected,
                isCurrent,
                itemState
            )

            holder.bind(item, s)
        }
    }

    override fun getItemCount(): Int {
        return pager.size
    }

    /**
     * Removes every queued range starting at or after start and discards each in the pager. Ranges
     * starting earlier stay queued even if they reach past start, and the active loader is not
     * touched. Example: queued starts 0, 64 and 128 with start = 64 leave only 0.
     */
    fun cancelFrom(start: Int) {
        val iter = pendingRanges.iterator()
        while (iter.hasNext()) {
            val p = iter.next()
            if (p.start >= start) {
                pager.discardRange(p.start)
                iter.remove()
            }
        }
    }

    fun loadNextRange() {
        // Only one fetch runs at a time. A range queued meanwhile stays in pendingRanges until
        // loadNextRange is called again with no active job.
        if (loading?.loader?.isActive == true) {
            return
        }
        if (pendingRanges.isEmpty()) {
            return
        }

        val next = pendingRanges.removeLast()
        val start = next.start
        val count = next.count

        fragment.run {
            // The request is the fragment's query plus offset = start and limit = count. For
            // example, start 128 with count 64 asks for rows 128 to 191.
            val query = StationsQuery(query).apply {
                addParameter("offset", "$start")
                addParameter("limit", "$count")
            }
            // Clears a finished loader with the same start and drops any other queued range with
            // that start, discarding it in the pager, before the new loader is recorded.
            removeItem(start)
            loading = PageLoader2(
                PendingRange(start, count),
                viewLifecycleOwner.lifecycleScope.launch {
                    loadPage(start, count, fragment, query, this@StationsAdapter2)
                }
            )
        }
    }

    /**
     * Empties the queue, cancels the active fetch, returns the pager to 64 rows and clears it,
     * then sets the fragment's state to Invalid and redraws every row. The fragment calls it on a
     * query change and on retry.
     */
    fun reset() {
        cancelFrom(0)
        loading?.loader?.cancel()
        loading = null

        // back to the default page size
        if (pager.size != 64) {
            pager.size = 64
        }
        cancelFrom(64)
        pager.clear()
        fragment.stateLiveData.value = ListState(LoadState.Invalid)
        notifyDataSetChanged()
    }
}
