/*
 * Records one search term with its filter mode and ordering value, built from a SearchHistoryItem.
 */
package software.pelvivia.android.mpd.db

import androidx.annotation.Keep
import app.ui4.FilterMode
import software.pelvivia.android.mpd.server.SearchHistoryItem

@Keep
data class SearchHistoryData (
        val uid: Long? = null,
        val term: String,
        val mode: FilterMode,
        val order: Long
) {
    /**
     * The uid is left null, so a new entry's dbId is -1; the item's timestamp becomes order.
     */
    constructor (searchHistoryItem: SearchHistoryItem): this (
            term = searchHistoryItem.searchTerm,
            mode = searchHistoryItem.searchMode,
            order = searchHistoryItem.timestamp
    )

    // -1 while the entry has not been stored yet
    val dbId get() = uid ?: -1L
}
