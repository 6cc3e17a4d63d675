/*
 * Waits for the server's album list under the owning CollageLoader's tag tracks to load, then
 * finishes the step. initialize creates the Albums object and registers this state as its
 * observer; if the list is already loaded, the step finishes at once. Otherwise onLoadStateChanged
 * finishes with success when the list is loaded, or with a Failure on either error state. dispose
 * undoes the registration.
 */
package app.albumart;

import app.state.IntentHandler;
import widget.WidgetHelpers;

import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import software.pelvivia.android.mpd.data.Albums;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;

public final class AlbumsObserverState extends IntentHandler implements MpdObjectObserver {
    /**
     * Set only when initialize got an Albums object back; null before that and after dispose.
     */
    public Albums albums;

    public AlbumsObserverState(final CollageLoader actionContext) {
        super(actionContext);
    }

    @Override
    public final void onObjectChanged(final MpdObject mpdObject) {
    }

    @Override
    public final void dispose() {
        // The observer is dropped and the reference cleared, so a second dispose() does not unregister
        // again.
        super.dispose();
        final MpdObject albums = this.albums;
        if (albums != null) {
            albums.unregisterObserver((MpdObjectObserver)this);
        }
        this.albums = null;
    }

    @Override
    public final void onLoadStateChanged(final MpdObject mpdObject) {
        // Ordinals 0 to 2 leave the step waiting for a later callback. Ordinal 3 finishes with
        // success, ordinals 4 and 5 finish with a Failure, and any other ordinal throws.
        switch (mpdObject.getLoadState().ordinal()) {
            default: {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            case 4:
            case 5: {
                this.finish(new Failure("failed to load albums"));
                return;
            }
            case 3: {
                this.finish(ResultState.INSTANCE);
                return;
            }
            case 0:
            case 1:
            case 2: {
            }
        }
    }

    @Override
    public final void initialize() {
        final WidgetHelpers log = ArtDefaults.utils;
        this.toString();
        this.result = LoadingState.INSTANCE;
        final Object q = this.owner;
        // Looks up the album list under this loader's tag tracks. Any result that is not Albums,
        // null included, reports failure.
        final MpdUri objectUriForMeta = MpdUris.objectUriForMeta(((CollageLoader)q).tagTracks, MpdTag.album);
        final MpdObject objectByUri = MpdObject.create(objectUriForMeta);
        if (objectByUri instanceof Albums) {
            final Albums albums = (Albums)objectByUri;
            this.albums = albums;
            albums.registerObserver((MpdObjectObserver)this);
            if (albums.isLoaded()) {
                this.toString();
                this.finish(ResultState.INSTANCE);
            }
        }
        else {
            this.finish(new Failure("failed to create albums"));
        }
    }
}
