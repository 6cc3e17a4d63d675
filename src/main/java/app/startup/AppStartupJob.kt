/*
 * Fetches update information for the chosen channel and the device's SDK level, or runs that fetch
 * in the background and hands the result to the host. The kind 0 job performs the fetch and
 * returns its result. Any other kind starts a kind 0 job on the IO dispatcher, then passes the
 * result to host.onUpdateInfo inside the host's scope.
 */
package app.startup

import android.os.Build

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import software.pelvivia.android.mpd.client.MpdStandaloneApp

class AppStartupJob(private val kind: Int, private val host: UpdateChecker) {

  suspend fun run(): Any? {
    when (kind) {
      0 -> {
        val client = UpdateClient(host.context)
        val settings = MpdStandaloneApp.client
        // The testing channel is opt-in through the settings
        val channel = if (settings.preferences.getBoolean(settings.keys.useTestingChannel, false)) "testing" else "release"
        val sdkInt = Build.VERSION.SDK_INT
        return coroutineScope {
          client.fetch(channel, sdkInt)
        }
      }
      else -> {
        // The cast throws ClassCastException if the fetch returns anything other than an
        // UpdateResult.
        val info = withContext(Dispatchers.IO) { AppStartupJob(0, host).run() } as UpdateResult
        host.scope.launch { host.onUpdateInfo(info) }
        return Unit
      }
    }
  }
}
