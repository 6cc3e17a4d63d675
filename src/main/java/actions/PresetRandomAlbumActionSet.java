/*
 * Builds the action menu for a PresetRandomAlbum: add and replace entries that each queue a
 * randomly chosen album, plus favourite, details, delete and, where the device supports it,
 * shortcut entries.
 */
package actions;

import androidx.annotation.NonNull;

import app.support.EnumSupport;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.PresetRandomAlbum;

public final class PresetRandomAlbumActionSet extends MpdItemAction
{
    public static final int INITIAL_STATE = 0;
    public final PresetRandomAlbum presetRandomAlbum;

    public PresetRandomAlbumActionSet(final PresetRandomAlbum presetRandomAlbum,
        @NonNull ActionContext actionContext)
    {
        super(actionContext, presetRandomAlbum);
        this.presetRandomAlbum = presetRandomAlbum;
        // These message ids are read back by RandomAlbumQueueLoader to report whether queuing the
        // chosen album succeeded or failed.
        tracksReplaceQueueSuccess = R.string.album_replace_queue_success;
        tracksReplaceQueueFailure = R.string.album_replace_queue_failure;
        tracksAddQueueSuccess = R.string.album_add_to_queue_success;
        tracksAddQueueFailure = R.string.album_add_to_queue_failure;
        tracksAddPlaylistSuccess = R.string.album_add_to_playlist_success;
        tracksReplacePlaylistSuccess = R.string.album_replace_playlist_success;

            {
                // The loader's action id decides the mode: any id other than R.id.action_replace,
                // as here, adds to the queue instead of replacing it.
                final RandomAlbumQueueLoader command = new RandomAlbumQueueLoader(this, R.id.action_add);
                final QueueItemAction action = new QueueItemAction(command);
                addAction(action);
            }
            {
                final RandomAlbumQueueLoader command = new RandomAlbumQueueLoader(this, R.id.action_replace);
                final MenuAction action = new MenuAction(R.id.action_replace, R.string.action_replace_queue, R.drawable.ic_play_queue_replace_black_24px, command);
                addAction(action);
            }

            addAction(new FavoriteToggleAction(presetRandomAlbum));
            addAction(new ViewDetailsAction(presetRandomAlbum));
            addAction(ItemMenu.presetDeleteAction(presetRandomAlbum));
            // The shortcut entry is appended only when EnumSupport reports shortcut support for
            // this context.
            if (EnumSupport.isShortcutSupported(actionContext.getContext()))
            {
                addAction(new CreateShortcutAction(presetRandomAlbum));
            }
        }

    @Override
    public final CharSequence getSelectionTitle()
    {
        // The preset's display name is the title shown for the selection.
        return presetRandomAlbum.getDisplayName();
    }
}
