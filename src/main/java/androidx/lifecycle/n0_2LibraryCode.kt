// Code cut from n0_2.kt as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// n0_2.kt, first commit lines 59-66
    constructor(mutex: db.c_2, block: SuspendBlock, completion: l7.c_2) : super(2, completion) {
        // In kind 0 the mutex is kept in fourth and the block in third, and first and second stay
        // free for suspended locals.
        kind = 0
        fourth = mutex
        third = block
    }


// n0_2.kt, first commit lines 100-110
            0 -> return n0_2(fourth as db.c_2, third as SuspendBlock, completion)
            1 -> {
                val copy = n0_2(second as i4.v_2, third as va.g_2, fourth as m0_2, completion, 1)
                copy.first = value
                return copy
            }
            2 -> {
                val copy = n0_2(second as i4.s0_2, third as IntArray, fourth as Array<String>, completion, 2)
                copy.first = value
                return copy
            }

// n0_2.kt, first commit lines 123-138
            0 -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
            1 -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
            2 -> {
                (n(p1 as ya.h_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
                // The q call's result is discarded here because kind 2 never finishes normally.
                // Its q either throws or ends by handing an observer to the notifications and
                // returning the suspension marker, so this branch always reports suspended.
                return m7.a_2.COROUTINE_SUSPENDED
            }
            3 -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
            4 -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
            5 -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
            6 -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
            7 -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
            8 -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)
            else -> return (n(p1 as va.t_2, p2 as l7.c_2) as n0_2).q(h7.t_2.a)

// n0_2.kt, first commit lines 145-320
            0 -> {
                // Runs the block inside coroutineScope while holding the mutex.
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                val state = label
                lateinit var mutex: db.a_2
                run locked@{
                    val block: SuspendBlock
                    if (state != 0) {
                        if (state != 1) {
                            if (state != 2) {
                                // Any label other than the ones this kind sets means q was resumed
                                // out of order. The same check guards every kind.
                                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                            }
                            mutex = first as db.a_2
                            try {
                                a.a_2.Q(value)
                                return@locked
                            } catch (e: Throwable) {
                                mutex.a(null)
                                throw e
                            }
                        }
                        block = second as SuspendBlock
                        mutex = first as db.a_2
                        a.a_2.Q(value)
                    } else {
                        a.a_2.Q(value)
                        val lockable = fourth as db.c_2
                        mutex = lockable
                        block = third as SuspendBlock
                        first = mutex
                        second = block
                        label = 1
                        // The label is set to 1 and the mutex and block are stored in first and
                        // second before lockable.f is tried. A suspended lock call then resumes
                        // into the state 1 branch with both values restored.
                        if (lockable.f(this) === suspended) {
                            return suspended
                        }
                    }
                    val scopeResult: Any?
                    try {
                        val body = m0_2(block, null, 0)
                        first = mutex
                        // From here on, the state 2 path needs only the mutex, so the block
                        // reference is dropped. Resuming at state 2 reads only first.
                        second = null
                        label = 2
                        scopeResult = va.v_2.g(body, this)
                    } catch (e: Throwable) {
                        // The mutex is released on each way out: a throw while starting the body,
                        // a throw on resume at state 2, and normal completion below. A later
                        // caller waiting on the same mutex depends on that release.
                        mutex.a(null)
                        throw e
                    }
                    if (scopeResult === suspended) {
                        return suspended
                    }
                }
                // This is reached only after the body has finished, either at once or after a
                // resume at state 2. It is never reached while the body is still suspended.
                mutex.a(null)
                return h7.t_2.a
            }
            1 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                val state = label
                val continuation: l7.c_2
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    continuation = first as l7.c_2
                    a.a_2.Q(value)
                } else {
                    a.a_2.Q(value)
                    val element = (first as va.t_2).o().u(l7.d_2.p)
                    w7.i_2.b(element)
                    val interceptor = element as l7.e_2
                    val database = second as i4.v_2
                    val transactionElement = i4.f0_2(interceptor)
                    val context = y4.a_2.Z(interceptor as l7.a_2, transactionElement)
                    val threadLocal = database.i
                    // The block runs in a context that joins the interceptor taken from the
                    // caller's scope, a transaction element wrapping it, and an element built from
                    // database.i. Its result is passed to the stored continuation rather than
                    // returned.
                    val transactionContext = context.r(ab.w_2(context, threadLocal))
                    continuation = third as va.g_2
                    val block = fourth as m0_2
                    first = continuation
                    label = 1
                    value = va.v_2.x(transactionContext, block, this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                continuation.g(value)
                return h7.t_2.a
            }
            2 -> {
                // Emits to the collector on invalidation of the observed tables.
                val tableIds = third as IntArray
                val tracker = second as i4.s0_2
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                val state = label
                lateinit var collector: ya.h_2
                run observe@{
                    run resumed@{
                        if (state != 0) {
                            if (state != 1) {
                                if (state != 2) {
                                    if (state != 3) {
                                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                                    }
                                    try {
                                        a.a_2.Q(value)
                                        throw androidx.fragment.app.i0_2(0)
                                    } catch (e: Throwable) {
                                        // Every failure after tracker.h.a has accepted tableIds
                                        // hands them back through tracker.h.b, so the ids are not
                                        // left counted when the block throws.
                                        tracker.h.b(tableIds)
                                        throw e
                                    }
                                }
                                collector = first as ya.h_2
                                a.a_2.Q(value)
                                return@resumed
                            }
                            collector = first as ya.h_2
                            a.a_2.Q(value)
                        } else {
                            a.a_2.Q(value)
                            collector = first as ya.h_2
                            // If tracker.h.a reports no change for these table ids, the database
                            // and transaction steps are skipped and the observer is registered
                            // straight away.
                            if (!tracker.h.a(tableIds)) {
                                return@observe
                            }
                            val database = tracker.a_3
                            first = collector
                            label = 1
                            val context: Any? = e5.z_2.x(database, false, this)
                            if (context === suspended) {
                                return suspended
                            }
                            value = context
                        }
                        val transactionContext = value as l7.h_2
                        val block = InvalidationBlock(tracker, null, 1)
                        first = collector
                        label = 2
                        if (va.v_2.x(transactionContext, block, this) === suspended) {
                            return suspended
                        }
                    }
                }
                try {
                    val flag = w7.r_2()
                    val notifications = tracker.i
                    val observer = i4.l0_2(flag, collector, fourth as Array<String>, tableIds)
                    first = null
                    // Label 3 is the last state. A resume here only runs the rethrow path at the
                    // top of this branch, which also releases the table ids.
                    label = 3
                    notifications.B(observer, this)
                    return suspended
                } catch (e: Throwable) {
                    tracker.h.b(tableIds)
                    throw e
                }
            }

// n0_2.kt, first commit lines 482-530
            5 -> {
                val spec = second as l5.s_2
                val worker = first as d5.x_2
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        // State 2 is the resume after awaiting the setForegroundAsync future. Its
                        // value is returned as the result.
                        a.a_2.Q(value)
                        return value
                    }
                    a.a_2.Q(value)
                } else {
                    a.a_2.Q(value)
                    val future = worker.a()
                    label = 1
                    value = e5.n0_2.a(future, worker, this)
                    if (value === suspended) {
                        value = suspended
                        return value
                    }
                }
                val info = value as d5.o_2?
                if (info == null) {
                    val message = "Worker was marked important (" + spec.c + ") but did not provide ForegroundInfo"
                    throw IllegalStateException(message)
                }
                val tag = m5.n_2.a
                d5.y_2.c().javaClass
                val updater = third as m5.p_2
                val context = fourth as Context
                val id: UUID = worker.b.a
                // The foreground update for this worker's id is wrapped in a future named
                // setForegroundAsync, and the label is set to 2 before waiting on it.
                val future = y4.a_2.s(updater.a.q as i4.g0_2, "setForegroundAsync", m5.o_2(updater, id, info, context))
                label = 2
                value = uc.f1_2.b(future, this)
                if (value !== suspended) {
                    return value
                }
                value = suspended
                return value
            }
            6 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED

