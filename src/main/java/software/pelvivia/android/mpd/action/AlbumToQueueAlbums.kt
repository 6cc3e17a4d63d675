/*
 * Loads albums narrowed by the owner's preset random-album filter: the load command goes through
 * prepareFilterableCommand, which adds that filter to Filterable commands unless the tag is any,
 * before base preparation runs.
 */
package software.pelvivia.android.mpd.action

import actions.PresetRandomAlbumActionSet

import software.pelvivia.android.mpd.data.Albums
import software.pelvivia.android.mpd.server.Command
import app.db.server.MpdTag

class AlbumToQueueAlbums(val owner: PresetRandomAlbumActionSet) : Albums() {
    override fun getLoadCommand(): Command {
        return prepareFilterableCommand(super.getLoadCommand())
    }

    override fun prepareFilterableCommand(command: Command): Command {
        val tf = owner.presetRandomAlbum.filter

        if (tf.filterTag != MpdTag.any) {
            (command as? Command.Filterable)?.addFilter(tf.toMpdFilter())
        }

        return super.prepareFilterableCommand(command)
    }
}
