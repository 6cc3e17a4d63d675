/*
 * Checks a new playlist name against the known playlists before saving. An empty name is ignored.
 * Each playlist is compared case-insensitively by the first of its MPD names. A name that matches
 * none is forwarded to the next listener, while a match shows a warning and posts a MultiTask to
 * the main thread.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;

import actions.ActionContext;
import app.favorites.MultiTask;
import app.status.StatusMessageType;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Playlists;
import software.pelvivia.android.mpd.server.Command;

public final class UniquePlaylistSaver implements PlaylistSaveListener {

    public final Playlists playlists;
    public final ActionDialogManager host;
    public final PlaylistSaveListener nextCallback;

    public UniquePlaylistSaver(ActionDialogManager host, PlaylistSaveListener playlistListener, Playlists playlists) {
        this.host = host;
        this.nextCallback = playlistListener;
        this.playlists = playlists;
    }

    @Override
    public final void onSave(String playlistName, Command.QueueSave.SaveMode saveMode, boolean shuffleQuery) {
        Intrinsics.checkNotNullParameter(playlistName, "playlistName");
        Intrinsics.checkNotNullParameter(saveMode, "saveMode");
        if (playlistName.length() == 0) {
            return;
        }

        String name = playlistName;
        Playlists selection = this.playlists;
        if (name.length() != 0) {
            Iterator iterator = selection.getList().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    // No playlist with that name yet
                    this.nextCallback.onSave(playlistName, saveMode, true);
                    return;
                }
                MpdObject result = (MpdObject) iterator.next();

                String searchTerm = result.getMpdName().first();
                boolean ignoreCase = true;

                // For example, an existing playlist named "Rock" matches a typed "rock".
                boolean matches = StringsKt.equals(searchTerm, name, ignoreCase);
                if (matches) {
                    ActionDialogManager host = this.host;
                    ((ActionContext) host.actionContext).showStatus(StatusMessageType.Warning, R.string.playlist_new_already_exists, new Object[]{playlistName});
                    break;
                }
            }
        }
        // Reached only after a match, because the no-match path returns inside the loop.
        ActionDialogManager manager = this.host;
        Looper looper = Looper.getMainLooper();
        // A Handler on the main looper runs the task later on the main thread, after onSave has
        // returned.
        Handler handler = new Handler(looper);
        MultiTask task = new MultiTask(manager, playlistName, UniquePlaylistSaver.this, 10);
        handler.post(task);
    }
}
