package app.ui2;

import android.view.View;

/**
 * Opens the track info dialog for one queue item. Position is used only in toString.
 */
public final class ItemClickListener implements View.OnClickListener
{
    public final QueueFragment fragment;
    public final int position;
    public final software.pelvivia.android.mpd.data.QueueItem queueItem;
    
    public ItemClickListener(final QueueFragment fragment, final int position, final software.pelvivia.android.mpd.data.QueueItem queueItem) {
        this.fragment = fragment;
        this.position = position;
        this.queueItem = queueItem;
        final String tag = logging.Logging.TAG;
    }
    
    @Override
    public final void onClick(final View view) {
        lang.Checks.checkParameter(view, "v");
        final String tag = logging.Logging.TAG;
        final QueueFragment fragment = this.fragment;
        // Clicks are ignored while the fragment is inactive.
        if (!fragment.active) {
            return;
        }
        final androidx.fragment.app.FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
        lang.Checks.checkValue(parentFragmentManager, "getParentFragmentManager(...)");
        final String filePath = this.queueItem.getFilePath();
        lang.Checks.checkValue(filePath, "getFilePath(...)");
        // The dialog identifies the track by file path, queue id and server id.
        dialogs.TrackInfoDialog.show(parentFragmentManager, filePath, this.queueItem.getQueueId(), this.queueItem.getServerId());
    }
    
    @Override
    public final String toString() {
        return "ItemClickListener { position = " + this.position + ", track position = " + this.queueItem.getQueuePosition() + ", track id = " + this.queueItem.getQueueId() + ", queueItem = " + this.queueItem + " }";
    }
}
