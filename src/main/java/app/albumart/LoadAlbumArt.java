/*
 * Builds a four-image collage from the server's album list. It picks up to four random albums,
 * requests 64x64 art for each once that album is loaded, and stores each returned bitmap in the
 * matching slot. Load-state callbacks drive the flow: the Albums list loading triggers
 * fillAlbumSet, each chosen album loading triggers requestAlbumArt, and each arriving bitmap
 * restarts the CollageCoroutine job. Picking, requesting and storing stop once result is no longer
 * LoadingState.INSTANCE. dispose cancels the job and unregisters from the list and from every
 * chosen album.
 */
package app.albumart;

import app.state.IntentHandler;
import widget.WidgetHelpers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.Albums;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.server.MpdServer;

public final class LoadAlbumArt extends IntentHandler implements MpdObjectObserver {
    public final Context context;
    public final Albums albums;
    /**
     * Chosen albums in pick order, at most four. An album's position here is the index of its slot
     * in bitmaps.
     */
    public final ArrayList albumsSet;
    /**
     * Chosen albums that were not loaded when picked; each is removed when its load-state callback
     * reports it loaded.
     */
    public final ArrayList pendingAlbums;
    /**
     * Raised for each art request and lowered for each bitmap callback, so it counts requests
     * still outstanding.
     */
    public int pendingLoadCount;
    /**
     * Holds each ImageLoadCallback from its request until its bitmap arrives.
     */
    public final ArrayList loadListeners;
    public final CachedBitmap[] bitmaps;
    public kotlinx.coroutines.Job loadJob;
    public int loadGeneration;

    public LoadAlbumArt(final Context context, final Albums albums, final CollageLoader actionContext) {
        super(actionContext);
        this.context = context;
        this.albums = albums;
        this.albumsSet = new ArrayList();
        this.pendingAlbums = new ArrayList();
        this.loadListeners = new ArrayList();
        this.bitmaps = new CachedBitmap[4];
        albums.registerObserver((MpdObjectObserver)this);
    }

