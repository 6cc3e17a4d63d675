package software.pelvivia.android.mpd.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.TaskRunnable;

/**
 * A RecyclerView that holds its saved scroll state back until the list has been filled. The
 * state read in onRestoreInstanceState waits as pendingState; restoreState applies it on the next
 * frame, once the owner has shown its first rows.
 */
public class StateRecyclerView extends RecyclerView {

    public Parcelable pendingState;

    public StateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        LayoutManager layoutManager = getLayoutManager();
        // A state still waiting to be applied is saved again as it is.
        Parcelable layoutState = pendingState != null ? pendingState
                : layoutManager != null ? layoutManager.onSaveInstanceState() : null;
        bundle.putParcelable("layoutState", layoutState);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(getClass().getClassLoader());
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        pendingState = bundle.getParcelable("layoutState");
    }

    /**
     * Applies the saved scroll state after the current layout pass. Does nothing when none is
     * waiting.
     */
    public void restoreState() {
        if (pendingState != null) {
            post(new TaskRunnable(5, this));
        }
    }

    /**
     * Hands the waiting state to the layout manager and drops it, so it is applied once.
     */
    public void restorePendingState() {
        Parcelable state = pendingState;
        LayoutManager layoutManager = getLayoutManager();
        if (state != null && layoutManager != null) {
            pendingState = null;
            layoutManager.onRestoreInstanceState(state);
        }
    }
}
