/*
 * Relays UpdateChecker events to an UpdateVersionActivity by refreshing its versions list or its
 * current-version header. Each callback throws Kotlin's uninitialized-property exception if the
 * view field it needs has not been set, so it has to be registered only after the activity has
 * built those views.
 */
package app.startup;

import android.widget.TextView;

import app.help.list.ItemsAdapter;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.update.UpdateManager;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

public final class UpdateVersionListener implements UpdateCallbacks {
    public final UpdateVersionActivity activity;

    public UpdateVersionListener(UpdateVersionActivity updateVersionActivity) {
        this.activity = updateVersionActivity;
    }

    public final void onDownloadEnqueued(UpdateManager updateManager) {
        ItemsAdapter itemsAdapter = this.activity.versionsAdapter;
        if (itemsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("versionsAdapter");
            throw null;
        }
        // The row to refresh is the manager's position in getSortedUpdates, read through the
        // activity that the adapter holds as its source.
        itemsAdapter.notifyItemChanged(((UpdateVersionActivity) itemsAdapter.source).updateService.getSortedUpdates().indexOf(updateManager));
    }

    /**
     * Adding a version can shift rows, so the whole list is refreshed instead of a single item.
     */
    public final void onDownloadFinished(UpdateManager updateManager) {
        RecyclerView.Adapter itemAdapter = this.activity.versionsAdapter;
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("versionsAdapter");
            throw null;
        }
    }

    /**
     * A failed or replaced version is removed from the map, so rows shift and the whole list is
     * refreshed.
     */
    public final void onDownloadFailed(UpdateManager updateManager) {
        RecyclerView.Adapter itemAdapter = this.activity.versionsAdapter;
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("versionsAdapter");
            throw null;
        }
    }

    public final void onDownloadStopped() {
        int i = UpdateVersionActivity.INITIAL_STATE;
        UpdateVersionActivity updateVersionActivity = this.activity;
        TextView textView = updateVersionActivity.currentVersionTitleView;
        if (textView != null) {
            // The header text is reloaded before refreshViews updates the rest of the screen.
            textView.setText(updateVersionActivity.updateService.getCurrentVersionText());
            updateVersionActivity.refreshViews();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("currentVersionTitleTextView");
        throw null;
    }
}
