/*
 * Shows album-art debugging information for the fragment's current MPD object: a text line
 * describing its state, and a list with one row for each album-art cache entry for its path.
 * Changes arrive through onObjectChanged and onLoadStarted. Both increase updateCount and ask
 * updateDebugText to render. Rendering happens only while the fragment is started, and onResume
 * compares updateCount with lastRenderedCount to catch up on skipped updates. The rows live in
 * items, which the adapter receives in onCreate and which is rebuilt inside a lifecycle coroutine.
 * A cache listener is registered in onCreate and removed in onDestroy.
 */
package app.albumart

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import app.favorites.FragmentMenuProvider
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.NamedItem
import app.status.StatusMessageType
import app.ui2.MpdObjectFragment
import app.util2.AppUtils

class AlbumArtDebugFragment : MpdObjectFragment(), LoadListener {
    companion object {
        @JvmField
        val TAG = AlbumArtDebugFragment::class.simpleName
    }

    val items = mutableListOf<AlbumArtRequest>()
    var textView: TextView? = null
    lateinit var listView: RecyclerView
    lateinit var adapter: NavigationListAdapter
    var albumArtListener: AlbumArtCacheHandler? = null
    lateinit var themeContext: ContextThemeWrapper

    override fun onObjectChanged(obj: MpdObject) {
        super.onObjectChanged(obj)
        // Only loaded objects count as a change, so an object that is still loading does not
        // increase updateCount.
        if (obj.isLoaded) {
            updateCount++
            updateDebugText()
        }
    }

    override fun onLoadStarted(loader: AlbumArtManager) {
        updateCount++
        updateDebugText()
    }

    override fun onLoadFinished(loader: AlbumArtManager) = Unit
    override fun onLoadCancelled(loader: AlbumArtManager) = Unit

    /**
     * -1 is below every updateCount, so after onDestroyView the next onResume always renders
     * again; for example, an updateCount of 0 still exceeds -1.
     */
    var lastRenderedCount = -1
    var updateCount = 0

    fun updateDebugText() {
        // Only render while started; onResume catches up on skipped updates
        when (val state = lifecycle.currentState) {
            Lifecycle.State.INITIALIZED,
            Lifecycle.State.CREATED,
            Lifecycle.State.DESTROYED,
            -> Unit

            Lifecycle.State.STARTED,
            Lifecycle.State.RESUMED,
            -> {
                // This is recorded before rendering so that onResume can tell whether updates were
                // skipped. If a render happened at updateCount 5 and a load then starts while the
                // fragment is stopped, updateCount becomes 6 and the next onResume redraws.
                lastRenderedCount = updateCount
                val context = context ?: return
                val info = mpdObject
                @Suppress("IntroduceWhenSubject")
                val text = when (info) {
                    is NamedItem -> {
                        val path = info.label
                        if (path.isBlank()) {
                            Log.w(TAG, "MPD path is empty from: $info")
                            context.getString(
                                R.string.debug_album_art_description_empty_path,
                                AppUtils.getLabelText(info.getdMeta(), context),
                            )
                        } else {
                            val cache = connection?.albumArtCache
                            if (cache != null) {
                                lifecycle.coroutineScope.launch {
                                    val entries = cache.loader.entriesFor(path)
                                    // The old rows drop any image that arrives late.
                                    for (item in items) item.released = true
                                    // The rows are replaced all at once, one per entry, with its
                                    // position as the index. notifyDataSetChanged redraws the
                                    // whole list because no change to a single row is tracked.
                                    items.clear()
                                    entries.forEachIndexed { index, entry ->
                                        items.add(AlbumArtRequest(this@AlbumArtDebugFragment, entry, index, cache))
                                    }
                                    adapter.notifyDataSetChanged()
                                    setDebugText(context.getString(R.string.debug_album_art_description_loading))
                                }
                            } else {
                                callbacks.showFormatted(
                                    StatusMessageType.Error,
                                    R.string.debug_album_art_internal_error,
                                )
                            }
                            // This text is returned at once. The coroutine sets the same text
                            // again after items is filled, and that call is the one where
                            // setDebugText can switch from the text to the list.
                            context.getString(R.string.debug_album_art_description_loading)
                        }
                    }

                    else -> {
                        Log.w(TAG, "Not implementing MpdPathProvider: $info")
                        context.getString(
                            R.string.debug_album_art_description_not_path_provider,
                            AppUtils.getLabelText(info.getdMeta(), context),
                        )
                    }
                }


                setDebugText(text)
            }

        }
    }

    fun setDebugText(text: CharSequence) {
        val textView = this.textView ?: return
        textView.text = text
        // Exactly one of the two views is visible: the text when there are no rows, and the list
        // otherwise.
        textView.visibility = when (items.isEmpty()) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        listView.visibility = when (items.isEmpty()) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter's rows are inflated from this wrapper, so they take the ListInfo_Small
        // style. onCreateView also uses this wrapper instead of the inflater it is given.
        themeContext = ContextThemeWrapper(context, R.style.ListInfo_Small)
        val inflater = LayoutInflater.from(themeContext)
        adapter = NavigationListAdapter(this, inflater)
        adapter.data = items

        val cache = connection?.albumArtCache
        if (cache != null) {
            val listener = AlbumArtCacheHandler(this)
            this.albumArtListener = listener
            cache.register(listener)
        } else {
            callbacks.showFormatted(StatusMessageType.Error, R.string.debug_album_art_internal_error)
        }

        // Passing this as the lifecycle owner lets AndroidX remove the menu provider when the
        // fragment's lifecycle is destroyed.
        activity?.addMenuProvider(FragmentMenuProvider(this, 1), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(themeContext).inflate(R.layout.album_art_debug_fragment, container, false)
    }

    override fun onDestroy() {
        // This runs only if onCreate registered a listener. Clearing the field afterwards stops a
        // later pass from unregistering it a second time.
        albumArtListener?.let {
            when (val cache = connection?.albumArtCache) {
                null -> callbacks.showFormatted(StatusMessageType.Error, R.string.debug_album_art_internal_error)
                else -> cache.unregister(it)
            }
            this.albumArtListener = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        lastRenderedCount = -1
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Redraws only if an update arrived since the last render, for example while the fragment
        // was stopped.
        if (updateCount > lastRenderedCount) {
            updateDebugText()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textView = view.findViewById(R.id.text)
        listView = view.findViewById(R.id.list)
        // The adapter is created in onCreate and outlives the view, so each new view reuses it;
        // only the view references are refreshed here.
        listView.adapter = adapter
    }
}
