/*
 * A preset whose summaries describe its filter by the album tag, with its own action set, row
 * presenter and action handler. Its filter and option parameters become an ordered string map and
 * a list of server filters. getFilters checks the current server's tag types on each call, so
 * whether the filter expression is included follows the server it is connected to. setOptions
 * applies new parameters in one change-notifier update.
 */
package software.pelvivia.android.mpd.data

import actions.ActionContext
import actions.ActionMenu
import actions.PresetRandomAlbumActionSet
import android.content.Context
import android.text.Spanned
import androidx.annotation.Keep
import app.ui.MpdObjectViewContext
import app.ui.TrackPresenter
import kotlin.random.Random
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.ProtocolFeature
import filters.ServerFilter

class PresetRandomAlbum : Preset {
    override fun getActionSet(actionContext: ActionContext): ActionMenu {
        return PresetRandomAlbumActionSet(this, actionContext)
    }

    override fun getDisplayName(): String =
        MpdStandaloneApp.instance.resources.getString(R.string.title_preset_random_album)

    override fun getFieldsProvider(context: Context, viewContext: MpdObjectViewContext): TrackPresenter {
        return PresetRowDescriptor(this, 1)
    }

    override fun getActionHandler(): Function2<Any?, Any?, Any?> =
        PresetActionInvoker(this, 1)

    override fun getSummary(): Spanned =
        filter.describe(MpdTag.album)

    override fun getShortSummary(): Spanned =
        filter.describe(MpdTag.album)

    // Seeded from the default generator so every instance picks its own random sequence.
    val rng: Random = Random(Random.nextLong())

    /**
     * Filter entries are written first, then option parameters. LinkedHashMap keeps that insertion
     * order. If an option key matches a filter key, the option value overwrites the filter value
     * but the key keeps its first position.
     */
    override fun getOptionsMap(): LinkedHashMap<String, String> {
            val pairs = LinkedHashMap<String, String>()
            filter.writeTo { s, v -> pairs[s] = v }
            putOptionParams { s, v -> pairs[s] = v }
            return pairs
        }

    /**
     * The filter comes first, and only when there is a server whose tag types support
     * filter_v2_expression; the options filter is always added last. With no server, or null tag
     * types, the list holds one element, the options filter.
     */
    override fun getFilters(): ArrayList<ServerFilter> {
            val filterSet = ArrayList<ServerFilter>()
            val mpdServer = server
            if (mpdServer != null) {
                // The filter expression is only used when the server supports v2 filter expressions.
                val serverCapabilities = mpdServer.tagTypes
                if (serverCapabilities != null && serverCapabilities.supportsFeature(ProtocolFeature.filter_v2_expression)) {
                    filterSet.add(ServerFilter(serverId, filter))
                }
            }
            filterSet.add(ServerFilter(serverId, options))
            return filterSet
        }

    override fun isSelectable(): Boolean = true

    /**
     * Every instance passes the same companion meta object to super.
     */
    constructor(serverId: Long, dbId: Long) : super("random_album", serverId, dbId, meta)

    /**
     * The new options are applied inside a changeNotifier update, so they notify once.
     */
    override fun setOptions(options: LinkedHashMap<String, String>) {
        changeNotifier.update { applyParams(options) }
    }

    companion object {
        /**
         * getMeta returns this same object, so a change to its fields shows in every instance.
         */
        @Keep
        private val meta: PresetItemType = PresetItemType().apply {
            sortOrder = R.id.action_add
            flags = R.id.action_replace
        }

        @JvmStatic
        @Keep
        fun getMeta(): ListItemType = meta
    }
}
