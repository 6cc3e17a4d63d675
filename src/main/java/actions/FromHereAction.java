/*
 * Builds a menu entry that adds or replaces the queue starting at a given track. The entry is
 * enabled only when that track belongs to exactly one album.
 */
package actions;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Track;

public final class FromHereAction extends MenuAction {
    public static final int DEFAULT_MODE = 0;
    public final Track track;

    public FromHereAction(Track track, int mode) {
        // Only mode 1 picks the replace id, title, icon and a handler built with true. Any other
        // mode, including DEFAULT_MODE 0, gets the add variants and false.
        this(track, mode == 1 ? R.id.action_replace_from_here : R.id.action_add_from_here, mode == 1 ? R.string.action_replace_from_here_title : R.string.action_add_from_here_title, mode == 1 ? R.drawable.ic_play_queue_replace_black_24px : R.drawable.ic_play_queue_add_black_24px, new TrackFromHereAction(track, mode == 1));
    }

    public FromHereAction(Track track, int i, int i2, int i3, TrackFromHereAction onClickHandler) {
        super(i, i2, i3, onClickHandler);
        this.track = track;
    }

    @Override
    public final boolean isEnabled() {
        // A track with albumCount 0 or 2 shows the entry disabled.
        return this.track.albumCount == 1;
    }
}
