/*
 * Preference change callback for an AlbumsModeItem. type picks what is refreshed: 0 updates the
 * adapter's selected grouping mode, any other value updates its selected album group-by tag. Both
 * paths notify the adapter only when it exists, and always refresh the item's labels.
 */
package app.observers;

import app.adapter.GroupMenuAdapter;
import app.config.ChangeCallback;
import app.config.PrefSubscription;

import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerCapabilities;

public final class StateListener implements ChangeCallback {
    public final int type;
    public final AlbumsModeItem item;

    public StateListener(AlbumsModeItem item, int type) {
        this.type = type;
        this.item = item;
    }

    @Override
    public final void onChanged(PrefSubscription subscription) {
        switch (this.type) {
            case 0: {
                GroupMenuAdapter adapter = this.item.adapter;
                if (adapter != null) {
                    adapter.selectedGroupMode = this.item.currentGrouping();
                    adapter.notifyDataSetChanged();
                }
                this.item.refreshLabels();
                return;
            }
            default: {
                GroupMenuAdapter adapter = this.item.adapter;
                if (adapter != null) {
                    ServerCapabilities serverCapabilities = this.item.albumsConfig;
                    // Without server capabilities the tag becomes null, and the adapter is still
                    // notified so it redraws with no selection.
                    adapter.selectedTag = serverCapabilities != null ? serverCapabilities.getGroupByTag(MpdTag.album) : null;
                    adapter.notifyDataSetChanged();
                }
                this.item.refreshLabels();
                return;
            }
        }
    }
}
