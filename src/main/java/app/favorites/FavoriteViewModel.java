/*
 * Holds, for one server, the set of favorite URIs that the UI checks against, and keeps it current
 * by listening to the favorites repository. The first read of the set through its getter registers
 * this model as a listener and starts a load. Later add or move events for the same server, or a
 * reset, start a new load. Loads run as coroutines in the view model's scope, and onCleared
 * cancels the running one, unregisters and empties the set.
 */
package app.favorites;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.util.HashSet;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.db.server.MpdUri;
import app.db.server.MpdUris;

import widget.WidgetHelpers;

public final class FavoriteViewModel extends ViewModel implements FavoritesListener {
    /**
     * Server id that add and move events are compared with; events for other servers are ignored.
     */
    public final long uid;
    public final MutableLiveData<HashSet<?>> favoriteUris;
    public FavoritesRepository listener;
    public Job loadJob;
    public boolean needsRefresh;

    public FavoriteViewModel(long uid) {
        this.uid = uid;
        // Starts as an empty set, so isFavorite answers false until a load has filled it.
        this.favoriteUris = new MutableLiveData<>(new HashSet<>());
        this.needsRefresh = true;
    }

    @Override
    public final void onCleared() {
        if (this.loadJob != null) {
            this.loadJob.cancel(null);
            this.loadJob = null;
        }

        if (this.listener != null)
            this.listener.unregister(this);

        final HashSet<?> set = this.favoriteUris.getValue();
        if (set != null)
            set.clear();
    }

    public final void reload() {
        if (this.loadJob != null)
            this.loadJob.isActive();

        // Only one load runs at a time. A call made while a load is active cancels it and starts
        // a new one.
        if (this.loadJob != null && this.loadJob.isActive())
            this.loadJob.cancel(null);
        this.loadJob = BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundJob(this, null, 0));
    }

    /**
     * Goes through the getter, so the first check also registers and starts a load. The query part
     * of the URI is stripped before lookup, so URIs that differ only in their query match the same
     * entry.
     */
    public final boolean isFavorite(MpdUri uri) {
        final HashSet<?> uris = this.getFavoriteUris().getValue();
        return (uris != null && uris.contains(MpdUris.stripQuery(uri.uri)));
    }

    // The first access registers for changes and loads; the next access loads once more.
    public final MutableLiveData<HashSet<?>> getFavoriteUris() {
        if (this.listener == null) {
            this.listener = WidgetHelpers.getFavoritesRepository();
            this.listener.register(this);
            this.reload();
        } else if (this.needsRefresh) {
            this.needsRefresh = false;
            this.reload();
        }
        return this.favoriteUris;
    }

    // Listener
    @Override
    public final void onFavoriteAdded(FavoritesItem item) {
        // A null item is ignored, and so is an item whose server id differs from this model's.
        if (item != null && item.uri.serverId == this.uid)
            this.reload();
    }

    @Override
    public final void onFavoriteMoved(FavoritesItem item) {
        if (item != null && item.uri.serverId == this.uid)
            this.reload();
    }

    @Override
    public final void onFavoritesReset() {
        // A reset reloads whatever server it concerns.
        this.reload();
    }

    @Override
    public final void onFavoritesCleared() {
    }

}
