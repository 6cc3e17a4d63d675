package dialogs;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui2.QueueItemDialogFragment;

/**
 * Opens the dialog of one queue track, named by its file path, queue id and server id.
 */
public final class TrackInfoDialog {

    private TrackInfoDialog() {
    }

    public static void show(FragmentManager fragmentManager, String filePath, int trackId, long serverId) {
        Bundle args = new Bundle();
        args.putString("queue.item.file", filePath);
        args.putInt("queue.item.trackId", trackId);
        args.putLong("queue.item.serverId", serverId);
        QueueItemDialogFragment dialog = new QueueItemDialogFragment();
        dialog.setArguments(args);
        dialog.show(fragmentManager, "mafa:queue_item_dialog");
    }
}
