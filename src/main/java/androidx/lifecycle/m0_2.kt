package androidx.lifecycle

import albumart.AlbumArtRequest
import albumart.AlbumArtStore
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.Log
import background.DispatchedBlock
import debug.AlbumArtDebugEntry
import executors.AppExecutors
import http.HttpFailure
import http.HttpJsonRequest
import http.HttpSuccess
import org.json.JSONObject
import radiobrowser.LoadState
import radiobrowser.LoadStatus
import radiobrowser.QueryFailure
import radiobrowser.QueryResult
import radiobrowser.QuerySuccess
import radiobrowser.StationsRequestTask
import radioquery.StationQuery
import radio.data.StationsRequest
import radioviewmodel.StationsViewModel
import serverstore.DeleteServersTask
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.db.AppDatabase
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList
import update.UpdateCheckFailed
import update.UpdateCheckResult
import update.UpdateCheckSucceeded
import update.UpdateInfo
import update.UpdateResponse
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.Objects

// Coroutine body shared by several suspend blocks; [variant] selects which one runs.
class m0_2 : n7.i_2, v7.c_2 {

    /**
     * Values 0 to 19 pick their own branch in n and q. Any other value runs the last branch, and n
     * gives its copy variant 20.
     */
    @JvmField
    val variant: Int

    /**
     * This is mutable because n fills it after construction for some variants. Variant 13 also
     * reuses it to keep the query across a suspension.
     */
    @JvmField
    var capturedVars0: Any? = null

    @JvmField
    val capturedVars1: Any?

    // Resume state of the coroutine; the update check keeps the SDK level here instead.
    @JvmField
    var label: Int = 0

    constructor(captured0: Any?, captured1: Any?, completion: l7.c_2?, variant: Int) : super(2, completion) {
        this.variant = variant
        capturedVars0 = captured0
        capturedVars1 = captured1
    }

    /**
     * capturedVars0 is left null here. n sets it afterwards for the variants that receive a value
     * on invocation.
     */
    constructor(captured1: Any?, completion: l7.c_2?, variant: Int) : super(2, completion) {
        this.variant = variant
        capturedVars1 = captured1
    }

    /**
     * Used only by the update check, variant 16.
     */
    constructor(channel: String?, sdkInt: Int, host: androidx.emoji2.text.n_2, completion: l7.c_2?) : super(2, completion) {
        variant = 16
        capturedVars0 = channel
        label = sdkInt
        capturedVars1 = host
    }

    /**
     * Used by variants 8 and 9. capturedVars1 holds the block and capturedVars0 the argument it is
     * called with.
     */
    constructor(block: v7.c_2, captured0: Any?, completion: l7.c_2?, variant: Int) : super(2, completion) {
        this.variant = variant
        capturedVars1 = block
        capturedVars0 = captured0
    }

    /**
     * Variant 10 stores the block in capturedVars0 and the dao in capturedVars1, the reverse of
     * the other block constructor. q reads them in this order.
     */
    constructor(block: v7.c_2, dao: k4.r_2, completion: l7.c_2?) : super(2, completion) {
        variant = 10
        capturedVars0 = block as n7.i_2
        capturedVars1 = dao
    }

    /**
     * Runs the delete for variant 15, then drops the deleted ids from the in-memory list. Entries
     * whose h7.k.a check returns non-null are logged and left out. Numeric values become Long ids.
     */
    private fun removeEntries(input: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        var results = input
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            a.a_2.Q(results)
        } else {
            a.a_2.Q(results)
            val serverList = capturedVars0 as ServerList
            val dispatcher = serverList.dispatcher
            val task = DeleteServersTask(capturedVars1 as ArrayList<*>, serverList, null)
            label = 1
            results = va.v_2.x(dispatcher, task, this)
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
            val value1 = (elem1 as h7.k).p
            val err = h7.k.a(value1)
            val entry: Any? = if (err != null) {
                Log.e("s2", "delete failed", err)
                null
            } else if (value1 !is h7.j_2) {
                (value1 as Number).toLong()
            } else {
                h7.k(value1)
            }
            if (entry != null) {
                map1.add(entry)
            }
        }

