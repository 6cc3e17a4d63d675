package app.favorites

import app.lists.ListCache
import app.radio.list.SearchViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lc.LoadFailure
import lc.LoadSuccess
import radio.data.StationResults
import radio.state.ListState
import software.pelvivia.android.mpd.data.LoadState
import software.pelvivia.android.mpd.server.ServerInfo
import software.pelvivia.android.mpd.server.ServerList

/**
 * A coroutine body chosen by [kind], for callers that launch it as a plain block:
 * kind 4 runs the station search of a [SearchViewModel], kind 7 reloads a [ServerList] from the
 * database (after the legacy migration). The continuation argument is unused; launch gives its own.
 */
class DispatchingContinuation(
    private val target: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        (suspend { run() }).startCoroutineUninterceptedOrReturn(completion)

    private suspend fun run() {
        when (kind) {
            4 -> {
                val model = target as SearchViewModel
                model.filterState.value = ListState(LoadState.Loading)
                // The directory server is the one the settings saved last, else the one set in the
                // settings; without one the load fails and the failure is shown.
                val endpoint = model.pageLoader?.prefs?.getString("last_endpoint", null)
                    ?: software.pelvivia.android.mpd.client.MpdStandaloneApp.client.run { prefs.getString(keys.stationServer, null) }
                when (val result = ListCache.load(endpoint, model.getQuery())) {
                    is LoadSuccess -> {
                        model.stationsResult.value = result.data as StationResults
                        model.filterState.value = ListState(LoadState.Loaded)
                    }
                    is LoadFailure -> {
                        val state = ListState(LoadState.Failed)
                        state.message = result.cause.localizedMessage ?: result.cause.toString()
                        model.filterState.value = state
                    }
                }
            }

            else -> {
                val serverList = target as ServerList
                // The rows are read off the main thread, as at start (BackgroundJob kind 7); the
                // list is replaced and Loaded is set back on the list's scope.
                @Suppress("UNCHECKED_CAST")
                val loaded = withContext(Dispatchers.IO, BackgroundJob(
                    serverList, null, 7) as suspend CoroutineScope.() -> Any?) as List<ServerInfo>
                synchronized(serverList.servers) {
                    serverList.servers.clear()
                    serverList.servers.addAll(loaded)
                }
                serverList.setState(software.pelvivia.android.mpd.server.ServerState.Loaded)
            }
        }
    }
}
