package app.ui2;

import software.pelvivia.android.mpd.R;

/**
 * Where the streaming config's binding to HttpStreamingService stands; the summary shows the
 * label while the service is not yet delivered.
 */
public enum BindingState {
    None(R.string.binding_state_none),
    Binding(R.string.binding_state_binding),
    BindingFailed(R.string.binding_state_failed),
    Bound(R.string.binding_state_bound),
    Unbinding(R.string.binding_state_unbinding),
    Unbound(R.string.binding_state_unbound);

    public final int labelResId;

    BindingState(int labelResId) {
        this.labelResId = labelResId;
    }
}
