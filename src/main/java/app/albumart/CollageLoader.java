/*
 * Drives the loading of a collage for the list held by a TagTracks through a chain of states.
 * advance reads the current state's result. A ReadyState result starts the state, and a
 * PendingState result leaves it alone. A ResultState result moves the chain from
 * StartupInitializer to AlbumsObserverState, then LoadAlbumArt, then AlbumArtLoadState, and
 * releases the loader after the last one. A Failure result disposes the state and releases the
 * loader. release detaches the loader from its target views and from the TagTracks observer list.
 * It also tells parent binders to rebind unless the final state succeeded.
 */
package app.albumart;

import app.state.IntentHandler;
import widget.WidgetHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.Log;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Albums;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;
import software.pelvivia.android.mpd.data.TagTracks;

public final class CollageLoader implements MpdObjectObserver {
    /**
     * Finished collages by the full URI of their list (filters included), held through soft
     * references so memory pressure may clear them; the 8 most recent are kept. (ArtDefaults held
     * this cache lazily as its buffer.)
     */
    public static final LruCache<String, SoftReference<Bitmap>> cache = new LruCache<>(8);

    /**
     * This is a single mode-0 listener shared by all target views; detaching any one of them
     * cancels the whole load.
     */
    public final AttachStateListener attachListener;
    public final Context context;
    public final TagTracks tagTracks;
    /**
     * Current step of the chain; advance disposes the old state before replacing it, and release
     * reads it to judge success.
     */
    public IntentHandler state;
    /**
     * ImageTarget entries whose views this loader is tied to; release walks the list twice.
     */
    public final ArrayList targets;

    public CollageLoader(Context context, TagTracks tagTracks) {
        this.context = context;
        this.tagTracks = tagTracks;
        // Every load begins at StartupInitializer; the constructor does not call advance itself.
        this.state = new StartupInitializer(this);
        this.targets = new ArrayList();
        this.attachListener = new AttachStateListener(0, this);
        // release undoes this registration with unregisterObserver.
        tagTracks.registerObserver(this);
    }

    public final void release() {
        ArrayList arrayList = this.targets;
        Iterator it = arrayList.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {
            Object next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            ((ImageTarget) next).imageView.removeOnAttachStateChangeListener(this.attachListener);
        }
        TagTracks tagTracks = this.tagTracks;
        tagTracks.unregisterObserver(this);
        WidgetHelpers widgetHelpers = ArtDefaults.utils;
        IntentHandler intentHandler = this.state;
        Objects.toString(intentHandler);
        // z2 is true only when the loader stopped at AlbumArtLoadState with a ResultState result,
        // meaning the chain completed; only then are binders spared a refresh.
        boolean z = intentHandler instanceof AlbumArtLoadState;
        boolean z2 = false;
        if (z) {
            if (intentHandler.result.equals(ResultState.INSTANCE)) {
                z2 = true;
            }
        }
        Iterator it2 = arrayList.iterator();
        while (true) {
            boolean z3 = it2.hasNext();
            CollageLoader collageLoader = this;
            // Views hold their loader under this tag id, so a view that has been rebound to
            // another loader can be recognised.
            int i = R.id.view_tag_id_albums_collage;
            if (!z3) {
                // The loop ends only here, after every target is handled; the list's URI is then
                // evicted from ArtDefaults.cache.
                ArtDefaults.cache.remove(tagTracks.getUri());
                ArtDefaults.cache.size();
                Objects.toString(tagTracks.getUri());
                return;
            }
            Object next2 = it2.next();
            ImageTarget imageTarget = (ImageTarget) next2;
            View imageView = imageTarget.imageView;
            Object tag = imageView.getTag(i);
            if (!(tag instanceof CollageLoader)) {
                tag = null;
            }
            // Reference comparison: only a tag that still points at this loader is cleared, so a
            // loader that later took over the view keeps its tag.
            if (tag == collageLoader) {
                WidgetHelpers widgetHelpers2 = ArtDefaults.utils;
                toString();
                imageView.setTag(i, null);
            } else {
                WidgetHelpers widgetHelpers3 = ArtDefaults.utils;
                Log.w("g0", collageLoader + ": no longer attached to image view, now: " + tag);
            }
            // When the load ended without success, the nearest binder found among the view's
            // parents is marked with refreshBinding.
            if (!z2) {
                MpdObjectViewBinder findTargetInParents = AlbumArtHelper.findTargetInParents(imageView);
                if (findTargetInParents != null) {
                    Objects.toString(collageLoader.state);
                    toString();
                    findTargetInParents.refreshBinding = true;
                }
            }
        }
    }

    @Override
    public final void onObjectChanged(MpdObject mpdObject) {
    }

    /**
     * Recursion handles successors at once. Example: a StartupInitializer whose result is
     * ResultState is disposed and replaced by an AlbumsObserverState, and the recursive call then
     * inspects that new state's result within the same call.
     */
    public final void advance() {
        IntentHandler state = this.state;
        AlbumArtHelper albumArtHelper = state.result;
        if (albumArtHelper instanceof ReadyState) {
            // A ReadyState result only triggers start and returns without a transition.
            state.start();
            return;
        }
        if (albumArtHelper instanceof ResultState) {
            IntentHandler nextState;
            if (state instanceof StartupInitializer) {
                nextState = new AlbumsObserverState(this);
            } else if (state instanceof AlbumsObserverState) {
                Albums albums = ((AlbumsObserverState) state).albums;
                // LoadAlbumArt needs the albums gathered by the observer state; checkNotNull
                // throws if they are null.
                Intrinsics.checkNotNull(albums);
                Context context = this.context;
                nextState = new LoadAlbumArt(context, albums, this);
            } else if (state instanceof LoadAlbumArt) {
                nextState = new AlbumArtLoadState(this);
            } else {
                if (!(state instanceof AlbumArtLoadState)) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                // AlbumArtLoadState has no successor, so reaching ResultState here ends the chain.
                nextState = null;
            }
            // The final state stays in this.state, so release can tell that the load completed.
            if (nextState == null) {
                this.state.dispose();
                release();
                return;
            }
            WidgetHelpers widgetHelpers = ArtDefaults.utils;
            Objects.toString(nextState);
            // The old state is disposed before being replaced, and then the new state is advanced
            // right away.
            this.state.dispose();
            this.state = nextState;
            advance();
            return;
        }
        // A Failure at any step ends the whole load; because the state is not a successful
        // AlbumArtLoadState, release flags binders for refresh.
        if (albumArtHelper instanceof Failure) {
            state.dispose();
            release();
            return;
        }
        // A PendingState result changes nothing; any other result type throws.
        if (!(albumArtHelper instanceof PendingState)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    @Override
    public final void onLoadStateChanged(MpdObject mpdObject) {
    }

    @Override
    public final String toString() {
        // Identifies the loader by its list's URI, as in the warning logged by release.
        return "Collage (mpdObject = " + this.tagTracks.getUri() + ")";
    }
}
