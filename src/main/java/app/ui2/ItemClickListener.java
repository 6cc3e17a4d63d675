/*
 * Click handler for one play-queue row that opens the track info dialog for that row's queue item,
 * while the queue fragment is active. It keeps both the adapter position and the item, so toString
 * can report both.
 */
package app.ui2;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener
{
    public final PlayQueueFragment fragment;
    public final int position;
    public final software.pelvivia.android.mpd.data.QueueItem queueItem;
    
    public ItemClickListener(final PlayQueueFragment fragment, final int position, final software.pelvivia.android.mpd.data.QueueItem queueItem) {
        this.fragment = fragment;
        this.position = position;
        this.queueItem = queueItem;
        final String tag = logging.Logging.TAG;
    }
    
    @Override
    public final void onClick(final View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
        final String tag = logging.Logging.TAG;
        final PlayQueueFragment fragment = this.fragment;
        // Clicks that arrive after the fragment stops being active are ignored.
        if (!fragment.active) {
            return;
        }
        final androidx.fragment.app.FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "getParentFragmentManager(...)");
        final String filePath = this.queueItem.getFilePath();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(filePath, "getFilePath(...)");
        // The dialog is identified by file path plus queue id and server id, not by the row
        // position.
        dialogs.TrackInfoDialog.show(parentFragmentManager, filePath, this.queueItem.getQueueId(), this.queueItem.getServerId());
    }
    
    @Override
    public final String toString() {
        return "ItemClickListener { position = " + this.position + ", track position = " + this.queueItem.getQueuePosition() + ", track id = " + this.queueItem.getQueueId() + ", queueItem = " + this.queueItem + " }";
    }
}