// n0_2.kt, first commit lines 563-620
                    a.a_2.Q(value)
                    val worker = first as ConstraintTrackingWorker
                    val delegate = second as d5.x_2
                    val tracker = third as fc.k0_2
                    val spec = fourth as l5.s_2
                    label = 1
                    value = ConstraintTrackingWorker.e(worker, delegate, tracker, spec, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                // ConstraintTrackingWorker.e's result is returned as is, including the suspension
                // marker.
                return value
            }
            8 -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(value)
                } else {
                    a.a_2.Q(value)
                    val dispatcher = (first as ServerList).dispatcher
                    // The block runs on the dispatcher taken from the ServerList, and its outcome
                    // is handled back here.
                    val block = SuspendBlock(fourth as v7.a_2, null, 6)
                    label = 1
                    value = va.v_2.x(dispatcher, block, this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                val outcome = (value as h7.k).p
                val onSuccess = second as v7.b_2
                val onFailure = third as v7.b_2
                // h7.k.a yields the failure of the outcome, or null. Exactly one of the two
                // callbacks runs.
                val error = h7.k.a(outcome)
                if (error == null) {
                    onSuccess.a(outcome)
                } else {
                    onFailure.a(error)
                }
                return h7.t_2.a
            }
            else -> {
                val suspended = m7.a_2.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.Q(value)
                } else {
                    a.a_2.Q(value)

// n0_2.kt: kind 3 (AlbumArtDebugFragment debug lookup), with the imports only it uses. An app
// kind parked until its owner compiles; put back then: kind 3 needs lambdas.ResultCallback,
// notifications.Severity and AlbumArtDebugFragment members. Kind 4 (RadioUrlLoader station
// fetch) went back into n0_2.kt; kinds 8 and 9 stay there.
// imports
import app.albumart.AlbumArtDebugFragment
import app.albumart.AlbumArtManager
import app.albumart.AlbumArtRequest
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import lambdas.ResultCallback
import notifications.Severity
import software.pelvivia.android.mpd.R
import java.util.Objects
// create
            3 -> return n0_2(second as String, third as AlbumArtDebugFragment, fourth as AlbumArtManager, completion, 3)
// invoke
            3 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as n0_2).q(Unit)
// q
            3 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val state = label
                val fragment: AlbumArtDebugFragment
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    fragment = first as AlbumArtDebugFragment
                    throwOnFailure(value)
                } else {
                    throwOnFailure(value)
                    val tag = AlbumArtDebugFragment.TAG
                    val uri = second as String
                    fragment = third as AlbumArtDebugFragment
                    val manager = fourth as AlbumArtManager
                    first = fragment
                    label = 1
                    value = manager.requestLog.findRequests(uri, this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                val requests = value as List<*>?
                val entries = fragment.pendingEntries
                // Once the lookup finishes, nothing is done if the view is not created yet or the
                // fragment has no context. The result is dropped.
                if (fragment.viewCreated) {
                    val context = fragment.context
                    if (context != null) {
                        Objects.toString(requests)
                        val description: CharSequence
                        if (requests != null) {
                            val builder = SpannableStringBuilder()
                            if (requests.isEmpty()) {
                                builder.append(context.getString(R.string.debug_album_art_description_no_requests_made))
                            } else {
                                // Requests are separated by one blank line, with no separator
                                // after the last. For example, 3 requests give 2 separators of
                                // "\n\n". A null list means the lookup failed, and an empty list
                                // means no requests were made; each gets its own text.
                                val lastIndex = requests.size - 1
                                requests.forEachIndexed { index, request ->
                                    builder.append((request as AlbumArtRequest).describe(context))
                                    if (index < lastIndex) {
                                        builder.append('\n')
                                        builder.append('\n')
                                    }
                                }
                            }
                            description = SpannedString(builder)
                        } else {
                            description = context.getString(R.string.debug_album_art_description_failed)
                        }
                        fragment.setDescription(description)
                        for (entry in entries) {
                            entry.invalidated = true
                        }
                        // Old entries are marked invalidated and cleared before the callback
                        // refills the same list. Any holder of an old entry can see it is stale.
                        entries.clear()
                        val callback: Function1<Any?, Any?> = ResultCallback(4, requests, fragment)
                        val client = fragment.findClient()
                        val manager = client?.albumArt
                        // If there is no client manager or the callback yields null, an error is
                        // shown. The adapter is still updated below, possibly with an empty list.
                        if (manager == null || callback.invoke(manager) == null) {
                            fragment.messages.show(Severity.Error, R.string.debug_album_art_internal_error)
                        }
                        val adapter = fragment.adapter
                        adapter.entries = entries
                        adapter.h()
                        // The text view and the list view are always set opposite to each other,
                        // so exactly one is visible.
                        fragment.textView.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
                        fragment.listView.visibility = if (!entries.isEmpty()) View.VISIBLE else View.GONE
                    }
                }
                return Unit
            }
