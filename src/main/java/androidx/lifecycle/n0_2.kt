/*
 * Runs one of three suspend blocks chosen by kind. Kind 4 fetches a station request on
 * Dispatchers.Default, then saves or rejects the first station and moves the loader to its next
 * request. Kind 8, and every other kind, run a block on a given dispatcher and pass its outcome to
 * a success or a failure callback. invoke calls create to get a fresh instance with label 0 and
 * runs q on it with Unit; invokeSuspend re-enters q with the resumed value. In q, label 0 starts
 * withContext and returns COROUTINE_SUSPENDED if it suspends, and label 1 continues from the
 * resumed value, with first to fourth carrying captured values between the two states.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package androidx.lifecycle

import android.content.Context
import android.net.Uri
import app.radio.RadioUrlLoader
import kotlinx.coroutines.Dispatchers
import app.backup.LogTags
import app.radio.SaveStationsTask
import app.radio.StationInfo
import lc.LoadFailure
import lc.LoadResult
import lc.LoadSuccess
import widget.WidgetHelpers
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import radio.data.StationItem
import radio.data.StationResults
import radio.data.StationsRequest
import java.util.Collections
import app.favorites.BackgroundJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import software.pelvivia.android.mpd.db.AppDatabase
import software.pelvivia.android.mpd.server.ServerList
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Several suspend blocks sharing one class; [kind] selects the block and
 * [first] to [fourth] hold its captured values and suspended locals.
 */
