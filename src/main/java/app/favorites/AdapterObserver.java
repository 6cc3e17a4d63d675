/*
 * Listens for changes on a RecyclerView adapter and refreshes whatever screen it is bound to. The
 * refresh depends on kind and on the type of target. Kind 0 re-invalidates the favourites action
 * mode through a weak reference. Kind 2 notifies the settings fragment. Kind 3 refreshes the
 * servers count, selection title and empty view. Kind 4 reschedules a scroll watcher's updater.
 * The remaining kinds update a partitions fragment's selection title. Each callback casts target
 * according to kind, so the kind and the target type must match.
 */
package app.favorites;

import androidx.recyclerview.widget.RecyclerView;

import app.help.list.ItemsAdapter;
import app.partitions.PartitionsFragment;
import app.ui2.ServersFragment;
import app.ui3.RecyclerScrollWatcher;
import app.util3.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import software.pelvivia.android.mpd.settings.MpdSettingsFragment;


import kotlin.jvm.internal.Intrinsics;

public final class AdapterObserver extends RecyclerView.AdapterDataObserver {
    /**
     * Fixed at construction. It selects both the cast applied to target and the reaction in every
     * callback.
     */
    public final int kind;
    /**
     * For kind 0 this is a WeakReference to the fragment. For every other kind it is the fragment
     * or watcher itself, held strongly.
     */
    public final Object target;

    /**
     * The caller must pair kind with a target of the matching type, or the first callback throws
     * ClassCastException.
     */
    public AdapterObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The weak reference lets the fragment be collected while the adapter still holds this
     * observer. After that, kind 0 callbacks do nothing.
     */
    public AdapterObserver(FavoritesFragment fragment) {
        super();
        this.kind = 0;
        this.target = new WeakReference(fragment);
    }

    @Override
    public final void onChanged() {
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
            // The title is refreshed only while action mode is active, but the count view is
            // refreshed on every change.
            case 3: {
                ServersFragment fragment = (ServersFragment) this.target;
                ServersFragment.updateCountView(fragment);
                if (fragment.isActionModeActive()) {
                    fragment.updateSelectionTitle(fragment.countSelectedServers());
                }
                return;
            }
            case 2:
                onSettingsAdapterChanged();
                return;
            case 4: {
                ((RecyclerScrollWatcher) this.target).updater.schedule();
                return;
            }
            // Every kind other than 0, 2, 3 and 4 lands here, for example kind 5, and treats
            // target as a PartitionsFragment.
            default: {
                PartitionsFragment fragment2 = (PartitionsFragment) this.target;
                if (fragment2.isActionModeActive()) {
                    // The selection size comes from the adapter's selection tracker, so the title
                    // follows the tracker and not the adapter's item count.
                    fragment2.updateSelectionTitle(((AppUtils) fragment2.adapter.selectionTracker.tracker).getCount());
                    fragment2.invalidateActionMode();
                }
                return;
            }
        }
    }

    @Override
    public void onStateRestorationPolicyChanged() {
        // Only kinds 0, 4 and 5 react here. Any other kind returns without doing anything.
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
                ((RecyclerScrollWatcher) this.target).updater.schedule();
                return;
            }
            case 5: {
                PartitionsFragment fragment2 = (PartitionsFragment) this.target;
                if (fragment2.isActionModeActive()) {
                    fragment2.updateSelectionTitle(((AppUtils) fragment2.adapter.selectionTracker.tracker).getCount());
                    fragment2.invalidateActionMode();
                }
                return;
            }
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        switch (this.kind) {
            default: {
                // Every kind falls back to the base handling.
                super.onItemRangeChanged(positionStart, itemCount, payload);
                return;
            }
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        switch (this.kind) {
            // The empty view is driven by the adapter's total count after the insert, not by
            // itemCount. For example, inserting 2 rows into an empty list calls
            // updateEmptyView(2).
            case 3: {
                ServersFragment fragment = (ServersFragment) this.target;
                ServersFragment.updateCountView(fragment);
                ItemsAdapter adapter = fragment.getMAdapter();
                // mAdapter must be set before changes arrive; null ends in a throw.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                int itemCount0 = adapter.getItemCount();
                fragment.updateEmptyView(itemCount0);
                return;
            }
            case 4: {
                ((RecyclerScrollWatcher) this.target).updater.schedule();
                return;
            }
            default: return;
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        switch (this.kind) {
            default: break;
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        switch (this.kind) {
            // Same refresh as an insert: removing the last 3 of 3 rows ends in updateEmptyView(0).
            case 3: {
                ServersFragment fragment = (ServersFragment) this.target;
                ServersFragment.updateCountView(fragment);
                ItemsAdapter adapter = fragment.getMAdapter();
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                int itemCount0 = adapter.getItemCount();
                fragment.updateEmptyView(itemCount0);
                return;
            }
            case 4: {
                ((RecyclerScrollWatcher) this.target).updater.schedule();
                return;
            }
            default: return;
        }
    }


    /**
     * Reached only from the kind 2 branch of onChanged. It checks kind again before casting
     * target.
     */
    private void onSettingsAdapterChanged() {
        switch (this.kind) {
            case 2: {
                ((MpdSettingsFragment) this.target).onAdapterDataChanged();
                return;
            }
            default:
                return;
        }
    }
}
