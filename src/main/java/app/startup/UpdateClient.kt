package app.startup

import android.content.Context
import androidx.lifecycle.m0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Asks the update server for the latest version of the app for a release channel and SDK level.
 * The request is the update check of m0_2 (variant 16), which reads context for its texts.
 */
class UpdateClient(@JvmField val context: Context) {

    /**
     * Every outcome carries the time the check started. A server reply with result "success"
     * gives a success result, with null version information when it has no content; anything
     * else, and a failed request, gives a failure with a reason.
     */
    suspend fun fetch(channel: String, sdkInt: Int): UpdateResult =
        coroutineScope(m0_2(channel, sdkInt, this, null) as suspend CoroutineScope.() -> Any?) as UpdateResult
}
