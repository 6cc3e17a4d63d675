/*
 * Listens for the platform connectivity-change broadcast and passes a freshly read connectivity
 * state to the Monitor base class through updateState each time one arrives. The overrides give
 * the base class the broadcast filter and the current state.
 */
package connectivity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.ui.DispatchHolder
import observer.ChangeObserver

class ConnectivityMonitor(ctx: Context, holder: DispatchHolder) : Monitor(ctx, holder) {
    private val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Builds a new filter on every read, and it matches only the connectivity-change action.
     */
    override val intentFilter: IntentFilter?
        get() = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    override fun getState(): Any? =
        connectivityManager.readState()

    override fun handleIntent(intent: Intent) {
        // Any other action reaching this receiver is ignored.
        when (intent.action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                ChangeObserver.getInstance()
                updateState(connectivityManager.readState())
            }
        }
    }
}
