/*
 * A preset that queues tracks from the whole server, optionally narrowed by its tag filter. Adding
 * to the queue sends the root path when the filter tag is any, and a filter-based find-and-add
 * otherwise. getFilters offers the tag filter only to servers that support v2 filter expressions,
 * always followed by the options filter. Its option map holds the filter's parameters followed by
 * the player options, and setOptions reads such a map back through applyParams inside a
 * changeNotifier update.
 */
package software.pelvivia.android.mpd.data

import android.content.Context
import android.text.Spanned
import actions.ActionContext
import actions.ActionMenu
import actions.ItemMenu
import actions.QueueActionOptions
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import filters.ServerFilter
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.server.Command
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.ProtocolFeature
import app.ui.MpdObjectViewContext
import app.ui.TrackPresenter
import java.util.ArrayList
import java.util.LinkedHashMap

class PresetAllTracks(serverId: Long, dbId: Long) : Preset(
    "all_tracks", serverId, dbId, META
) {
    companion object {
        @JvmField
        val META = PlaceholderListItem().also {
            it.sortOrder = R.id.action_add
            it.flags = R.id.action_replace
        }
    }

    /**
     * Constant true, returned by isSelectable.
     */
    @JvmField
    val selectable = true

    override fun getShortSummary(): Spanned = filter.describe(MpdTag.track)

    override fun getActionSet(actionContext: ActionContext): ActionMenu = ItemMenu(this, actionContext
    )

    /**
     * The end position is the server's current queue length, or 0 when no status is known.
     * Example: a queue of 12 entries gives endTrackPos 12, which is passed to either command.
     */
    override fun getAddToQueueCommand(options: QueueActionOptions): Command =
        (serverStatus?.let { it.rawStatus.playlistlength } ?: 0).let { endTrackPos ->
            if (filter.filterTag == MpdTag.any) {
                Command.AddToQueue(
                    options.replace,
                    "/",
                    options.insertionPosition,
                    options.playInsertion,
                    endTrackPos,
                    options.commandPlayerOptions
                )
            } else {
                prepareFilterableCommand(
                    Command.FindAdd(
                        filter.toMpdFilter(),
                        options.replace,
                        options.insertionPosition,
                        options.playInsertion,
                        endTrackPos,
                        options.commandPlayerOptions
                    )
                )
            }
        }

    override fun getSummary(): Spanned = filter.describe(MpdTag.track)

    /**
     * The shown name comes from a string resource, not from the stored name all_tracks.
     */
    override fun getDisplayName(): String {
        return MpdStandaloneApp.instance.resources.getString(R.string.title_preset_all_tracks)
    }

    /**
     * Filter keys are written first and the set player options after them; a later key with the
     * same name would overwrite an earlier one.
     */
    override fun getOptionsMap(): LinkedHashMap<String, String> =
        LinkedHashMap<String, String>().also { map ->
            filter.writeTo { s, v -> map[s] = v }
            putOptionParams { s, v -> map[s] = v }
        }

    /**
     * Returns one or two entries: the tag filter only when a server is attached and its tag types
     * support v2 filter expressions, then always the options filter.
     */
    override fun getFilters(): ArrayList<ServerFilter> {
        val list = ArrayList<ServerFilter>()
        val server = getServer()
        if (server != null) {
            val tagTypes = server.tagTypes
            if (tagTypes != null && tagTypes.supportsFeature(ProtocolFeature.filter_v2_expression)) {
                list.add(ServerFilter(serverId, filter))
            }
        }
        list.add(ServerFilter(serverId, options))
        return list
    }

    override fun isSelectable() = selectable

    override fun getFieldsProvider(
        context: Context,
        viewContext: MpdObjectViewContext
    ): TrackPresenter = PresetRowDescriptor(this, 0)

    override fun getActionHandler(): Function2<Any?, Any?, Any?> = PresetActionInvoker(this, 0)

    /**
     * applyParams runs inside changeNotifier.update, so its setFilter and notifyChanged calls
     * happen within that update.
     */
    override fun setOptions(map: LinkedHashMap<String, String>) {
        changeNotifier.update { applyParams(map) }
    }
}
