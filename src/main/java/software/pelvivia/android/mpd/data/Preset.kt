/*
 * Base for saved presets: a named item with a database id, one tag filter and a set of player
 * options, which subclasses turn into server filters, summaries and option maps. Every change
 * signal goes through changeNotifier instead of straight to listeners, and the real notification
 * is reached through callSuperNotifyChanged. Options travel as string maps: ByTag.writeTo and
 * putOptionParams produce them, applyParams reads them back, and setOptionsFromString parses an
 * encoded query string into such a map for the subclass's setOptions. load() fetches the stored
 * preset by its database id, and makeUri puts that id into the URI next to the name.
 */
package software.pelvivia.android.mpd.data

import android.net.Uri
import android.text.Spanned
import android.util.Log
import android.view.View
import actions.ActionContext
import androidx.annotation.Keep
import app.ui4.TextHelper
import app.ui4.ViewUtils
import widget.WidgetHelpers
import app.util.AppUtils
import tagfilter.ByTag
import tagfilter.FilterableItem
import software.pelvivia.android.mpd.server.PlayerOptions
import filters.ServerFilter
import app.db.server.MpdTag
import app.db.server.MpdUri
import app.db.server.MpdUris
import app.filter.FilterNotifier
import software.pelvivia.android.mpd.server.FilterOperator
import software.pelvivia.android.mpd.server.MpdName
import software.pelvivia.android.mpd.server.ServerDataLoader
import app.ui.ItemRenderer
import app.ui.ListItemPart
import app.ui.MpdObjectViewContext
import app.ui.MiscUtilsKt.parseActionId
import app.ui.MiscUtilsKt.toActionResId
import java.util.EnumSet

