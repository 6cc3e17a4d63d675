/*
 * Converts directory listing entries into Directory or File items, skipping playlist entries, and
 * sends actions to a root directory item.
 */
package software.pelvivia.android.mpd.data;

import app.ui2.DelegatingPaneHost;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;

public class FsItemType extends ListItemType {
    @Override // software.pelvivia.android.mpd.data.ListItemType
    public final MpdObject convert(Object obj) {
        if (obj instanceof Command.DirList.DirEntry) {
            Command.DirList.DirEntry dirEntry = (Command.DirList.DirEntry) obj;
            // Playlist entries and objects that are not DirEntry give null. The class is picked by
            // isDirectory and built by reflection through its MpdName constructor from the entry's
            // path.
            if (!dirEntry.isPlaylist()) {
                try {
                    FSItem item = (FSItem) (dirEntry.isDirectory() ? Directory.class : File.class)
                            .getConstructor(MpdName.class)
                            .newInstance(new MpdName(dirEntry.getPath()));
                    // Only files get track info, while every built item gets the last-modified
                    // value.
                    if (dirEntry.isFile()) {
                        ((File) item).setTrackInfo(dirEntry.getTrackInfo());
                    }
                    item.setLastModified(dirEntry.getLastModified());
                    return item;
                } catch (Exception e) {
                    FsItemType meta = FSItem.meta;
                    this.itemClass.getSimpleName();
                    return null;
                }
            }
        }
        return null;
    }

    @Override // software.pelvivia.android.mpd.data.ListItemType
    public final boolean invokeAction(DelegatingPaneHost delegatingPaneHost, int actionId) {
        // Actions go to a new Directory for "/", whatever list is showing.
        return new Directory("/").invokeAction(delegatingPaneHost, actionId);
    }
}
