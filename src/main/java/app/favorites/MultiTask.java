/*
 * Runs one of three unrelated jobs picked by kind, with the three Object fields reused as that
 * job's inputs. Kind 0 sums a per-station favorites count into a shared counter, kind 9 refreshes
 * a server edit screen and moves focus from one view to another, and kind 10 reopens the playlist
 * name dialog with an error message. Any other kind matches no case, and run does nothing.
 */
package app.favorites;

import androidx.room.util.DBUtil;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;




import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.ui3.ActionDialogManager;
import app.ui3.UniquePlaylistSaver;



import app.ui2.ActionModeFragment;
import app.ui2.ServerEditFragment;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.RadioStation;

import app.db.server.FavoriteUri;
import app.db.server.MpdUri;



public final class MultiTask implements Runnable {
    public final int kind;
    public final Object parent;
    public final Object runnable;
    public final Object target;

    public MultiTask(Object parent, Object runnable, Object target, int kind) {
        this.kind = kind;
        this.parent = parent;
        this.runnable = runnable;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // The counter is an IntRef shared with whoever built the task, so the sum is
                    // read from it after run returns; it is added to and never reset, so its
                    // starting value carries over.
                    Iterable stations = (List) parent;
                    Ref.IntRef counter = (Ref.IntRef) runnable;
                    app.db.server.FavoritesRepository favoriteDao = (app.db.server.FavoritesRepository) target;
                    Iterator iterator = stations.iterator();
                    while (iterator.hasNext()) {
                        // Each element must be a RadioStation, or the cast throws.
                        MpdObject radio = (RadioStation) iterator.next();
                        int count = counter.element;
                        MpdUri mpdUri = radio.getFavoritesUri();
                        Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
                        FavoriteUri spec = new FavoriteUri(mpdUri);
                        favoriteDao.getClass();
                        // Each station's count is added to the running total; for example, a start
                        // of 0 and results of 1, 0 and 2 leave counter.element at 3.
                        counter.element = ((Number) DBUtil.performBlocking(favoriteDao.database, false, true, new ActionDispatcher2(28, favoriteDao, spec))).intValue() + count;
                    }
                    return;
                }
            case 9:
                {
                    ActionModeFragment fragment = (ServerEditFragment) parent;
                    View btnMale = (View) runnable;
                    View btnFemale = (View) target;
                    int mode = ServerEditFragment.defaultMode;
                    if (fragment.active) {
                        fragment.callbacks.onRefresh();
                        // findFocus gives the focused view inside btnMale's hierarchy, or null;
                        // that focus is cleared before btnFemale requests focus and is clicked,
                        // and all of this happens only while the fragment is active.
                        View focused = btnMale.findFocus();
                        if (focused != null) {
                            focused.clearFocus();
                        }
                        btnFemale.requestFocus();
                        btnFemale.performClick();
                    }
                    return;
                }
            case 10:
                {
                    ActionDialogManager actionDialogManager = (ActionDialogManager) parent;
                    String name = (String) runnable;
                    UniquePlaylistSaver orig = (UniquePlaylistSaver) target;
                    // The new saver is rebuilt from the old one's nextCallback and playlists, so
                    // the reopened dialog keeps the same continuation and playlist list while
                    // showing the given name with the playlist_name_exists message.
                    actionDialogManager.showPlaylistNameDialog(name, new UniquePlaylistSaver(actionDialogManager, orig.nextCallback, orig.playlists), R.string.playlist_name_exists);
                    return;
                }
        }
    }
}