abstract class Preset(name: String, serverId: Long, dbId: Long, meta: ListItemType) :
    MpdItemObject(MpdName(name), meta), FilterableItem {
            companion object {
                @Keep
                private val meta: PresetItemType = PresetItemType()

                @JvmStatic
                @Keep
                fun getMeta(): ListItemType = meta

                /** What PresetStartAction runs for changeNotifier: the preset's own notifyChanged. */
                @JvmStatic
                fun callSuperNotifyChanged(preset: Preset) = preset.superNotifyChanged()
            }
            
            /**
             * The default filter is any tag, an empty value and exact matching; it is replaced
             * through setFilter or applyParams.
             */
            @JvmField
            var filter = ByTag(MpdTag.any, "", FilterOperator.Exact)

            /**
             * The four nullable flags start unset, so putOptionParams writes none of them until
             * they are set.
             */
            @JvmField
            var options = PlayerOptions(null, null, null, null, false)

            /**
             * This runs before changeNotifier below is initialised, because property initialisers
             * and init blocks run in declaration order.
             */
            init {
                setServerId(serverId)
                setDbId(dbId)
            }

            /**
             * Receives every notifyChanged call of this preset and holds a PresetStartAction bound
             * to it.
             */
            @JvmField
            val changeNotifier = FilterNotifier(5, PresetStartAction(this))

            private fun superNotifyChanged() {
                super.notifyChanged()
            }
            
            /**
             * Routing through changeNotifier means setFilter and applyParams also notify by way of
             * the notifier.
             */
            override fun notifyChanged() {
                changeNotifier.notifyChange()
            }
            
            abstract fun getOptionsMap(): LinkedHashMap<String, String>
            
            abstract fun setOptions(map: LinkedHashMap<String, String>)
            
            open fun getActionHandler(): Function2<Any?, Any?, Any?>? = null
            
            /**
             * A missing, zero or unreadable presetClickAction preference falls back to 10 before
             * toActionResId converts it.
             */
            override fun getClickActionId(actionContext: ActionContext): Int {
                val settings = WidgetHelpers.getSettings()
                val actionId = try {
                    settings.prefs.getString(settings.keys.presetClickAction, null)
                        ?.let { parseActionId(it) }?.takeIf { it != 0 } ?: 10
                } catch (e: Exception) {
                    10
                }
                return toActionResId(actionId)
            }
            
            /**
             * The plain name-based URI from the superclass, without the id suffix that makeUri
             * adds.
             */
            override fun makeByNameUri(): MpdUri = super.makeUri()
            
            /**
             * Appends id and the database id in decimal to the name URI. Example: dbId 42 gives a
             * path ending in id/42.
             */
            override fun makeUri(): MpdUri = 
                MpdUris.nameUriBuilder(serverId, getdMeta(), mpdName.toCanonicalName())
                    .appendEncodedPath("id")
                    .appendEncodedPath(dbId.toString(10))
                    .build().let { MpdUri(it) }
            
            abstract fun getFilters(): ArrayList<ServerFilter>
            
            /**
             * Notifies only when the new filter is unequal to the current one, so setting the same
             * filter again is silent.
             */
            fun setFilter(value: ByTag) {
                if (filter != value) {
                    filter = value
                    notifyChanged()
                }
            }
            
            abstract fun isSelectable(): Boolean
            
            abstract fun getSummary(): Spanned
            
            abstract fun getShortSummary(): Spanned
            
            override fun populateView(view: View, viewContext: MpdObjectViewContext): View {
                // delegate view rendering to custom renderer
                if (view is ItemRenderer) {
                    super.populateView(view, viewContext)
                    return view
                }
                // The holder is created once per view and cached in its tag.
                var holder = view.tag as? ItemRowViewHolder
                if (holder == null) {
                    holder = ItemRowViewHolder(view)
                    view.tag = holder
                }
                
                val summaryView = holder.subtitle
                val checkboxView = holder.checkbox
                holder.name.let { nameView ->
                    TextHelper.setHighlightedText(
                        nameView,
                        displayName,
                        viewContext.searchTag == MpdTag.preset,
                        viewContext.searchTerm,
                        viewContext.isFavorite
                    )
                    checkboxView.isChecked = viewContext.isSelected
                    // The summary line is always shown, filled from the subclass's getSummary.
                    summaryView.apply {
                        val sumSpan = getSummary()
                        visibility = View.VISIBLE
                        text = sumSpan
                    }
                    // The checkbox helper shows this preset's player options.
                    options.apply {
                        holder.checkboxHelper.updatePlayerOptions(this)
                    }
                    ViewUtils.setVisible(checkboxView, viewContext.inActionMode)
                }
                
                return view
            }
            
            /**
             * Title and subtitle are always shown; the start indicator appears only when the item
             * tag is not the playlist tag.
             */
            override fun prepareView(view: View, viewContext: MpdObjectViewContext) {
                if (view is ItemRenderer) {
                    val set: EnumSet<ListItemPart> = EnumSet.of(
                        ListItemPart.Title,
                        ListItemPart.SubTitle
                    )
                    if (viewContext.itemTag != MpdTag.playlist) {
                        set.add(ListItemPart.StartIndicator)
                    }
                    view.setFieldsMask(set)
                }
            }
            
            /**
             * Equal ids are skipped; otherwise the URI is reset so that makeUri picks up the new
             * id.
             */
            override fun setDbId(value: Long) {
                if (dbId != value) {
                    super.setDbId(value)
                    resetUri()
                }
            }
            
            /**
             * Returns at once while a load is in progress; otherwise marks the item Pending and
             * asks the server list to load the record for the current dbId, with two
             * PresetLoadCallback instances told apart by 0 and 1.
             */
            override fun load() {
                if (loadState.isInProgress()) return
                loadState = LoadState.Pending
                val storage = WidgetHelpers.getServerList()
                val id = dbId
                storage.loadPartitions(
                    ServerDataLoader(0, id, storage),
                    PresetLoadCallback(this, 0),
                    PresetLoadCallback(this, 1)
                )
            }
            
            /** Hands the player options that are set to put, as AppUtils.parsePlaybackOptions reads them. */
            fun putOptionParams(put: (String, String) -> Unit) {
                // Only flags that are set are written, and shuffle only when true. Example: random
                // true, repeat null and shuffle false put just random=true.
                options.random?.let { put("random", it.toString()) }
                options.repeat?.let { put("repeat", it.toString()) }
                options.single?.let { put("single", it.toString()) }
                options.consume?.let { put("consume", it.toString()) }
                if (options.shuffle) put("shuffle", "true")
            }

            /** Reads back what ByTag.writeTo and putOptionParams wrote; no tag means any. */
            fun applyParams(map: LinkedHashMap<String, String>) {
                // A missing tag, op or val falls back to any, Exact and an empty string; nothing
                // here catches a failure from valueOf on an unknown name.
                val tag = map["tag"]?.let { MpdTag.valueOf(it) } ?: MpdTag.any
                val op = map["op"]?.let { FilterOperator.valueOf(it) } ?: FilterOperator.Exact
                setFilter(ByTag(tag, map["val"] ?: "", op))
                // The options are replaced as a whole from the same map and a change is then
                // signalled, so setFilter may already have signalled once before.
                options = AppUtils.parsePlaybackOptions(map)
                notifyChanged()
            }

            /**
             * Splits on & and then on the first =, URI-decoding only the value. A section without
             * = is logged and skipped, and a repeated key keeps its last value. Example:
             * tag=artist&val=A%20B&x gives {tag=artist, val=A B}. An empty string gives an empty
             * map, which is still passed to setOptions.
             */
            fun setOptionsFromString(param: String) {
                val map = LinkedHashMap<String, String>()
                for (section in param.split("&")) {
                    val parts = section.split("=", limit = 2)
                    if (parts.size < 2) {
                        Log.w("Preset", "setOptionsFromString: invalid param \"$section\"")
                        continue
                    }
                    map[parts[0]] = Uri.decode(parts[1])
                }
                setOptions(map)
            }
        }