    public static final void onBitmapLoaded(final LoadAlbumArt loadAlbumArt, final ImageLoadCallback imageLoadCallback, final CachedBitmap cachedBitmap) {
        // The count and listener are released in every case. The bitmap is stored only while result is
        // still LoadingState.INSTANCE.
        --loadAlbumArt.pendingLoadCount;
        loadAlbumArt.loadListeners.remove(imageLoadCallback);
        if (!loadAlbumArt.result.equals(LoadingState.INSTANCE)) {
            return;
        }
        // The slot index is found by identity against albumsSet. For example, a bitmap for the
        // third chosen album lands in bitmaps[2].
        int i = 0;
        final ArrayList albumsSet = loadAlbumArt.albumsSet;
        final Iterator iterator = albumsSet.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                i = -1;
                break;
            }
            if (((Album)iterator.next() == (Album)imageLoadCallback.subject)) {
                break;
            }
            ++i;
        }
        loadAlbumArt.bitmaps[i] = cachedBitmap;
        // Each stored bitmap restarts the job, so a fresh run picks up the newly filled slot.
        loadAlbumArt.startLoadJob();
    }

    /** Cancels the running job, if any, and starts a new one. */
    public final void startLoadJob() {
        final kotlinx.coroutines.Job loadJob = this.loadJob;
        if (loadJob != null) {
            loadJob.cancel(null);
        }
        ++this.loadGeneration;
        // Launched on a new MainScope each time, and cancelled here and in dispose through the
        // loadJob reference.
        this.loadJob = kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.MainScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new CollageCoroutine(this, null));
    }

    public final void requestAlbumArt(final Album album) {
        final String path = album.getLabel();
        String s;
        if ((s = path) == null) {
            s = "";
        }
        final ImageSpec albumSpec = ImageSpec.albumSpec(s, 64, 64);
        final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(this, album);
        final ArrayList list = this.loadListeners;
        list.add(imageLoadCallback);
        final MpdServer server = this.albums.getServer();
        // With no server, no request is sent, yet the listener and the pending count are still
        // recorded.
        if (server != null) {
            server.requestAlbumArt(new ImageSpecHandler(imageLoadCallback), albumSpec);
        }
        ++this.pendingLoadCount;
    }

    /** Picks up to four random albums and requests their art, or waits for them to load. */
    public final void fillAlbumSet() {
        if (!this.result.equals(LoadingState.INSTANCE)) {
            return;
        }
        // Candidates are the list's Album members not already chosen; entries that are not Album
        // are skipped.
        Object o = new ArrayList();
        final Iterable<MpdObject> list = this.albums.getList();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "getList(...)");
        for (final MpdObject next : list) {
            Album album;
            if (next instanceof Album) {
                album = (Album)next;
            }
            else {
                album = null;
            }
            if (album != null && !this.albumsSet.contains(album)) {
                ((ArrayList)o).add(album);
            }
        }
        while (true) {
            final ArrayList albumsSet = this.albumsSet;
            // Draws without replacement until four albums are chosen or the candidates run out.
            // For example, a list with 2 albums fills 2 slots and leaves bitmaps[2] and bitmaps[3]
            // null.
            if (albumsSet.size() >= 4) {
                break;
            }
            if (((ArrayList)o).isEmpty()) {
                break;
            }
            final int size = ((ArrayList)o).size();
            final Object remove = ((ArrayList)o).remove(kotlin.random.Random.Default.nextInt(size));
            albumsSet.add(remove);
            final Album album2 = (Album)remove;
            album2.registerObserver((MpdObjectObserver)this);
            // Loaded albums get their art requested now; the others wait in pendingAlbums for
            // onLoadStateChanged.
            if (album2.isLoaded()) {
                this.requestAlbumArt(album2);
            }
            else {
                this.pendingAlbums.add(album2);
            }
        }
        // The job restarts even when no new album was picked.
        this.startLoadJob();
    }

    @Override
    public final void onObjectChanged(final MpdObject mpdObject) {
    }

    @Override
    public final void dispose() {
        super.dispose();
        final kotlinx.coroutines.Job loadJob = this.loadJob;
        if (loadJob != null) {
            loadJob.cancel(null);
        }
        this.albums.unregisterObserver((MpdObjectObserver)this);
        final ArrayList albumsSet = this.albumsSet;
        final Iterator iterator = albumsSet.iterator();
        while (iterator.hasNext()) {
            ((Album)iterator.next()).unregisterObserver((MpdObjectObserver)this);
        }
    }

    @Override
    public final String toString() {
        final int pendingLoadCount = this.pendingLoadCount;
        final String string = Arrays.toString((Object[])this.bitmaps);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return app.ui.MiscUtilsKt.appendTwoStrings(new StringBuilder("LoadAlbumArt(albums=").append(this.albums).append(", albumsSet=").append(this.albumsSet)
                .append(", pendingAlbums=").append(this.pendingAlbums).append(", pendingLoadCount=").append(pendingLoadCount)
                .append(", loadListeners=").append(this.loadListeners).append(", bitmaps="), string, ")");
    }

    @Override
    public final void onLoadStateChanged(final MpdObject mpdObject) {
        final boolean equals = this.result.equals(LoadingState.INSTANCE);
        if (!equals) {
            return;
        }
        // The list finishing its load triggers the album picks, and a chosen album finishing its
        // load triggers its art request. Other objects and unloaded states are ignored.
        if (mpdObject == this.albums && mpdObject.isLoaded()) {
            this.fillAlbumSet();
            return;
        }
        final ArrayList albumsSet = this.albumsSet;
        if (albumsSet.contains(mpdObject)) {
            if (mpdObject.isLoaded()) {
                this.pendingAlbums.remove(mpdObject);
                this.requestAlbumArt((Album)mpdObject);
            }
        }
    }

    @Override
    public final void initialize() {
        final WidgetHelpers log = ArtDefaults.utils;
        this.toString();
        this.result = LoadingState.INSTANCE;
        final Albums albums = this.albums;
        albums.getSize();
        this.toString();
        // An already loaded list is filled at once; otherwise onLoadStateChanged fills it later.
        if (albums.isLoaded()) {
            this.fillAlbumSet();
        }
        // When the list was already loaded, fillAlbumSet has started a job, and this call replaces
        // it with a new one.
        this.startLoadJob();
    }
}
