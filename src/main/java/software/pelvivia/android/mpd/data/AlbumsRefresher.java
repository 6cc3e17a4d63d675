/*
 * Reloads an Albums list when a preference changes, and the check it runs depends on kind, which
 * is fixed at construction. Kind 0 reloads only if the stored albums mode differs from the
 * effective one. Kind 1 reloads only if the stored sort order differs from the effective one. Any
 * other kind reloads without a check.
 */
package software.pelvivia.android.mpd.data;

import app.config.ChangeCallback;
import app.config.IntPreference;
import app.config.PrefSubscription;

public final class AlbumsRefresher implements ChangeCallback {

    public final int kind;
    public final Albums albums;

    /**
     * Uses kind 2, so every change falls to the default branch and reloads.
     */
    public AlbumsRefresher(Albums albums) {
        this.kind = 2;
        this.albums = albums;
    }

    @Override
    public final void onChanged(PrefSubscription sub) {
        switch (kind) {
            case 0:
                ListItemConverter listItemConverter = Albums.META;
                if (albums.albumsMode != albums.getEffectiveAlbumsMode()) {
                    albums.reload();
                }
                break;
            case 1:
                ListItemConverter listItemConverter2 = Albums.META;
                if (albums.sortOrder != albums.getEffectiveAlbumsSortOrder()) {
                    albums.reload();
                }
                break;
            default:
                ListItemConverter listItemConverter3 = Albums.META;
                albums.reload();
                break;
        }
    }

    public AlbumsRefresher(Albums albums, IntPreference pref, int kind) {
        this.kind = kind;
        this.albums = albums;
    }
}
