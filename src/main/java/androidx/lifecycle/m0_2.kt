/*
 * Runs many unrelated suspend blocks through one coroutine class, with the variant number choosing
 * the block. invoke calls create, which builds a fresh instance copying the captured values (and
 * for some variants the invocation value), and then starts it through q with Unit. Later
 * resumptions arrive through invokeSuspend, which hands the raw result to q. Most branches follow
 * the same two-state pattern: at label 0 they start their work and set label to 1 just before a
 * call that may suspend, and at label 1 they rethrow any failure and finish. The branches wrap
 * Room transaction blocks, describe album-art requests for a debug entry, query the station
 * directory, update the browser view model's LiveData, delete servers, check for app updates and
 * emit into a flow collector.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package androidx.lifecycle

import actions.AlbumArtDebugAction
import app.albumart.AlbumArtCache2
import app.albumart.CacheEntry
import app.favorites.BackgroundJob
import app.radio.list.BrowserViewModel
import app.startup.ServerResponseMessage
import app.startup.UpdateClient
import app.startup.UpdateFailureResult
import app.startup.UpdateResult
import app.startup.UpdateSuccessResult
import app.startup.VersionInfo
import app.ui4.ErrorResult
import app.ui4.HttpFetcher
import app.ui4.Success
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import radio.state.ListState
import software.pelvivia.android.mpd.data.LoadState
import radiobrowser.QueryFailure
import radiobrowser.QueryResult
import radiobrowser.QuerySuccess
import radiobrowser.StationsRequestTask
import radio.data.StationsQuery
import radio.data.StationsRequest
import serverstore.DeleteServersTask
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.db.AppDatabase
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.Objects
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Coroutine body shared by several suspend blocks; [variant] selects which one runs.
class m0_2 : kotlin.coroutines.jvm.internal.SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Values 0, 1, 3 and 6 to 17 pick their own branch in create and q. Any other value runs the
     * last branch, and create gives its copy variant 20.
     */
    @JvmField
    val variant: Int

    /**
     * This is mutable because create fills it after construction for some variants. Variant 13 also
     * reuses it to keep the query across a suspension.
     */
    @JvmField
    var capturedVars0: Any? = null

    /**
     * Second captured value, set by every constructor and never reassigned; depending on the
     * variant it holds the block, view model, update client, database or other target that q
     * reads.
     */
    @JvmField
    val capturedVars1: Any?

    // Resume state of the coroutine; the update check keeps the SDK level here instead.
    @JvmField
    var label: Int = 0

    /**
     * General constructor, used by create for variants 1, 6, 7 and 11 to 17 except 13, 16 and 10;
     * both captured values arrive already known.
     */
    constructor(captured0: Any?, captured1: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        capturedVars0 = captured0
        capturedVars1 = captured1
    }

    /**
     * capturedVars0 is left null here. create sets it afterwards for the variants that receive a value
     * on invocation.
     */
    constructor(captured1: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        capturedVars1 = captured1
    }

    /**
     * Variant 16 is fixed here; the host is kept only to look up the localized message for an
     * invalid server response.
     */
    constructor(channel: String?, sdkInt: Int, host: UpdateClient, completion: Continuation<Any?>?) : super(2, completion) {
        variant = 16
        capturedVars0 = channel
        label = sdkInt
        capturedVars1 = host
    }

    /**
     * Chosen over the general constructor when the first argument is a Function2. The block goes
     * to capturedVars1 and the other value to capturedVars0, matching how q reads variants 8 and
     * 9.
     */
    constructor(block: Function2<Any?, Any?, Any?>, captured0: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        capturedVars1 = block
        capturedVars0 = captured0
    }

    /**
     * Variant 10 is fixed here and the order is reversed: the block sits in capturedVars0 and the
     * database in capturedVars1, which is the order q's variant 10 branch reads them.
     */
    constructor(block: Function2<Any?, Any?, Any?>, dao: androidx.room.RoomDatabase, completion: Continuation<Any?>?) : super(2, completion) {
        variant = 10
        capturedVars0 = block
        capturedVars1 = dao
    }

    /**
     * Runs the delete for variant 15, then drops the deleted ids from the in-memory list. Entries
     * whose Result holds a failure are logged and left out. Numeric values become Long ids.
     */
    private fun removeEntries(input: Any?): Any? {
        // Same two-state pattern as q: label 0 starts the delete, label 1 resumes with its result,
        // any other label is an error.
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        var results = input
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            throwOnFailure(results)
        } else {
            throwOnFailure(results)
            val serverList = capturedVars0 as ServerList
            val dispatcher = serverList.updates
            // The task gets the id list and the server list; its result is treated as a list with
            // one Result per id.
            val task = DeleteServersTask(capturedVars1 as ArrayList<*>, serverList)
            label = 1
            // label is set to 1 before starting, so a later resumption skips the delete and
            // continues below with results holding the returned list.
            results = suspend { withContext(dispatcher, task as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
            if (results === suspended) {
                return suspended
            }
        }
        val updates = results as List<*>
        Objects.toString(updates)
        val map1 = ArrayList<Any>()
        val iter1 = updates.iterator()
        while (iter1.hasNext()) {
            val elem1 = iter1.next()
            // Each element is unwrapped to its raw value, which is either a failure or a number.
            val value1 = (elem1 as Result<*>).value
            val err = (value1 as? Result.Failure)?.exception
            val entry: Any? = if (err != null) {
                Log.e("s2", "delete failed", err)
                null
            } else if (value1 !is Result.Failure) {
                (value1 as Number).toLong()
            } else {
                Result<Any?>(value1)
            }
            // Failed entries became null above and are dropped here, so only successful ids reach
            // the removal step.
            if (entry != null) {
                map1.add(entry)
            }
        }

        val serverList2 = capturedVars0 as ServerList
        val list = ArrayList<ServerInfo>()
        // Lookups and removals hold the servers collection's lock, so other code that locks the
        // same collection never sees a half-updated list.
        synchronized(serverList2.servers) {
            val iter2 = map1.iterator()
            while (iter2.hasNext()) {
                val idObj = iter2.next() as Serializable
                val itemId = idObj
                val servers1 = serverList2.servers
                // Linear search for the first server whose id equals this entry; an id with no
                // matching server is skipped. For ids [3, 7] and servers with ids 3 and 5, only
                // server 3 is removed and collected.
                var match: ServerInfo? = null
                val iter3 = servers1.iterator()
                while (iter3.hasNext()) {
                    val item = iter3.next()
                    if (itemId is Long && item.id == itemId.toLong()) {
                        match = item
                        break
                    }
                }
                if (match != null) {
                    serverList2.servers.remove(match)
                    // Removed servers are gathered so listeners are notified after the lock is
                    // released.
                    list.add(match)
                }
            }
        }

        val serverList3 = capturedVars0 as ServerList
        // One notification per removed server, in the order the ids came back from the delete.
        for (info in list) {
            ServerList.notifyServerRemoved(serverList3, info)
            val serverId = info.id
        }

        return Unit
    }

    /**
     * Builds a fresh instance for each invocation, copying the captured values. For variants 0, 3 and
     * 20 the invocation value becomes capturedVars0; the others ignore it. Variant 16
     * copies label so the SDK level carries over.
     */
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val completion = continuation as Continuation<Any?>
        // Each branch rebuilds an instance of the same variant from this one's captured values, so
        // every invocation starts with label at 0 except variant 16.
        when (variant) {
            0 -> {
                val block = m0_2(capturedVars1 as Function2<Any?, Any?, Any?>, completion, 0)
                block.capturedVars0 = value
                return block
            }
            1 -> return m0_2(capturedVars0 as String, capturedVars1 as AlbumArtDebugAction, completion, 1)
            3 -> {
                val block = m0_2(capturedVars1 as Function1<Any?, Any?>, completion, 3)
                block.capturedVars0 = value
                return block
            }
            6 -> return m0_2(capturedVars0 as AlbumArtCache2, capturedVars1 as app.callbacks.DispatchCallback, completion, 6)
            7 -> return m0_2(capturedVars0 as AlbumArtCache2, capturedVars1 as tasks.MessageTask, completion, 7)
            // The Function2 constructor is chosen here, so the block stays in capturedVars1 and
            // the captured value in capturedVars0.
            8 -> return m0_2(capturedVars1 as Function2<Any?, Any?, Any?>, capturedVars0, completion, 8)
            9 -> return m0_2(capturedVars1 as Function2<Any?, Any?, Any?>, capturedVars0 as kotlin.jvm.internal.Ref.ObjectRef<*>, completion, 9)
            // The database constructor sets variant 10 itself, so no variant number is passed.
            10 -> return m0_2(capturedVars0 as Function2<Any?, Any?, Any?>, capturedVars1 as androidx.room.RoomDatabase, completion)
            11 -> return m0_2(capturedVars0 as StationsRequest, capturedVars1 as String, completion, 11)
            12 -> return m0_2(capturedVars0 as StationsFilterFragment, capturedVars1 as Context, completion, 12)
            // Only the view model is copied; capturedVars0 starts null and q fills it with the
            // query LiveData before suspending.
            13 -> return m0_2(capturedVars1 as BrowserViewModel, completion, 13)
            14 -> return m0_2(capturedVars0 as StationsQuery, capturedVars1 as BrowserViewModel, completion, 14)
            15 -> return m0_2(capturedVars0 as ServerList, capturedVars1 as ArrayList<*>, completion, 15)
            // label is passed as the SDK level, which is how it carries from the template instance
            // to the running one.
            16 -> return m0_2(capturedVars0 as String, label, capturedVars1 as UpdateClient, completion)
            17 -> return m0_2(capturedVars0 as ContextWrapper, capturedVars1 as AppDatabase, completion, 17)
            else -> {
                // Any variant without its own branch ends up as 20, and the invocation value
                // becomes the element to emit.
                val block = m0_2(capturedVars1 as kotlinx.coroutines.flow.FlowCollector<Any?>, completion, 20)
                block.capturedVars0 = value
                return block
            }
        }
    }

    /**
     * Every call gets a fresh instance from create and starts it with Unit, so state from an
     * earlier run never leaks into the next.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? =
        (create(receiver, completion as Continuation<*>) as m0_2).q(Unit)

    /**
     * The raw value, possibly a Result.Failure, is passed on so each branch can rethrow it through
     * throwOnFailure.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? = q(result.value)

    // Rethrows the failure that a resumed result carries.
    private fun throwOnFailure(value: Any?) {
        if (value is Result.Failure) throw value.exception
    }

    /**
     * Runs the branch for this instance's variant and returns either COROUTINE_SUSPENDED, when an
     * inner call suspended, or the branch's final value.
     */
    fun q(result: Any?): Any? {
        when (variant) {
            0 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    // The scope is the value given when the block was invoked, which create stored
                    // in capturedVars0.
                    val scope = capturedVars0 as CoroutineScope
                    val block = capturedVars1 as Function2<Any?, Any?, Any?>
                    label = 1
                    // The block runs with this coroutine as its continuation; if it completes at
                    // once, the branch finishes right away.
                    if (block.invoke(scope, this) === suspended) {
                        return suspended
                    }
                }
                // The block's own result is discarded; this branch always completes with Unit.
                return Unit
            }
            1 -> {
                val entry = capturedVars1 as AlbumArtDebugAction
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val requests: List<*>?
                if (label == 0) {
                    throwOnFailure(result)
                    // With no server or no album-art cache, requests stays null and the entry
                    // later shows the failure text.
                    val server = entry.mpdObject.getServer()
                    if (server != null) {
                        val fetcher = server.albumArtCache
                        if (fetcher != null) {
                            val key = capturedVars0 as String
                            label = 1
                            // The captured key selects which cache entries are listed; label 1 is
                            // set first so the resumed path reads them from result.
                            val fetched = suspend { fetcher.loader.entriesFor(key) }.startCoroutineUninterceptedOrReturn(this)
                            if (fetched === suspended) {
                                return suspended
                            }
                            requests = fetched as List<*>
                        } else {
                            requests = null
                        }
                    } else {
                        requests = null
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                    // On resumption the suspended call's result is the list of cache entries.
                    requests = result as List<*>
                }
                requests?.toString()
                val context = entry.context
                val description: CharSequence
                if (requests != null) {
                    val builder = SpannableStringBuilder()
                    // An empty list yields the no-requests text, which is different from the
                    // failure text used when no list could be loaded.
                    if (requests.isEmpty()) {
                        builder.append(context.getString(R.string.debug_album_art_description_no_requests_made))
                    } else {
                        // Separators go only between entries: with 3 requests the blank line is
                        // added after indexes 0 and 1 but not after 2.
                        val last = requests.size - 1
                        for ((index, request) in requests.withIndex()) {
                            builder.append((request as CacheEntry).buildSummary(context))
                            // Blank line between two requests
                            if (index < last) {
                                builder.append('\n')
                                builder.append('\n')
                            }
                        }
                    }
                    // The builder is frozen into a SpannedString so the spans from each summary
                    // are kept in the subtitle.
                    description = SpannedString(builder)
                } else {
                    description = context.getString(R.string.debug_album_art_description_failed)
                }
                // The subtitle is replaced and the adapter refreshed only when the new description
                // differs, which avoids redundant list redraws.
                if (entry.subtitle != description) {
                    entry.subtitle = description
                    val adapter = entry.owner.adapter
                    adapter?.notifyDataSetChanged()
                }
                return Unit
            }
            3 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                    // On resumption the block's result is returned unchanged as the coroutine's
                    // result.
                    return result
                }
                throwOnFailure(result)
                // This block must run in a coroutine whose context carries Room's
                // TransactionElement; started anywhere else it fails before the block runs.
                if ((capturedVars0 as CoroutineScope).coroutineContext[androidx.room.TransactionElement.Key] == null) {
                    throw IllegalStateException("Expected a TransactionElement in the CoroutineContext but none was found.")
                }
                val block = capturedVars1 as Function1<Any?, Any?>
                label = 1
                // The block takes only the continuation; if it finishes without suspending, its
                // value is returned at once.
                val value = block.invoke(this)
                return if (value === suspended) suspended else value
            }
            6 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val store = capturedVars0 as AlbumArtCache2
                    val dispatcher = store.dispatcher
                    val target = capturedVars1 as app.callbacks.DispatchCallback
                    // The block is built from the cache and the callback and then runs on the
                    // cache's own dispatcher; its result is dropped and the branch returns Unit.
                    val block = q_2(store, target, null, 2)
                    label = 1
                    if (suspend { withContext(dispatcher, block as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            7 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val dispatcher = (capturedVars0 as AlbumArtCache2).dispatcher
                    val target = capturedVars1 as tasks.MessageTask
                    // The message task is wrapped in a BackgroundJob and run on the album-art
                    // cache's dispatcher; this branch waits for it and then returns Unit.
                    val block = BackgroundJob(target, null, 1)
                    label = 1
                    if (suspend { withContext(dispatcher, block as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            8 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                    return result
                }
                throwOnFailure(result)
                val block = capturedVars1 as Function2<Any?, Any?, Any?>
                val connection = capturedVars0
                label = 1
                // The captured value becomes the block's receiver, and whatever the block returns
                // is passed through as the result.
                val value = block.invoke(connection, this)
                return if (value === suspended) suspended else value
            }
            9 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                    return result
                }
                throwOnFailure(result)
                val block = capturedVars1 as Function2<Any?, Any?, Any?>
                // The ref's element is read when the branch starts, so the block sees the value
                // held at that moment, not the one at creation.
                val element = (capturedVars0 as kotlin.jvm.internal.Ref.ObjectRef<*>).element
                label = 1
                val value = block.invoke(element, this)
                return if (value === suspended) suspended else value
            }
            10 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                    return result
                }
                throwOnFailure(result)
                val block = capturedVars0 as Function2<Any?, Any?, Any?>
                val dao = capturedVars1 as androidx.room.RoomDatabase
                label = 1
                // The block runs with the database as its receiver; its result becomes the
                // coroutine's result.
                val value = block.invoke(dao, this)
                return if (value === suspended) suspended else value
            }
            11 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                    return result
                }
                throwOnFailure(result)
                val request = capturedVars0 as StationsRequest
                val endpoint = capturedVars1 as String
                label = 1
                // The request task runs on the IO dispatcher with the captured endpoint and
                // request, and its result is returned unchanged.
                val value = suspend { withContext(Dispatchers.IO, StationsRequestTask(endpoint, request, null, 0) as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
                return if (value === suspended) suspended else value
            }
            12 -> {
                val context = capturedVars1 as Context
                val fragment = capturedVars0 as StationsFilterFragment
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                var value = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
                    // The fragment's current query and options are read once, when the branch
                    // starts.
                    val query = fragment.mQuery
                    val options = fragment.options
                    // Without a saved endpoint the settings' station directory server is used; without
                    // either, null is passed on as is.
                    val endpoint = (options.prefs as SharedPreferences).getString("last_endpoint", null)
                        ?: software.pelvivia.android.mpd.client.MpdStandaloneApp.client.run { prefs.getString(keys.stationServer, null) }
                    label = 1
                    // The lookup runs on the IO dispatcher; label 1 is set first so a resumption
                    // lands in the code below with the task's result.
                    value = suspend { withContext(Dispatchers.IO, StationsRequestTask(endpoint, query, null, 1) as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                // The task's result is either a failure holding an error or a success holding a
                // URI.
                when (val outcome = value as QueryResult) {
                    is QueryFailure -> {
                        val error = outcome.error
                        error.toString()
                        // On failure an error dialog shows the exception's localized message and
                        // has a single close button.
                        val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(context, 0)
                        builder.setIcon(R.drawable.ic_status_error)
                        builder.setTitle(R.string.rb_browser_url_failed)
                        builder.setMessage(error.localizedMessage)
                        builder.setPositiveButton(R.string.title_close, null)
                        val dialog = builder.show()
                        // Any dialog the fragment still holds is dismissed, and the fragment then
                        // keeps a reference to the newest one.
                        val previous = fragment.filterDialog
                        previous?.dismiss()
                        fragment.filterDialog = dialog
                    }
                    is QuerySuccess -> {
                        val uri = outcome.value
                        uri.toString()
                        // On success the URI is opened with a VIEW intent; the code does not catch
                        // the case where no activity can handle it.
                        val intent = Intent("android.intent.action.VIEW")
                        intent.data = uri as Uri
                        context.startActivity(intent)
                    }
                }
                return Unit
            }
            13 -> {
                val viewModel = capturedVars1 as BrowserViewModel
                val status = viewModel.status
                val query = viewModel.query
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                var value = result
                val target: MutableLiveData<Any?>
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // After a resumption, the query LiveData saved in capturedVars0 before
                    // suspending is the target for the new value.
                    target = capturedVars0 as MutableLiveData<Any?>
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
                    Objects.toString(query.value)
                    val loading = ListState(LoadState.Loading)
                    val current = status.value as ListState
                    // Loading is set only when the state differs, so observers are not notified
                    // again for an unchanged state.
                    if (current != loading) {
                        status.value = loading
                    }
                    // The new query value is computed by a BackgroundJob for the view model on the
                    // Default dispatcher.
                    val block = BackgroundJob(viewModel, null, 2)
                    capturedVars0 = query
                    label = 1
                    value = suspend { withContext(Dispatchers.Default, block as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
                    if (value === suspended) {
                        return suspended
                    }
                    target = query as MutableLiveData<Any?>
                }
                // The computed value is published first and the state is then set to Loaded, again
                // only when it changed.
                target.value = value
                val loaded = ListState(LoadState.Loaded)
                val current = status.value as ListState
                if (current != loaded) {
                    status.value = loaded
                }
                Objects.toString(query.value)
                return Unit
            }
            14 -> {
                val viewModel = capturedVars1 as BrowserViewModel
                val query = capturedVars0 as StationsQuery
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                var value = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
                    Objects.toString(query)
                    // The work built from the view model and query runs on the Default dispatcher
                    // and yields a number, used below as the saved id.
                    val block = q_2(viewModel, query, null, 6)
                    label = 1
                    value = suspend { withContext(Dispatchers.Default, block as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                val count = (value as Number).toLong()
                // The id the query was saved under goes onto the query the view model holds now,
                // which may be a different object from the captured one. With no current query the
                // id is dropped.
                val current = viewModel.query.value as StationsQuery?
                if (current != null) {
                    current.dbId = count
                }
                Objects.toString(query)
                return Unit
            }
            // Server deletion is kept in its own method; it uses label the same way as the other
            // branches.
            15 -> return removeEntries(result)
            16 -> {
                // This branch has no suspension point and no label check; it runs through on its
                // first call.
                throwOnFailure(result)
                // The timestamp is taken before the request, so both success and failure results
                // carry the time the check started.
                val date = Date()
                val channel = capturedVars0 as String
                val sdk = label
                // Query parameters are added in the order app_id, sdk, chan. sdk is written in
                // base 10, so SDK level 34 gives sdk=34.
                // The server is the one the settings name.
                val settings = software.pelvivia.android.mpd.client.MpdStandaloneApp.client
                // The base address comes from the update-server setting, with a built-in default
                // when the setting is absent, and "latest" is added as a path segment.
                val builder = Uri.parse(settings.prefs.getString(settings.keys.updateServer, "https://updates.example/")).buildUpon()
                    .appendPath("latest").appendQueryParameter("app_id", "YOUR_APP_ID")
                val sdkText = sdk.toString(10)
                val uri = builder.appendQueryParameter("sdk", sdkText).appendQueryParameter("chan", channel).build()
                // The fetch result is either a Success carrying a JSON object or an error result
                // carrying a throwable.
                val response = HttpFetcher(uri).fetchJson()
                val outcome: UpdateResult = when (response) {
                    is Success -> {
                        val body = response.value
                        val json = body as JSONObject
                        val update = ServerResponseMessage(json)
                        // A response that fails validation becomes a failure with the app's
                        // localized invalid-response message, and the raw body is logged.
                        if (!update.isValid()) {
                            Log.e("n", "checkForUpdate: Invalid server response: $body")
                            val message = (capturedVars1 as UpdateClient).context
                                .getString(R.string.update_check_invalid_response)
                            UpdateFailureResult(date, message)
                        } else if (update.isValid() && update.result == "success") {
                            val data = update.content
                            val info = if (data != null) VersionInfo(data) else null
                            UpdateSuccessResult(date, info)
                        } else {
                            Log.e("n", "checkForUpdate: http request failure: $update")
                            // A valid response with any other result is reported with the message
                            // the server sent.
                            UpdateFailureResult(date, update.message)
                        }
                    }
                    else -> {
                        // Any response that is not Success is handled as an ErrorResult.
                        response as ErrorResult
                        Log.e("n", "checkForUpdate: http request failure: $response")
                        val error = response.throwable
                        val localizedMessage = error.localizedMessage
                        // When the throwable has no localized message its simple class name is
                        // used instead, so a timeout with no message is reported as
                        // "SocketTimeoutException".
                        UpdateFailureResult(date, localizedMessage ?: error.javaClass.simpleName)
                    }
                }
                // The result is returned directly as the coroutine's value, never
                // COROUTINE_SUSPENDED.
                return outcome
            }
            17 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    val context = capturedVars0 as ContextWrapper
                    val database = capturedVars1 as AppDatabase
                    // The work built from the context and database runs on the Default dispatcher;
                    // the branch waits for it and returns Unit.
                    val block = q_2(context, database, null, 9)
                    label = 1
                    if (suspend { withContext(Dispatchers.Default, block as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            else -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    // The element is the invocation value that create stored in capturedVars0.
                    val element = capturedVars0
                    val collector = capturedVars1 as kotlinx.coroutines.flow.FlowCollector<Any?>
                    label = 1
                    // The element is emitted into the captured collector; if emit suspends, the
                    // resumed call skips straight to returning Unit.
                    if (suspend { collector.emit(element) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
