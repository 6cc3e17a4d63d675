/*
 * Forwards load and refresh notifications of an MpdObject to one receiver. The receiver's class
 * depends on kind: 0 TrackMenu, 1 PlaylistsAdapter, 2 a weak reference to an MpdObjectFragment, 3
 * NavigationFragment, 4 PlaylistDetailsFragment, 5 QueueItemDialogFragment. onLoaded and
 * onRefreshed each switch on kind. Kind 3 reacts only to loads and kind 5 only to refreshes, while
 * kind 4 routes loads into onRefreshed.
 */
package actions;

import app.ui.NavigationItem;
import app.adapter.PlaylistsAdapter;
import app.common.UserAgent;
import app.ui2.MpdObjectFragment;
import app.ui2.NavigationFragment;
import app.ui2.PlaylistDetailsFragment;
import app.ui2.QueueItemDialogFragment;

import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import software.pelvivia.android.mpd.data.MainThreadObserver;
import software.pelvivia.android.mpd.data.MpdObject;

public final class RefreshObserver extends MainThreadObserver {
    // Selects which kind of receiver the target holds.
    public final int kind;
    /**
     * Its runtime class must match kind, because each case casts it without checking.
     */
    public final Object target;

    public RefreshObserver(int index, Object receiver) {
        super();
        this.kind = index;
        this.target = receiver;
    }

    private final void onNothing(MpdObject object) {}

    @Override
    public final void onLoaded(MpdObject canReloadObject) {
        Object obj = this.target;
        switch (kind) {
            case 0:
                String str = UserAgent.USER_AGENT;
                TrackMenu trackMenu = (TrackMenu) obj;
                // The list is redrawn if at least one action reports checked, since all results
                // are ORed together. With no checked action or no adapter attached, nothing
                // happens.
                ArrayList arrayList = trackMenu.actions;
                boolean z = false;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    z |= ((MenuAction) it.next()).isChecked();
                }
                if (z) {
                    BaseAdapter baseAdapter = trackMenu.adapter;
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ((PlaylistsAdapter) obj).reloadPlaylists();
                return;
            case 2:
                // The weak reference keeps a finished fragment from being held alive. Events are
                // ignored once it is gone or removing, or when they concern an object other than
                // the one it shows, compared by identity.
                MpdObjectFragment mpdObjectFragment = (MpdObjectFragment) ((WeakReference) obj).get();
                if (mpdObjectFragment == null || mpdObjectFragment.isRemoving() || canReloadObject != mpdObjectFragment.mpdObject) {
                    return;
                }
                mpdObjectFragment.onObjectLoaded(canReloadObject);
                return;
            case 3:
                NavigationFragment navigationFragment = (NavigationFragment) obj;
                // playlistCount is always updated. The badge and list redraw happen only when
                // counts are shown and the playlists row exists.
                int size = navigationFragment.playlistCount = navigationFragment.playlistsData.getSize();
                if (navigationFragment.showCounts) {
                    NavigationItem navigationItem = navigationFragment.playlistsRow;
                    if (navigationItem != null) {
                        navigationItem.badgeCount = size;
                        navigationFragment.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            // Kind 4 reacts as to a refresh: a reload reports its rows while still loading, and
            // only this change tells that the list has loaded.
            case 4:
                onRefreshed(canReloadObject);
                return;
            default:
                String str2 = UserAgent.USER_AGENT;
                return;
        }
    }

    @Override
    public void onRefreshed(MpdObject canReloadObject) {
        switch (kind) {
            case 0:
                String str = UserAgent.USER_AGENT;
                TrackMenu trackMenu = (TrackMenu) target;
                ArrayList arrayList = trackMenu.actions;
                boolean z = false;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    z |= ((MenuAction) it.next()).isChecked();
                }
                if (z) {
                    BaseAdapter baseAdapter = trackMenu.adapter;
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ((PlaylistsAdapter) target).reloadPlaylists();
                return;
            case 2:
                MpdObjectFragment mpdObjectFragment = (MpdObjectFragment) ((WeakReference) target).get();
                if (mpdObjectFragment == null || mpdObjectFragment.isRemoving() || canReloadObject != mpdObjectFragment.mpdObject) {
                    return;
                }
                // The same checks as on load apply, but a refresh calls onObjectChanged instead of
                // onObjectLoaded.
                mpdObjectFragment.onObjectChanged(canReloadObject);
                return;
            case 4:
                // While the object is still loading, nothing happens. The fragment decides in
                // popIfPlaylistRemoved whether to leave.
                if (canReloadObject.isLoaded()) {
                    ((PlaylistDetailsFragment) target).popIfPlaylistRemoved();
                    return;
                }
                return;
            case 5:
                String str2 = UserAgent.USER_AGENT;
                ((QueueItemDialogFragment) target).refreshControls();
                return;
            default:
                return;
        }
    }

    /**
     * Wraps the fragment in the WeakReference that kind 2 expects. Passing a bare fragment with
     * kind 2 to the other constructor would fail the cast.
     */
    public RefreshObserver(MpdObjectFragment fragment) {
        super();
        this.kind = 2;
        this.target = new WeakReference<>(fragment);
    }
}
