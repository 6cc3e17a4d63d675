package software.pelvivia.android.mpd.data;

import android.text.TextUtils;

import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

/**
 * Load state of an MpdObject. Callers switch on the ordinal: Invalid, Pending and Loading (0 to 2)
 * are before a result, Loaded (3) is the result, Failed and Cancelled (4, 5) end without one.
 */
public enum LoadState {
    Invalid(R.string.load_state_invalid),
    Pending(R.string.load_state_loading),
    Loading(R.string.load_state_loading),
    Loaded(R.string.load_state_loaded),
    Failed(R.string.load_state_failed),
    Cancelled(R.string.load_state_cancelled);

    public final int descriptionRes;

    LoadState(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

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

    public final boolean getLoadingDone() {
        return isComplete();
    }

    /** Loaded, so a list without rows has no match rather than an error. */
    public final boolean isNoMatch() {
        return this == Loaded;
    }

    /** True when loading again is not needed: loaded, or a load is already on its way. */
    public final boolean isLoadedOrLoading() {
        return this == Loaded || isInFlight();
    }

    /** Short text for the state. */
    public final String describe() {
        return WidgetHelpers.getString(descriptionRes);
    }

    /** Like describe, with the reason added when the load failed. */
    public final String describe(String failReason) {
        return this == Failed ? describeFailure(failReason) : describe();
    }

    /** The failure text, with the reason when there is one. */
    public final String describeFailure(String failReason) {
        return TextUtils.isEmpty(failReason) ? WidgetHelpers.getString(R.string.load_state_failed)
                : WidgetHelpers.getString(R.string.load_state_failed_reason, failReason);
    }
}
