/*
 * Runs one of many small callbacks chosen by the integer kind. The same object serves as a
 * one-argument function and as an ItemFactory. Each branch casts target and the call argument to
 * the types it needs, so the kind has to match what was passed in, or a ClassCastException is
 * thrown. The branches range from database work (a counted transaction, reading the default search
 * histories with their filters, deleting old update checks, loading diagnostics) to UI work
 * (status messages, playlist option toggles, preset editing, settings navigation). Some branches
 * return a value, and the others return Unit.
 */
package app.favorites

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.View
import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import actions.ActionContext
import app.diagnostics.DiagnosticsLoader
import app.handlers.ClickHandler
import home.HomeEditSheet
import home.HomeItem
import app.partitions.PartitionsFragment
import radio.data.Search2
import radio.data.FilterStore
import radio.data.SearchHistory
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment
import app.settings.PreferencePage
import app.settings.SettingsHeaders
import app.startup.DatabaseQuery
import app.startup.UpdateRecordStore
import app.status.TimedStatusItem
import app.status.StatusMessageType
import app.ui.ClickActionListener
import app.ui.TriStateToggle
import app.ui2.ItemSelectionFragment
import app.ui2.PlaylistDetailsFragment
import app.ui2.PresetDetailsFragment
import software.pelvivia.android.mpd.data.Preset
import app.tasks2.WorkSpecTask
import app.ui2.UpdateStatus
import widget.WidgetHelpers
import app.dispatch.PresetLoader
import java.util.Date
import java.util.LinkedHashMap
import java.util.UUID
import kotlin.jvm.internal.Ref
import lists.ItemFactory
import software.pelvivia.android.mpd.client.MpdBrowseActivity
import software.pelvivia.android.mpd.data.Playlist
import software.pelvivia.android.mpd.db.AppDatabase
import software.pelvivia.android.mpd.db.FlagData
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.PlaylistData2
import software.pelvivia.android.mpd.settings.SettingsActivity
import software.pelvivia.android.mpd.view.InfoGridView

/**
 * Runs one of several small callbacks, selected by [kind], bound to [target].
 */
