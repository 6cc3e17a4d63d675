package software.pelvivia.android.mpd.data;

/**
 * Load state of an MpdObject. Callers switch on the ordinal: Invalid, Pending and Loading (0 to 2)
 * are before a result, Loaded (3) is the result, Failed and Cancelled (4, 5) end without one.
 */
public enum LoadState {
    Invalid,
    Pending,
    Loading,
    Loaded,
    Failed,
    Cancelled;

    /** A load was requested or is running. */
    public final boolean isInFlight() {
        return this == Pending || this == Loading;
    }

    public final boolean isInProgress() {
        return isInFlight();
    }

    public final boolean isLoaded() {
        return this == Loaded;
    }

    /** A load ended: with its result, failed or cancelled. */
    public final boolean isComplete() {
        return this == Loaded || this == Failed || this == Cancelled;
    }

    /** True when loading again is not needed: loaded, or a load is already on its way. */
    public final boolean isLoadedOrLoading() {
        return this == Loaded || isInFlight();
    }
}