class n0_2 : kotlin.coroutines.jvm.internal.SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * State of q: 0 before the withContext call and 1 after it; q throws IllegalStateException for
     * any other value.
     */
    @JvmField
    var label: Int = 0

    /**
     * Fixed at construction and read by create, invoke and q; kinds 4 and 8 have their own
     * branches, and every other value takes the else branch.
     */
    @JvmField
    val kind: Int

    /**
     * Kind 4 reads it as a String and passes it with third into the fetch block, kind 8 as the
     * Function0 wrapped in BackgroundJob, and the else branch as a Function1 passed with the
     * database.
     */
    @JvmField
    val fourth: Any?

    @JvmField
    val third: Any?

    @JvmField
    var first: Any? = null

    /**
     * Kind 4 reads it as the requested url, kind 8 as the success callback and the else branch as
     * the failure callback.
     */
    @JvmField
    var second: Any? = null

    /**
     * create uses this form, so a new instance keeps the same captures while label starts again at
     * 0.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        completion: Continuation<Any?>?,
        kind: Int
    ) : super(2, completion) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * This form leaves first null; kind 3 uses it for its own suspended local.
     */
    constructor(second: Any?, third: Any?, fourth: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Builds a fresh instance of the same kind from the captured fields, with label 0. The
     * incoming value is ignored.
     */
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        // The unchecked cast lets completion become the parent continuation that super(2,
        // completion) stores.
        val completion = continuation as Continuation<Any?>
        when (kind) {
            // Kind 4 casts first to the loader, second to the url, third to the request and fourth
            // to a String.
            4 -> return n0_2(first as RadioUrlLoader, second as String, third as StationsRequest, fourth as String, completion, 4)
            8 -> return n0_2(first as ServerList, second as Function1<Any?, Any?>, third as Function1<Any?, Any?>, fourth as Function0<Any?>, completion, 8)
            else -> return n0_2(first as Function1<Any?, Any?>, second as Function1<Any?, Any?>, third as AppDatabase, fourth as Function1<Any?, Any?>, completion, 9)
        }
    }

    /**
     * Each call builds a new instance, so separate runs never share label; q is then run directly
     * with Unit, which throwOnFailure lets through.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            4 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as n0_2).q(Unit)
            8 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as n0_2).q(Unit)
            else -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as n0_2).q(Unit)
        }
    }

    /**
     * Re-entry after withContext resumes; a failed result reaches q as a Result.Failure and is
     * rethrown by throwOnFailure.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? = q(result.value)

    // Rethrows the failure that a resumed result carries.
    private fun throwOnFailure(value: Any?) {
        if (value is Result.Failure) throw value.exception
    }

    fun q(result: Any?): Any? {
        var value = result
        when (kind) {
            4 -> {
                val url = second as String
                val loader = first as RadioUrlLoader
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        // Only labels 0 and 1 exist, so any other label means the state machine
                        // was resumed out of order.
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On resume, value is the LoadResult produced by the fetch, unless it is a
                    // failure, which is rethrown here.
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
                    val dispatcher = Dispatchers.Default
                    // The fetch runs on Dispatchers.Default. Only the parsing of its LoadResult happens
                    // after the resume.
                    val fetch = m0_2(third as StationsRequest, fourth as String, null, 11)
                    // The label is set before the call starts, so a later resume enters state 1
                    // instead of starting the fetch again.
                    label = 1
                    // Runs the block with this as its completion; if withContext finishes without
                    // suspending, the LoadResult comes back directly and parsing continues in the
                    // same call.
                    value = suspend { withContext(dispatcher, fetch as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                // Both the direct path and the resumed path reach here holding the LoadResult.
                val loadResult = value as LoadResult
                if (loadResult is LoadSuccess) {
                    val items = (loadResult.data as StationResults).results
                    val station: StationInfo?
                    if (!items.isEmpty()) {
                        // Only the first result is used. For results [A, B], only A is converted;
                        // station stays null when the list is empty or A is not a StationItem.
                        val candidate = items[0]
                        val item: StationItem? = if (candidate is StationItem) candidate else null
                        station = if (item != null) item.toStation() else null
                    } else {
                        station = null
                    }
                    val cursor = loadResult.cursor
                    val logTag = LogTags.tag
                    // Cleared before the save is submitted and before startNextRequest, so the
                    // next request can start.
                    loader.requestRunning = false
                    if (station != null) {
                        val uri: Uri? = station.streamUri
                        // The station is saved only when its uri string equals the requested url.
                        // A null uri never matches. Otherwise the url is marked false in jobs.
                        if (url == (if (uri != null) uri.toString() else null)) {
                            val store = loader.host
                            val list = Collections.singletonList(station)
                            // The task gets the store, its database helper, a one-element list and
                            // the loader itself.
                            val task = SaveStationsTask(store, store.getDatabaseHelper(), list, loader)
                            // The task is added to store.pendingTasks under a lock on that list,
                            // before it is submitted.
                            synchronized(store.pendingTasks) {
                                store.pendingTasks.add(task)
                            }
                            val app = MpdStandaloneApp.instance
                            // The task is handed to the executor, so q returns without waiting for
                            // the save to finish.
                            WidgetHelpers.getTaskExecutor().execute(task)
                        } else {
                            loader.jobs.put(url, false)
                        }
                    } else {
                        loader.jobs.put(url, false)
                    }
                    val app = MpdStandaloneApp.instance
                    val settings = WidgetHelpers.getClient()
                    // On success the cursor from the result is stored as the station server. On
                    // failure below, it is cleared to null. In both cases requestRunning is cleared
                    // before the next request starts.
                    settings.setString(settings.keys.stationServer, cursor)
                    loader.startNextRequest()
                } else {
                    if (loadResult !is LoadFailure) {
                        // Only LoadSuccess and LoadFailure are handled; any other LoadResult fails
                        // the coroutine.
                        throw NoWhenBranchMatchedException()
                    }
                    loadResult.cause.localizedMessage
                    val logTag = LogTags.tag
                    val app = MpdStandaloneApp.instance
                    val settings = WidgetHelpers.getClient()
                    settings.setString(settings.keys.stationServer, null)
                    loader.requestRunning = false
                    // As with a rejected station, the url is recorded as false before
                    // startNextRequest runs.
                    loader.jobs.put(url, false)
                    loader.startNextRequest()
                }
                // Unit is the block's result, which reaches the caller of invoke or the parent
                // completion.
                return Unit
            }
            8 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
                    // The block runs on the ServerList's updates dispatcher, with the Function0
                    // from fourth wrapped in BackgroundJob.
                    val dispatcher = (first as ServerList).updates
                    val block = BackgroundJob(fourth as Function0<Any?>, null, 6)
                    label = 1
                    value = suspend { withContext(dispatcher, block as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                val outcome = value
                val onSuccess = second as Function1<Any?, Any?>
                val onFailure = third as Function1<Any?, Any?>
                // The outcome holds either the value or its failure. Exactly one of the two
                // callbacks runs.
                val error = (outcome as? Result.Failure)?.exception
                // Example: an outcome of "ok" calls onSuccess("ok"), while Result.Failure(e) calls
                // onFailure(e).
                if (error == null) {
                    onSuccess.invoke(outcome)
                } else {
                    onFailure.invoke(error)
                }
                return Unit
            }
            else -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
                    // Here the block runs on AppDatabase.dispatcher with the database and fourth
                    // as inputs, and the callbacks are first and second instead of kind 8's second
                    // and third.
                    val dispatcher = AppDatabase.dispatcher
                    val block = q_2(third as AppDatabase, fourth as Function1<Any?, Any?>, null, 8)
                    label = 1
                    value = suspend { withContext(dispatcher, block as suspend CoroutineScope.() -> Any?) }.startCoroutineUninterceptedOrReturn(this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                val outcome = value
                val onSuccess = first as Function1<Any?, Any?>
                val onFailure = second as Function1<Any?, Any?>
                // A null error means the block finished normally, so onSuccess gets the raw
                // outcome; otherwise only onFailure runs, with the exception.
                val error = (outcome as? Result.Failure)?.exception
                if (error == null) {
                    onSuccess.invoke(outcome)
                } else {
                    onFailure.invoke(error)
                }
                return Unit
            }
        }
    }
}