        val serverList2 = capturedVars0 as ServerList
        val list = ArrayList<ServerInfo>()
        // The lock covers all lookups and removals, so the list cannot change between finding a
        // server and removing it. Removal happens only after the inner loop breaks, so the
        // iterator is never used after the list changes. An id with no match is skipped. A
        // repeated id finds nothing the second time because the first removal already took it.
        synchronized(serverList2.servers) {
            val iter2 = map1.iterator()
            while (iter2.hasNext()) {
                val idObj = iter2.next() as Serializable
                val itemId = idObj
                val servers1 = serverList2.servers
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
                    list.add(match)
                }
            }
        }

        val serverList3 = capturedVars0 as ServerList
        // Listeners and the per-server executor task run only after the lock is released, in the
        // order the ids came back.
        for (info in list) {
            ServerList.notifyServerRemoved(serverList3, info)
            val serverId = info.id
            AppExecutors.get().execute(com.google.android.material.datepicker.e_2(3, serverId, serverList3))
        }

        return Unit
    }

    /**
     * Builds a fresh instance for each invocation, copying the captured values. For variants 0, 3,
     * 5 and 18 to 20 the invocation value becomes capturedVars0; the others ignore it. Variant 16
     * copies label so the SDK level carries over.
     */
    override fun n(value: Any?, completion: l7.c_2): l7.c_2 {
        when (variant) {
            0 -> {
                val block = m0_2(capturedVars1 as v7.c_2, completion, 0)
                block.capturedVars0 = value
                return block
            }
            1 -> return m0_2(capturedVars0 as String, capturedVars1 as AlbumArtDebugEntry, completion, 1)
            2 -> return m0_2(capturedVars0 as h5.f_2, capturedVars1 as xa.r_2, completion, 2)
            3 -> {
                val block = m0_2(capturedVars1 as v7.b_2, completion, 3)
                block.capturedVars0 = value
                return block
            }
            4 -> return m0_2(capturedVars0 as i4.s0_2, capturedVars1 as v7.a_2, completion, 4)
            5 -> {
                val block = m0_2(capturedVars1 as i5.b_2, completion, 5)
                block.capturedVars0 = value
                return block
            }
            6 -> return m0_2(capturedVars0 as AlbumArtStore, capturedVars1 as a2.d_2, completion, 6)
            7 -> return m0_2(capturedVars0 as AlbumArtStore, capturedVars1 as h5.d_2, completion, 7)
            8 -> return m0_2(capturedVars1 as v7.c_2, capturedVars0 as k4.d0_2, completion, 8)
            9 -> return m0_2(capturedVars1 as v7.c_2, capturedVars0 as w7.r_2, completion, 9)
            10 -> return m0_2((capturedVars0 as n7.i_2) as v7.c_2, capturedVars1 as k4.r_2, completion)
            11 -> return m0_2(capturedVars0 as StationsRequest, capturedVars1 as String, completion, 11)
            12 -> return m0_2(capturedVars0 as StationsFilterFragment, capturedVars1 as Context, completion, 12)
            13 -> return m0_2(capturedVars1 as StationsViewModel, completion, 13)
            14 -> return m0_2(capturedVars0 as StationQuery, capturedVars1 as StationsViewModel, completion, 14)
            15 -> return m0_2(capturedVars0 as ServerList, capturedVars1 as ArrayList<*>, completion, 15)
            16 -> return m0_2(capturedVars0 as String, label, capturedVars1 as androidx.emoji2.text.n_2, completion)
            17 -> return m0_2(capturedVars0 as ContextWrapper, capturedVars1 as AppDatabase, completion, 17)
            18 -> {
                val block = m0_2(capturedVars1 as za.d_2, completion, 18)
                block.capturedVars0 = value
                return block
            }
            19 -> {
                val block = m0_2(capturedVars1 as za.e_2, completion, 19)
                block.capturedVars0 = value
                return block
            }
            else -> {
                val block = m0_2(capturedVars1 as ya.h_2, completion, 20)
                block.capturedVars0 = value
                return block
            }
        }
    }

    /**
     * The new instance starts at label 0, so every call runs from the first step regardless of
     * this instance's state.
     */
    override fun o(receiver: Any?, completion: Any?): Any? =
        (n(receiver, completion as l7.c_2) as m0_2).q(Unit)

    /**
     * Each branch uses label as its resume state: 0 on the first run, 1 after its single
     * suspension point, and any other value throws. label is set to 1 before the suspending call
     * because a resumed call re-enters q with the delivered result and must take the label 1
     * branch. Returning COROUTINE_SUSPENDED hands control back until that resume.
     */
    override fun q(result: Any?): Any? {
        when (variant) {
            0 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val scope = capturedVars0 as va.t_2
                    val block = capturedVars1 as v7.c_2
                    label = 1
                    if (block.o(scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            1 -> {
                val entry = capturedVars1 as AlbumArtDebugEntry
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val requests: List<*>?
                if (label == 0) {
                    a.a_2.Q(result)
                    val server = entry.connection.getServer()
                    if (server != null) {
                        val fetcher = server.albumArtFetcher
                        if (fetcher != null) {
                            val key = capturedVars0 as String
                            label = 1
                            val fetched = fetcher.history.requestsFor(key, this)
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
                    a.a_2.Q(result)
                    requests = result as List<*>
                }
                requests?.toString()
                val context = entry.context
                val description: CharSequence
                if (requests != null) {
                    val builder = SpannableStringBuilder()
                    // An empty list yields the no-requests text instead of an empty description.
                    if (requests.isEmpty()) {
                        builder.append(context.getString(R.string.debug_album_art_description_no_requests_made))
                    } else {
                        val last = requests.size - 1
                        for ((index, request) in requests.withIndex()) {
                            builder.append((request as AlbumArtRequest).describe(context))
                            // Blank line between two requests
                            if (index < last) {
                                builder.append('\n')
                                builder.append('\n')
                            }
                        }
                    }
                    description = SpannedString(builder)
                } else {
                    description = context.getString(R.string.debug_album_art_description_failed)
                }
                // The comparison uses equals, so a text matching the current one leaves the
                // adapter alone and the list is not refreshed needlessly. When the adapter is
                // null, only the stored text changes.
                if (entry.description != description) {
                    entry.description = description
                    val adapter = entry.owner.adapter
                    adapter?.notifyDataSetChanged()
                }
                return Unit
            }
            2 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    label = 1
                    if (va.v_2.h(1000L, this) === suspended) {
                        return suspended
                    }
                }
                d5.y_2.c()
                val channel = capturedVars1 as xa.r_2
                (channel as xa.q_2).e(h5.b_2(7))
                return Unit
            }
            3 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                    // On resume the delivered result is itself the block's value and is returned
                    // unchanged. The same holds for variants 8 to 11.
                    return result
                }
                a.a_2.Q(result)
                // The check runs before label moves to 1. A context without TransactionElement
                // therefore fails on the first run and the block is never started.
                if ((capturedVars0 as va.t_2).o().u(i4.f0_2.q) == null) {
                    throw IllegalStateException("Expected a TransactionElement in the CoroutineContext but none was found.")
                }
                val block = capturedVars1 as v7.b_2
                label = 1
                val value = block.a(this)
                return if (value === suspended) suspended else value
            }
            4 -> {
                val release = capturedVars1 as v7.a_2
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                var value = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        a.a_2.Q(value)
                    } catch (e: Throwable) {
                        release.b()
                        throw e
                    }
                } else {
                    a.a_2.Q(value)
                    try {
                        val database = capturedVars0 as i4.s0_2
                        label = 1
                        value = i4.s0_2.b(database, this)
                        if (value === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        release.b()
                        throw e
                    }
                }
                try {
                    value as Set<*>
                } catch (e: Throwable) {
                    release.b()
                    throw e
                }
                // release.b() runs on every path out of this branch, exactly once each: a failure
                // during the first run, a failure delivered on resume, a result that is not a Set,
                // and normal completion.
                release.b()
                return Unit
            }
            5 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val scope = capturedVars0 as xa.r_2
                    val controller = capturedVars1 as i5.b_2
                    val listener = i5.a_2(controller, scope)
                    val tracker = controller.a
                    synchronized(tracker.c) {
                        // add returns false for a listener already in the set. Such a listener
                        // neither starts the tracker nor receives the current value again.
                        if (tracker.d.add(listener)) {
                            // First listener starts the tracker
                            if (tracker.d.size == 1) {
                                tracker.e = tracker.a()
                                d5.y_2.c()
                                Objects.toString(tracker.e)
                                tracker.c()
                            }
                            // Each newly added listener gets tracker.e at once, so a later
                            // listener sees the value computed when the first one arrived.
                            listener.a(tracker.e)
                        }
                    }
                    val controller1 = capturedVars1 as i5.b_2
                    val onClose = e5.b0_2(2, controller1, listener)
                    label = 1
                    if (v6.n_2.b(scope, onClose, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            6 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val store = capturedVars0 as AlbumArtStore
                    val dispatcher = store.dispatcher
                    val target = capturedVars1 as a2.d_2
                    val block = q_2(store, target, null, 2)
                    label = 1
                    if (va.v_2.x(dispatcher, block, this) === suspended) {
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
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val dispatcher = (capturedVars0 as AlbumArtStore).dispatcher
                    val target = capturedVars1 as h5.d_2
                    val block = DispatchedBlock(target, null, 1)
                    label = 1
                    if (va.v_2.x(dispatcher, block, this) === suspended) {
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
                    a.a_2.Q(result)
                    return result
                }
                a.a_2.Q(result)
                val block = capturedVars1 as v7.c_2
                val connection = capturedVars0 as k4.d0_2
                label = 1
                val value = block.o(connection, this)
                return if (value === suspended) suspended else value
            }
            9 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                    return result
                }
                a.a_2.Q(result)
                val block = capturedVars1 as v7.c_2
                val element = (capturedVars0 as w7.r_2).p
                label = 1
                val value = block.o(element, this)
                return if (value === suspended) suspended else value
            }
            10 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                    return result
                }
                a.a_2.Q(result)
                val block = capturedVars0 as n7.i_2
                val dao = capturedVars1 as k4.r_2
                label = 1
                val value = (block as v7.c_2).o(dao, this)
                return if (value === suspended) suspended else value
            }
            11 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                    return result
                }
                a.a_2.Q(result)
                val request = capturedVars0 as StationsRequest
                val endpoint = capturedVars1 as String
                label = 1
                val value = va.v_2.x(cb.d_2.r, StationsRequestTask(endpoint, request, null, 0), this)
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
                    a.a_2.Q(value)
                } else {
                    a.a_2.Q(value)
                    val query = fragment.mQuery
                    val options = fragment.requireStationsModel().options
                    // The saved endpoint is null when none was stored, and it is passed on as is.
                    val endpoint = (options.preferences as SharedPreferences).getString("last_endpoint", null)
                    label = 1
                    value = va.v_2.x(cb.d_2.r, StationsRequestTask(endpoint, query, null, 1), this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                when (val outcome = value as QueryResult) {
                    is QueryFailure -> {
                        val error = outcome.error
                        error.toString()
                        val builder = c6.b_2(context, 0)
                        val params = builder.r as j.e_2
                        params.c = R.drawable.ic_status_error
                        builder.B(R.string.rb_browser_url_failed)
                        params.g = error.localizedMessage
                        builder.z(R.string.title_close, null)
                        val dialog = builder.q()
                        // Any dialog still showing is dismissed first, so only the newest failure
                        // dialog is on screen and held in mDialog.
                        val previous = fragment.mDialog
                        previous?.dismiss()
                        fragment.mDialog = dialog
                    }
                    is QuerySuccess -> {
                        val uri = outcome.value
                        uri.toString()
                        val intent = Intent("android.intent.action.VIEW")
                        intent.data = uri as Uri
                        context.startActivity(intent)
                    }
                }
                return Unit
            }
            13 -> {
                val viewModel = capturedVars1 as StationsViewModel
                val status = viewModel.status
                val query = viewModel.query
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                var value = result
                val target: d0_2
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    target = capturedVars0 as g0_2
                    a.a_2.Q(value)
                } else {
                    a.a_2.Q(value)
                    Objects.toString(query.d())
                    val loading = LoadStatus(LoadState.Loading)
                    val current = status.d() as LoadStatus
                    // Status is compared with equals and set only when it differs, so observers
                    // get no repeated Loading. The same applies to Loaded below.
                    if (current != loading) {
                        status.k(loading)
                    }
                    val block = DispatchedBlock(viewModel, null, 2)
                    // The query is kept in capturedVars0 before suspending because the resumed
                    // call has only this object. The label 1 branch reads it back as the target
                    // for the loaded value.
                    capturedVars0 = query
                    label = 1
                    value = va.v_2.x(va.c0_2.a, block, this)
                    if (value === suspended) {
                        return suspended
                    }
                    target = query
                }
                target.k(value)
                val loaded = LoadStatus(LoadState.Loaded)
                val current = status.d() as LoadStatus
                if (current != loaded) {
                    status.k(loaded)
                }
                Objects.toString(query.d())
                return Unit
            }
            14 -> {
                val viewModel = capturedVars1 as StationsViewModel
                val query = capturedVars0 as StationQuery
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                var value = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(value)
                } else {
                    a.a_2.Q(value)
                    Objects.toString(query)
                    val block = q_2(viewModel, query, null, 6)
                    label = 1
                    value = va.v_2.x(va.c0_2.a, block, this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                val count = (value as Number).toLong()
                // The count goes onto the query the view model holds now, which may be a different
                // object from the captured one. With no current query the count is dropped.
                val current = viewModel.query.d() as StationQuery?
                if (current != null) {
                    current.totalCount = count
                }
                Objects.toString(query)
                return Unit
            }
            15 -> return removeEntries(result)
            16 -> {
                // This branch never suspends. label is read here as the SDK level, never as resume
                // state, and the outcome is returned directly.
                a.a_2.Q(result)
                // The date is taken before the request, so every outcome carries the time the
                // check started rather than when it finished.
                val date = Date()
                val channel = capturedVars0 as String
                val sdk = label
                // Query parameters are added in the order app_id, sdk, chan. sdk is written in
                // base 10, so SDK level 34 gives sdk=34.
                val builder = Uri.parse("https://updates.example/").buildUpon()
                    .appendPath("latest").appendQueryParameter("app_id", "YOUR_APP_ID")
                val sdkText = sdk.toString(10)
                val uri = builder.appendQueryParameter("sdk", sdkText).appendQueryParameter("chan", channel).build()
                val response = HttpJsonRequest(uri, 0L, null, 5000, 158).execute()
                val outcome: UpdateCheckResult = when (response) {
                    is HttpSuccess -> {
                        val body = response.value
                        val json = body as JSONObject
                        val update = UpdateResponse(json)
                        // An invalid body fails with the localized invalid-response text. A valid
                        // body whose status is anything but "success" fails with the server's own
                        // message.
                        if (!update.isValid()) {
                            Log.e("n", "checkForUpdate: Invalid server response: $body")
                            val message = (capturedVars1 as androidx.emoji2.text.n_2).p
                                .getString(R.string.update_check_invalid_response)
                            UpdateCheckFailed(date, message)
                        } else if (update.isValid() && update.status == "success") {
                            val data = update.data
                            // A successful reply without data still counts as success, with null
                            // info.
                            val info = if (data != null) UpdateInfo(data) else null
                            UpdateCheckSucceeded(date, info)
                        } else {
                            Log.e("n", "checkForUpdate: http request failure: $update")
                            UpdateCheckFailed(date, update.message)
                        }
                    }
                    is HttpFailure -> {
                        Log.e("n", "checkForUpdate: http request failure: $response")
                        val error = response.error
                        val localizedMessage = error.localizedMessage
                        // An exception without a localized message falls back to its class's
                        // simple name. For example, an IOException with no message yields
                        // "IOException".
                        UpdateCheckFailed(date, localizedMessage ?: error.javaClass.simpleName)
                    }
                }
                return outcome
            }
            17 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val context = capturedVars0 as ContextWrapper
                    val database = capturedVars1 as AppDatabase
                    val block = q_2(context, database, null, 9)
                    label = 1
                    if (va.v_2.x(va.c0_2.a, block, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            18 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val scope = capturedVars0 as xa.r_2
                    val flow = capturedVars1 as za.d_2
                    label = 1
                    if (flow.c(scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            19 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val collector = capturedVars0 as ya.h_2
                    val flow = capturedVars1 as za.e_2
                    label = 1
                    if (flow.s.b(collector, this) === suspended) {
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
                    a.a_2.Q(result)
                } else {
                    a.a_2.Q(result)
                    val element = capturedVars0
                    val collector = capturedVars1 as ya.h_2
                    label = 1
                    if (collector.f(element, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
