package app.albumart

import android.os.Looper
import app.ui.DispatchHolder
import kotlinx.coroutines.withContext

internal suspend fun runServiceConnect(
    playerHolder: MpdConnection,
    statusSource: FastScrollHost,
    connectionSource: MpdListItem2,
    looper: Looper,
    serviceHolder: AlbumArtCache2
) {
    val dispatchHolder = DispatchHolder(playerHolder, statusSource, connectionSource, looper)
    // The handler message is queued before attach, and attach runs on the cache's own dispatcher.
    dispatchHolder.handler.sendEmptyMessage(2)
    withContext(serviceHolder.dispatcher) {
        serviceHolder.attach(dispatchHolder)
    }
}
