package app.favorites;

import androidx.recyclerview.widget.RecyclerView;

import app.help.list.ItemsAdapter;
import app.partitions.PartitionsFragment;
import app.ui2.ServersFragment;
import app.ui3.RecyclerScrollWatcher;
import app.util3.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import software.pelvivia.android.mpd.settings.MpdSettingsFragment;

import app.view.o0_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * One adapter observer shared by several screens; kind fixes the target type. Kind 0 holds its
 * fragment weakly so the observer does not keep it alive.
 */
public final class AdapterObserver extends h4.i0_2 {
    public final int kind;
    public final Object target;

    public AdapterObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public AdapterObserver(FavoritesFragment fragment) {
        super();
        this.kind = 0;
        this.target = new WeakReference(fragment);
    }

    @Override
    public final void a() {
        switch (this.kind) {
            case 0: {
                // The fragment may already be collected; in that case the notification is dropped.
                Object tmp = ((WeakReference) this.target).get();
                if (tmp != null) {
                    FavoritesFragment fragment = (FavoritesFragment) tmp;
                    int defaultFlags = FavoritesFragment.defaultFlags;
                    fragment.invalidateActionMode();
                }
                return;
            }
            case 1: {
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                recyclerView.w0.f = true;
                recyclerView.d0(true);
                if (!recyclerView.t.m()) {
                    recyclerView.requestLayout();
                }
                return;
            }
            case 2: {
                ((MpdSettingsFragment) this.target).onAdapterDataChanged();
                return;
            }
            case 3: {
                ServersFragment fragment = (ServersFragment) this.target;
                ServersFragment.updateCount(fragment);
                if (fragment.isActionModeActive()) {
                    fragment.updateSelectionTitle(fragment.countSelectedServers());
                }
                return;
            }
            case 4: {
                ((RecyclerScrollWatcher) this.target).updater.a();
                return;
            }
            default: {
                PartitionsFragment fragment2 = (PartitionsFragment) this.target;
                if (fragment2.isActionModeActive()) {
                    fragment2.updateSelectionTitle(((AppUtils) fragment2.adapter.u.e).getCount());
                    fragment2.invalidateActionMode();
                }
                return;
            }
        }
    }

    @Override
    public void b() {
        switch (this.kind) {
            case 0: {
                Object tmp = ((WeakReference) this.target).get();
                if (tmp != null) {
                    FavoritesFragment fragment = (FavoritesFragment) tmp;
                    int defaultFlags = FavoritesFragment.defaultFlags;
                    fragment.invalidateActionMode();
                }
                return;
            }
            case 4: {
                ((RecyclerScrollWatcher) this.target).updater.a();
                return;
            }
            case 5: {
                PartitionsFragment fragment2 = (PartitionsFragment) this.target;
                if (fragment2.isActionModeActive()) {
                    fragment2.updateSelectionTitle(((AppUtils) fragment2.adapter.u.e).getCount());
                    fragment2.invalidateActionMode();
                }
                return;
            }
        }
    }

    @Override
    public void c(int positionStart, int itemCount, Object payload) {
        switch (this.kind) {
            case 1: {
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                com.google.android.material.datepicker.c_2 updateHelper = recyclerView.t;
                ArrayList arrayList = (ArrayList) updateHelper.c;
                // Ranges with itemCount below 1 queue nothing.
                if (itemCount >= 1) {
                    arrayList.add(updateHelper.o(payload, 4, positionStart, itemCount));
                    // updateHelper.a accumulates one op-type bit per kind of change: 4 here, 1 in
                    // d, 2 in f, 8 in e.
                    updateHelper.a |= 4;
                    // Only the op that finds the queue empty schedules an update. Later ops join
                    // the same pending pass, so a burst of notifications triggers one update.
                    if (arrayList.size() == 1) {
                        triggerUpdate();
                    }
                }
                return;
            }
            default: {
                // Kinds other than 1 fall back to the base handling.
                super.c(positionStart, itemCount, payload);
                return;
            }
        }
    }

    @Override
    public void d(int positionStart, int itemCount) {
        switch (this.kind) {
            case 1: {
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                com.google.android.material.datepicker.c_2 updateHelper = recyclerView.t;
                ArrayList arrayList = (ArrayList) updateHelper.c;
                if (itemCount >= 1) {
                    arrayList.add(updateHelper.o(null, 1, positionStart, itemCount));
                    updateHelper.a |= 1;
                    if (arrayList.size() == 1) {
                        triggerUpdate();
                    }
                }
                return;
            }
            case 3: {
                ServersFragment fragment = (ServersFragment) this.target;
                ServersFragment.updateCount(fragment);
                ItemsAdapter adapter = fragment.serverAdapter;
                // serverAdapter must be set before changes arrive; null ends in a throw.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                int itemCount0 = adapter.a();
                fragment.updateEmptyView(itemCount0);
                return;
            }
            case 4: {
                ((RecyclerScrollWatcher) this.target).updater.a();
                return;
            }
            default: return;
        }
    }

    @Override
    public void e(int fromPosition, int toPosition) {
        switch (this.kind) {
            case 1: {
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                com.google.android.material.datepicker.c_2 updateHelper = recyclerView.t;
                ArrayList arrayList = (ArrayList) updateHelper.c;
                // A move to the same position queues nothing.
                if (fromPosition != toPosition) {
                    // For moves the fourth value is the destination position, not a count.
                    arrayList.add(updateHelper.o(null, 8, fromPosition, toPosition));
                    updateHelper.a |= 8;
                    if (arrayList.size() == 1) {
                        triggerUpdate();
                    }
                }
                return;
            }
            default: break;
        }
    }

    @Override
    public void f(int positionStart, int itemCount) {
        switch (this.kind) {
            case 1: {
                RecyclerView recyclerView = (RecyclerView) this.target;
                recyclerView.k(null);
                com.google.android.material.datepicker.c_2 updateHelper = recyclerView.t;
                ArrayList arrayList = (ArrayList) updateHelper.c;
                if (itemCount >= 1) {
                    arrayList.add(updateHelper.o(null, 2, positionStart, itemCount));
                    updateHelper.a |= 2;
                    if (arrayList.size() == 1) {
                        triggerUpdate();
                    }
                }
                return;
            }
            case 3: {
                ServersFragment fragment = (ServersFragment) this.target;
                ServersFragment.updateCount(fragment);
                ItemsAdapter adapter = fragment.serverAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                int itemCount0 = adapter.a();
                fragment.updateEmptyView(itemCount0);
                return;
            }
            case 4: {
                ((RecyclerScrollWatcher) this.target).updater.a();
                return;
            }
            default: return;
        }
    }

    public void triggerUpdate() {
        RecyclerView recyclerView = (RecyclerView) this.target;
        if (recyclerView.I && recyclerView.H) {
            h4.f0_2 runnable = recyclerView.x;
            WeakHashMap map = o0_2.a;
            recyclerView.postOnAnimation(runnable);
        } else {
            recyclerView.P = true;
            recyclerView.requestLayout();
        }
    }

}
