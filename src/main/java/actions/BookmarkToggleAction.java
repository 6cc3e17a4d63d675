/*
 * Menu toggle for a track's bookmark. Its checked state and icon follow Track.isBookmarkSet, and
 * the BookmarkTrackAction passed to the superclass does the actual set or delete.
 */
package actions;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Track;

public final class BookmarkToggleAction extends CheckableAction {
    public final Track track;

    public BookmarkToggleAction(Track track) {
        super(R.id.action_bookmark_toggle, R.string.action_bookmark_toggle_title,
                R.drawable.ic_bookmark_border_black_24dp, R.drawable.ic_bookmark_black_24dp, new BookmarkTrackAction(track));
        this.track = track;
    }

    @Override
    public final int getIconRes() {
        int iconRes;
        if(this.selected) {
            iconRes = this.extraId;
        } else {
            iconRes = this.iconRes;
        }

        return iconRes;
    }

    @Override
    public final void attach(ActionContext context, ActionMenu menu) {
        this.selected = this.track.isBookmarkSet();
    }

    @Override
    public final boolean isChecked() {
       // Returns true only when the bookmark state differs from the last synced value, and stores
       // the new value so the next call returns false until the track changes again.
       boolean bookmarkSet = this.track.isBookmarkSet();
       boolean changed;
       if(this.selected == bookmarkSet) {
          changed = false;
       } else {
          this.selected = bookmarkSet;
          changed = true;
       }

       return changed;
    }

    @Override
    public final boolean isEnabled() {
        // A track without a duration cannot be bookmarked, so the entry is disabled.
        return this.track.trackInfo.hasDuration();
    }
}
