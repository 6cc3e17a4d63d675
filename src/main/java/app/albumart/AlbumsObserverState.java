package app.albumart;

import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import software.pelvivia.android.mpd.data.Albums;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;

public final class AlbumsObserverState extends h4.q_2 implements MpdObjectObserver {
    public Albums albums;

    public AlbumsObserverState(final ActionContext actionContext) {
        super(actionContext);
    }

    @Override
    public final void onContentChanged(final MpdObject mpdObject) {
    }

    @Override
    public final void e() {
        // The observer is dropped and the reference cleared, so a second e() does not unregister
        // again.
        super.e();
        final MpdObject albums = this.albums;
        if (albums != null) {
            albums.unregisterObserver((MpdObjectObserver)this);
        }
        this.albums = null;
    }

    @Override
    public final void onLoadStateChanged(final MpdObject mpdObject) {
        // Ordinals 4 and 5 report failure, 3 reports success, and 0 to 2 wait for a later change.
        // Any other ordinal throws, so a new load state needs a case.
        switch (mpdObject.getLoadState().ordinal()) {
            default: {
                throw new androidx.fragment.app.i0_2(0);
            }
            case 4:
            case 5: {
                this.g(new LoaderCallback("failed to load albums"));
                return;
            }
            case 3: {
                this.g(MpdListItem.INSTANCE);
                return;
            }
            case 0:
            case 1:
            case 2: {
            }
        }
    }

    @Override
    public final void z() {
        final da.d_2 log = BaseFragment.logger;
        this.toString();
        this.r = ContentPagerAdapter.INSTANCE;
        final MpdObject.Companion companion = MpdObject.Companion;
        final Object q = this.q;
        // Looks up the album list for this action context's server. Any result that is not Albums,
        // null included, reports failure.
        final MpdUri objectUriForMeta = MpdUris.objectUriForMeta(((ActionContext)q).server, MpdTag.album);
        companion.getClass();
        final MpdObject objectByUri = MpdObject.Companion.findObjectByUri(objectUriForMeta);
        if (objectByUri instanceof Albums) {
            final Albums albums = (Albums)objectByUri;
            this.albums = albums;
            albums.registerObserver((MpdObjectObserver)this);
            // An already loaded list is completed here rather than waiting for onLoadStateChanged.
            if (albums.isLoaded()) {
                this.toString();
                this.g(MpdListItem.INSTANCE);
            }
        }
        else {
            this.g(new LoaderCallback("failed to create albums"));
        }
    }
}
