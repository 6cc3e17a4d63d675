/*
 * Long-press handler shared by three screens, with kind choosing how owner is cast and used. Kind
 * 0 runs a quick links popup item's click action through the partition menu controller and always
 * dismisses the popup. Kind 1 opens a track info dialog for the pressed play queue entry. Any
 * other kind runs the select-from-set action on a search result. The boolean result tells the
 * AdapterView whether the long press was consumed.
 */
package app.observers;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;

import app.adapter.TrackListAdapter;
import app.common.UserAgent;
import app.support.EnumSupport;
import app.ui2.BaseQueueAdapter;
import app.ui2.DelegatingPaneHost;
import app.ui2.PlayQueueFragment;
import app.ui2.SearchFragment;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.QueueItem;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int kind;
    /**
     * For kind 0 this must be a QuickLinksPopup, for kind 1 a PlayQueueFragment, and otherwise a
     * SearchFragment; a mismatch fails at the cast.
     */
    public final androidx.lifecycle.LifecycleOwner owner;

    public ItemLongClickListener(androidx.lifecycle.LifecycleOwner lifecycleOwner, int i) {
        this.kind = i;
        this.owner = lifecycleOwner;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        // Only the default branch uses z, because kinds 0 and 1 return directly.
        boolean z = false;
        switch (this.kind) {
            case 0: {
                QuickLinksPopup quickLinksPopup = (QuickLinksPopup) this.owner;
                MpdObject itemAt = quickLinksPopup.adapter.getItemAt(i);
                if (itemAt != null) {
                    PartitionMenuController partitionMenuController = (PartitionMenuController) quickLinksPopup.owner;
                    // The click action runs only while this popup is still the controller's
                    // quickLinks. A popup the controller no longer holds triggers nothing, though
                    // it is still dismissed.
                    if (Intrinsics.areEqual(partitionMenuController.quickLinks, quickLinksPopup)) {
                        itemAt.invokeClickAction(partitionMenuController.actionContext);
                    }
                }
                // Dismissal and the true result happen even when the position has no item, so kind
                // 0 always consumes the long press.
                quickLinksPopup.dismiss();
                return true;
            }
            case 1: {
                PlayQueueFragment playQueueFragment = (PlayQueueFragment) this.owner;
                int[] queueActionIds = PlayQueueFragment.QUEUE_ACTION_IDS;
                BaseQueueAdapter baseQueueAdapter = playQueueFragment.currentAdapter;
                // If there is no adapter or no track at the position, the method returns false and
                // the long press is not consumed.
                QueueItem trackAt = baseQueueAdapter != null ? baseQueueAdapter.getTrackAt(i) : null;
                if (trackAt == null) {
                    return false;
                }
                String userAgent = UserAgent.USER_AGENT;
                FragmentManager parentFragmentManager = playQueueFragment.getParentFragmentManager();
                // These Kotlin null checks throw immediately if the fragment manager or the file
                // path is null, before the dialog call is reached.
                Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "getParentFragmentManager(...)");
                String filePath = trackAt.getFilePath();
                Intrinsics.checkNotNullExpressionValue(filePath, "getFilePath(...)");
                // Opens the queue item's dialog for this track's file path, queue id and server id.
                dialogs.TrackInfoDialog.show(parentFragmentManager, filePath, trackAt.getQueueId(), trackAt.getServerId());
                return true;
            }
            default: {
                SearchFragment searchFragment = (SearchFragment) this.owner;
                TrackListAdapter trackListAdapter = searchFragment.adapter;
                if (trackListAdapter != null) {
                    MpdObject item = trackListAdapter.getItem(i);
                    if (item != null) {
                        DelegatingPaneHost actionContext = searchFragment.actionContext;
                        Intrinsics.checkNotNullExpressionValue(actionContext, "getActionContext(...)");
                        // The search branch returns true only when the adapter exists, an item is
                        // at the position and invokeAction reports success. Every other case
                        // returns false.
                        if (item.invokeAction(actionContext, R.id.action_select_from_set)) {
                            z = true;
                        }
                    }
                }
                return z;
            }
        }
    }
}
