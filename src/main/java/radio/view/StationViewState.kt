package radio.view

import android.content.Context
import android.widget.ImageView
import app.binding.ItemBindCallback
import radio.data.StationsQuery
import radio.state.ListState

/**
 * What a station row is bound with: the query the list shows (its Name filter is highlighted),
 * the loader for the station's logo, whether the station is selected for adding, whether it is
 * the one playing, and the load state of the page the row belongs to (null when none).
 */
class StationViewState(
    context: Context,
    position: Int,
    val query: StationsQuery,
    val imageLoader: ImageInto,
    val added: Boolean,
    val showPlayIcon: Boolean,
    val listState: ListState?
) : ItemBindCallback(position, 0, context, null) {

    /**
     * Loads the image at url into a view; a null url shows the placeholder.
     */
    fun interface ImageInto {
        fun loadInto(view: ImageView, url: String?)
    }
}
