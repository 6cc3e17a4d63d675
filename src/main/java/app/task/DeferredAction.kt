/*
 * Wraps several kinds of deferred work in one Runnable, where the action code picks the branch and
 * the untyped target and result are cast to whatever that branch expects. A code paired with the
 * wrong types fails with ClassCastException when run, and any code outside 0 to 3 goes to the
 * subscriber-notification branch.
 */
package app.task

import app.callbacks.u_2
import android.content.Intent
import android.content.IntentSender
import android.widget.ScrollView
import app.events.Dispatcher
import app.events.Subscriber
import app.streaming.HttpStreamingFragment
import app.tasks.Callback
import app.tasks.TaskHolder
import app.task.k
import f.e_2
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

/** Runs one of several deferred actions, selected by [action]. */
class DeferredAction(val index: Int, val action: Int, val target: Any?, val result: Any?) : Runnable {

    /**
     * Builds a scroll action that stores the fragment as target, the view as result and the
     * vertical scroll offset in index.
     */
    constructor(fragment: HttpStreamingFragment, view: ScrollView, index: Int) : this(index, ACTION_SCROLL, fragment, view)

    @Suppress("UNCHECKED_CAST")
    override fun run() {

        when (action) {
            ACTION_ACTIVITY_RESULT -> {
                // Delivers a synchronous result for the request code, or keeps it pending if no callback is registered
                val registry = target as k
                val value = (result as u_2).p as Serializable?
                val key = registry.a.get(index) as String?
                if (key != null) {
                    val entry = registry.e.get(key) as e_2?
                    if (entry?.a == null) {
                        registry.g.remove(key)
                        registry.f.put(key, value)
                    } else {
                        val callback = entry.a
                        // The callback runs only if the key was still in d, so each key is
                        // delivered at most once.
                        if (registry.d.remove(key)) {
                            callback.f(value)
                        }
                    }
                }
            }
            ACTION_INTENTSENDER_FAILURE -> {
                val registry = target as k
                val ise = result as IntentSender.SendIntentException
                registry.a(index, 0,
                    Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", ise))
            }
            ACTION_CALLBACK -> ((target as TaskHolder<Any?>).callback as Callback).taskCompleted(index, result)
            ACTION_SCROLL -> {
                val fragment = target as HttpStreamingFragment
                val view = result as ScrollView
                if (!fragment.isRemoving) {
                    view.scrollTo(0, index)
                }
            }
            else -> {
                val dispatcher = result as Dispatcher
                // Removed subscribers are skipped, and an index of -1 means no value is passed to
                // the sink before dispatch.
                for (sub in target as CopyOnWriteArraySet<Subscriber>) if (!sub.removed) {
                    if (index != -1) sub.sink.accept(index)
                    sub.notified = true
                    dispatcher.dispatch(sub.item)
                }
            }
        }
    }

    companion object {
        const val ACTION_ACTIVITY_RESULT = 0
        const val ACTION_INTENTSENDER_FAILURE = 1
        const val ACTION_CALLBACK = 2
        const val ACTION_SCROLL = 3
    }
}
