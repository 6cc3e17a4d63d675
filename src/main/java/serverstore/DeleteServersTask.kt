package serverstore

import kotlinx.coroutines.CoroutineScope
import software.pelvivia.android.mpd.server.ServerList

/**
 * Deletes the servers with the given ids from the database, one row at a time, and returns one
 * outcome per id in the same order: the id when its row was deleted, the failure otherwise. The
 * presets of a deleted server go with it (their foreign key cascades).
 */
class DeleteServersTask(
    private val serverIds: List<*>,
    private val serverList: ServerList,
) : suspend (CoroutineScope) -> List<Result<Long>> {

    override suspend fun invoke(scope: CoroutineScope): List<Result<Long>> {
        val db = serverList.database.openHelper.writableDatabase
        return serverIds.map { id ->
            runCatching {
                val serverId = (id as Number).toLong()
                val deleted = db.delete("server", "uid = ?", arrayOf<Any>(serverId))
                check(deleted > 0) { "No server row with uid $serverId" }
                serverId
            }
        }
    }
}
