/*
 * Builds the action menu for a TagTracks object: add to queue, replace queue, add to playlist,
 * favourite toggle and view details, and supplies its display name as the selection title.
 */
package actions;

import androidx.annotation.NonNull;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.TagTracks;

public final class TagTracksActionSet extends MpdItemAction {

    public final TagTracks tagTracks;

    public TagTracksActionSet(@NonNull ActionContext actionContext, @NonNull TagTracks tagTracks) {
        super(actionContext, tagTracks);
        this.tagTracks = tagTracks;
        // The add and replace entries use QueueTask with the same arguments except the boolean,
        // false for add and true for replace.
        final MenuAction[] actions = {
                new QueueItemAction(new QueueTask(this, false, 5)),
                new MenuAction(R.id.action_replace, R.string.action_replace_queue,
                        R.drawable.ic_play_queue_replace_black_24px,
                        new QueueTask(this, true, 5)),
                new MenuAction(R.id.action_add_to_playlist, R.string.action_add_to_playlist,
                        R.drawable.ic_playlist_add_black_24dp,
                new MpdObjectAction(this, tagTracks)),
                new FavoriteToggleAction(tagTracks),
                new ViewDetailsAction(tagTracks)
        };
        setActions(actions);
    }

    @Override
    public final CharSequence getSelectionTitle() {
        return tagTracks.getDisplayName();
    }
}
