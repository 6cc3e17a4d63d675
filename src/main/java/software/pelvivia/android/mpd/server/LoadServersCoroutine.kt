/*
 * Runs registry.load on the registry's updates context and suspends until it returns.
 */
package software.pelvivia.android.mpd.server

import kotlinx.coroutines.withContext

internal suspend fun loadServers(registry: ServerList, min: Long, touched: ArrayList<Any>) {
    withContext(registry.updates) { registry.load(min, touched) }
}
