/*
 * Click handler tied to one MPD object shown on a track details screen: a click opens the playlist
 * view for that object's URI through the owner's browse activity.
 */
package app.ui2;

import android.view.View;

import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.MpdObject;

public final class BrowseClickListener implements View.OnClickListener {

    public final int mode;
    public final TrackDetailsFragment owner;
    public final MpdObject item;

    public BrowseClickListener(TrackDetailsFragment owner, MpdObject item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Every mode takes the same path: with no browse activity attached the click is dropped,
        // otherwise the item's URI is opened with null as the second argument.
        switch (this.mode) {
            case 0: {
                MpdBrowseActivity browseActivity = this.owner.getBrowseActivity();
                if (browseActivity != null) {
                    browseActivity.openPlaylistView(this.item.getUri(), null);
                }
                return;
            }
            default: {
                MpdBrowseActivity browseActivity = this.owner.getBrowseActivity();
                if (browseActivity != null) {
                    browseActivity.openPlaylistView(this.item.getUri(), null);
                }
                return;
            }
        }
    }
}
