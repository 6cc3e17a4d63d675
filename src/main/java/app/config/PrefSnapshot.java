package app.config;

import java.util.ArrayList;

/**
 * The display settings that decide how list items look, read from an AppSettings at construction.
 * Two snapshots are equal when these values are; a screen keeps one to tell whether the settings
 * changed while it was away. The snapshot held by AppSettings (changeNotifier) is kept current and
 * tells its registered listeners of each change.
 */
public final class PrefSnapshot {
    public boolean showTitle;
    public boolean showAlbumArt;
    public boolean keepScreenOn;
    public boolean showEmptyTags;
    public int maxCacheBytes;
    public final FilterState filterState;
    /** The listeners told of a change; guarded by its own monitor. */
    public final ArrayList<ActionListener> changes = new ArrayList<>();

    public PrefSnapshot(AppSettings settings) {
        this.showTitle = settings.isShowTitle();
        this.showAlbumArt = settings.isShowAlbumArt();
        this.keepScreenOn = settings.isKeepScreenOn();
        this.showEmptyTags = settings.isShowEmptyTags();
        this.maxCacheBytes = settings.getMaxCacheBytes();
        this.filterState = new FilterState(settings);
    }

    /** Takes over the values of other; the listeners stay. */
    public final void assignFrom(PrefSnapshot other) {
        this.showTitle = other.showTitle;
        this.showAlbumArt = other.showAlbumArt;
        this.keepScreenOn = other.keepScreenOn;
        this.showEmptyTags = other.showEmptyTags;
        this.maxCacheBytes = other.maxCacheBytes;
        FilterState state = this.filterState;
        state.filterText = other.filterState.filterText;
        state.sortKey = other.filterState.sortKey;
        state.sortMode = other.filterState.sortMode;
        state.tagList.clear();
        state.tagList.addAll(other.filterState.tagList);
        state.folderList.clear();
        state.folderList.addAll(other.filterState.folderList);
    }

    public final void updateFrom(PrefSnapshot other) {
        assignFrom(other);
    }

    public final void register(ActionListener listener) {
        synchronized (this.changes) {
            if (!this.changes.contains(listener)) {
                this.changes.add(listener);
            }
        }
    }

    public final void unregister(ActionListener listener) {
        synchronized (this.changes) {
            this.changes.remove(listener);
        }
    }

    public final void addObserver(ActionListener listener) {
        register(listener);
    }

    public final void removeObserver(ActionListener listener) {
        unregister(listener);
    }

    /** Tells each listener of listeners; they are copied first, so one may unregister itself. */
    public final void notifyChanged(ArrayList<ActionListener> listeners) {
        ArrayList<ActionListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (ActionListener listener : copy) {
            listener.onSettingChanged();
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrefSnapshot)) {
            return false;
        }
        PrefSnapshot snapshot = (PrefSnapshot) other;
        return this.showTitle == snapshot.showTitle && this.showAlbumArt == snapshot.showAlbumArt
                && this.keepScreenOn == snapshot.keepScreenOn && this.showEmptyTags == snapshot.showEmptyTags
                && this.maxCacheBytes == snapshot.maxCacheBytes && this.filterState.equals(snapshot.filterState);
    }

    @Override
    public final int hashCode() {
        int result = (this.showTitle ? 1 : 0);
        result = result * 31 + (this.showAlbumArt ? 1 : 0);
        result = result * 31 + (this.keepScreenOn ? 1 : 0);
        result = result * 31 + (this.showEmptyTags ? 1 : 0);
        result = result * 31 + this.maxCacheBytes;
        return result * 31 + this.filterState.hashCode();
    }
}
