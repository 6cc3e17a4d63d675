/*
 * Keeps a PlayerFragment's pager on the current track. When an observed object reports that it is
 * loaded, the pager moves to the track's position, provided the track info, adapter and pager all
 * exist. Other changes to the object are ignored.
 */
package app.ui2;

import app.adapter.NowPlayingPagerAdapter;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.server.Command;

public final class TrackInfoObserver implements MpdObjectObserver {
    public final PlayerFragment owner;

    public TrackInfoObserver(PlayerFragment player) {
        this.owner = player;
    }

    @Override
    public final void onLoadStateChanged(MpdObject object) {
        if (object.isLoaded()) {
            PlayerFragment p = this.owner;
            Command.TrackInfo i = p.currentTrackInfo();
            if (i != null) {
                NowPlayingPagerAdapter adapter = p.adapter;
                if (adapter != null) {
                    if (p.pager != null) p.pager.setCurrentItem(i.getPosition());
                }
            }
        }
    }

    @Override
    public final void onObjectChanged(MpdObject object) {
    }
}