class ActionDispatcher(
    val kind: Int,
    val target: Any?,
) : (Any?) -> Any?, ItemFactory {

    /**
     * The id is ignored. The callback becomes the target of kind 1, which passes the two halves of
     * a Pair argument to it.
     */
    constructor(@Suppress("UNUSED_PARAMETER") id: Long, callback: (Any, Any) -> Unit) : this(kind = 1, target = callback)

    /**
     * The store is ignored. The date becomes the cutoff for kind 22, which deletes update-check
     * rows older than it.
     */
    constructor(@Suppress("UNUSED_PARAMETER") store: UpdateRecordStore, date: Date) : this(22, date)

    /** Kind 19 as the home items parser calls it: the saved item under that id. */
    override fun create(id: String): Any? = invoke(id)

    /**
     * Dispatches on kind. Kinds with no branch of their own, such as 2, 4 or 5, fall through to
     * the diagnostics branch at the end.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val items = target as List<*>
                val database = arg as AppDatabase
                val dao = database.favoritesRepository()
                val result = Ref.IntRef()
                // The returned count is whatever the task stores into result. It starts at 0 if
                // the task never writes it.
                val task = MultiTask(items, result, dao, 0)
                // The task writes its result into the IntRef inside the transaction, and the
                // result is read only after runInTransaction returns.
                database.runInTransaction(task)
                // The Int is boxed as the Any? result of invoke.
                result.element
            }

            1 -> {
                val callback = target as (Any, Any) -> Unit
                val data = arg as Pair<Any, Any>
                val list = (data.first as LiveData<*>).value as List<*>?
                list?.size
                (data.second as List<*>).size
                // The callback receives the pair's first and second values unchanged.
                callback(data.first, data.second)
                Unit
            }

            3 -> {
                val actionContext = target as ActionContext
                val preset = arg as Preset
                // The view is opened for the preset's URI with null as the second argument.
                actionContext.openPlaylistView(preset.getUri(), null)
                Unit
            }

            6 -> {
                val view = target as InfoGridView
                val context = view.context
                val intent = Intent(context, SettingsActivity::class.java)
                val bundle = Bundle()
                // The focus key tells the settings screen which preference to show within the page
                // chosen below.
                bundle.putString("prefs.focus.item", "prefs.focus.item.album_art.size_limit")
                var albumArtPage: PreferencePage? = null
                // The first header whose name is exactly "AlbumArt" is used, and the loop stops
                // there.
                for (page in SettingsHeaders.buildHeaders() as ArrayList<PreferencePage>) {
                    if (page.name == "AlbumArt") {
                        albumArtPage = page
                        break
                    }
                }
                // If no header is named "AlbumArt", putSelectedHeaderExtras receives null for the page. The
                // focus key is still passed in the bundle.
                SettingsHeaders.putSelectedHeaderExtras(albumArtPage, intent, bundle)
                context.startActivity(intent)
                Unit
            }

            8 -> {
                val dao = target as FilterStore
                val connection = arg as SQLiteConnection
                // The statement is stepped twice. The first pass seeds one empty filter list per
                // distinct search_id. After reset, loadFilters fills those lists, and the second
                // pass reads the rows again and pairs each with its list.
                val statement = connection.prepare("SELECT * FROM `search` WHERE `search`.`name` = ?")
                try {
                    // Only rows whose name column equals "default" are returned.
                    statement.bindText(1, "default")
                    val idIndex = getColumnIndexOrThrow(statement, "search_id")
                    val nameIndex = getColumnIndexOrThrow(statement, "name")
                    val sortKeyIndex = getColumnIndexOrThrow(statement, "sort_key")
                    val reversedIndex = getColumnIndexOrThrow(statement, "reversed")
                    val filtersBySearch = LongSparseArray<ArrayList<Any?>>()
                    while (statement.step()) {
                        val key = statement.getLong(idIndex)
                        // Several rows can share a search_id. Seeding a key only once keeps one
                        // list per id, so those rows later share the same filter list.
                        if (filtersBySearch.containsKey(key)) {
                            continue
                        }
                        filtersBySearch.put(key, ArrayList())
                    }
                    statement.reset()
                    dao.loadFilters(connection, filtersBySearch)
                    val result = ArrayList<SearchHistory>()
                    while (statement.step()) {
                        val id = statement.getLong(idIndex)
                        val name = statement.getText(nameIndex)
                        val sortKey = statement.getText(sortKeyIndex)
                        // The flag is stored as an integer. For example, 1 or 2 gives true and 0
                        // gives false.
                        val reversed = statement.getLong(reversedIndex).toInt() != 0
                        val search = Search2(id, name, sortKey, reversed)
                        // Every id read here was seeded in the first pass, so the lookup finds a
                        // list unless loadFilters removed the key. In that case checkNotNull
                        // throws IllegalStateException.
                        val filters: List<*> = checkNotNull(filtersBySearch.get(statement.getLong(idIndex)))
                        result.add(SearchHistory(search, filters))
                    }
                    // If no row matches, an empty list is returned.
                    result
                } finally {
                    // The statement is closed even when reading or loadFilters throws.
                    statement.close()
                }
            }

            9 -> {
                (target as StationsFilterFragment).refreshFilters()
                Unit
            }

            13 -> {
                val activity = target as MpdBrowseActivity
                val updateStatus = arg as UpdateStatus
                updateStatus.toString()
                val statusManager = activity.statusManager
                // Without a status manager the branch does nothing.
                if (statusManager != null) {
                    val updating = updateStatus.hasUpdate
                    val message = updateStatus.title
                    // When hasUpdate is false, nothing is added and any existing update message is
                    // left as it is.
                    if (updating) {
                        val statusId = activity.updateStatusId
                        // If the stored id still finds an item, only its text is replaced and the
                        // method returns early. This keeps a single update message instead of
                        // stacking new ones.
                        if (statusId != null) {
                            val existing = statusManager.findItem(statusId)
                            if (existing != null) {
                                existing.setMessage(message)
                                return Unit
                            }
                        }
                        // Otherwise a new permanent Info message is created, and its id is saved
                        // on the activity so the next call can reuse it.
                        val item = statusManager.addPermanentMessage(StatusMessageType.Info, message)
                        activity.updateStatusId = item.uniqueId
                        item.clickAction = ClickHandler(activity, statusManager, item, 3)
                        statusManager.addEntry(TimedStatusItem(item))
                    }
                }
                Unit
            }

            15 -> {
                val fragment = target as PlaylistDetailsFragment
                val toggle = arg as TriStateToggle
                val playlist = fragment.mpdObject as Playlist
                val options = playlist.playerOptions
                val state = toggle.state
                // Toggles are compared by equality against the four preset fields, so only the
                // matching option is changed. The state is a nullable Boolean, and the URI is
                // reset only when the stored value actually differs, for example from null to
                // true.
                if (toggle == fragment.presetRandom) {
                    if (state != options.random as Boolean?) {
                        options.random = state
                        playlist.resetUri()
                    }
                } else if (toggle == fragment.presetRepeat) {
                    if (state != options.repeat as Boolean?) {
                        options.repeat = state
                        playlist.resetUri()
                    }
                } else if (toggle == fragment.presetSingle) {
                    if (state != options.single as Boolean?) {
                        options.single = state
                        playlist.resetUri()
                    }
                } else if (toggle == fragment.presetConsume && state != options.consume as Boolean?) {
                    options.consume = state
                    playlist.resetUri()
                }
                // The server update is sent whether or not an option changed. It carries all four
                // current option values, including nulls.
                val server = WidgetHelpers.getServerConnection()
                val playlistName = playlist.playlistInfo.playlist
                val serverId = playlist.getServerId()
                val update = PlaylistData2(playlistName)
                update.serverId = serverId
                update.random = options.random as Boolean?
                update.repeat = options.repeat as Boolean?
                update.single = options.single as Boolean?
                update.consume = options.consume as Boolean?
                server.loadPartitions(
                    PresetLoader(10, update, server), ActionDispatcher2(22, update, playlist), WorkSpecTask(29)
                )
                // The branch returns Unit at once, while the server work started by loadPartitions
                // reports through the callbacks passed to it.
                Unit
            }

            16 -> {
                val fragment = target as PresetDetailsFragment
                val listener = fragment.getPresetEditor()
                // Without an editor the preset is not applied locally, but it is still sent to the
                // server below.
                if (listener != null) {
                    listener.applyPreset(fragment.preset)
                }
                val preset = fragment.preset
                val editor = fragment.activityResultHandler
                val server = WidgetHelpers.getServerConnection()
                // Success is handled by a DbCallback of kind 4, and failure by an
                // ActionDispatcher2 of kind 20 that holds the same editor and preset.
                val onSuccess = DbCallback(preset, editor, null, 4)
                val onError = ActionDispatcher2(20, editor, preset)
                server.loadPartitions(PresetLoader(8, server, preset), onSuccess, onError)
                Unit
            }

            17 -> {
                (target as ItemSelectionFragment).onSelectionChanged()
                Unit
            }

            // A null view is skipped. Otherwise its click runs a kind 10 ClickActionListener bound
            // to the sheet and that view.
            18 -> {
                val sheet = target as HomeEditSheet
                val view = arg as View?
                view?.setOnClickListener(ClickActionListener(10, sheet, view))
                Unit
            }

            // The result is null when no item has that id. create uses this branch.
            19 ->
                (target as LinkedHashMap<String, HomeItem>)[arg as String]

            20 -> {
                val fragment = target as PartitionsFragment
                val command = arg as Command
                // Successful commands are ignored. A failed one is assumed to be a partition
                // deletion, and the cast throws ClassCastException if it is not.
                if (!command.isResultOk) {
                    val partition = (command as Command.DeletePartition).getPartitionName()
                    Log.e("j", "failed to delete partition " + partition + ": " + command.resultString)
                    // With no reporter the failure is only logged. Otherwise the user sees text
                    // such as "error text: p1".
                    val reporter = fragment.findStatusReporter()
                    if (reporter != null) {
                        val message = command.resultString + ": " + partition
                        reporter.showMessage(StatusMessageType.Error, message)
                    }
                }
                Unit
            }

            22 -> {
                val date = target as Date
                val connection = arg as SQLiteConnection
                // Rows are deleted only when their checkTime is strictly less than the cutoff,
                // compared as epoch milliseconds.
                val statement = connection.prepare("DELETE FROM [update_checks] WHERE [checkTime] < ?")
                try {
                    statement.bindLong(1, date.time)
                    statement.step()
                    // The changed-row count reported by the connection becomes the result of
                    // invoke.
                    getTotalChangedRows(connection)
                } finally {
                    statement.close()
                }
            }

            else -> {
                // The server versions and flag data are read in two separate blocking calls on the
                // calling thread.
                val loader = target as DiagnosticsLoader
                val database = arg as AppDatabase
                // The two reads run one after the other, each blocking on its own DAO's database.
                // The versions are assigned before the flag data.
                loader.mpdVersions = performBlocking(
                    database.serverDao().database, true, false, DatabaseQuery(5)
                ) as List<*>
                loader.flagData = performBlocking(
                    database.flagDao().database, true, false, DatabaseQuery(3)
                ) as FlagData
                Unit
            }
        }
    }
}
