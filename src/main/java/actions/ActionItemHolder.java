/*
 * View holder for two kinds of action rows, picked by which constructor runs: a menu item row with
 * a collapse arrow, or the subtitle row of an AlbumArtDebugAction. The mode set there decides what
 * mView and mOwner hold and which branch bind takes.
 */
package actions;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import app.ui3.InsertionPositionBinder;
import software.pelvivia.android.mpd.R;
import app.ui.ActionClickListener;
import app.ui.DispatchFunction3;

public final class ActionItemHolder extends ActionViewHolder {

    public ActionItemHolder(@NonNull ActionMenu actionSet,
            @NonNull View itemView)
    {
        super(itemView);
        mMode = 0;
        mView = itemView;
        mOwner = actionSet;
        final View collapseArrow = itemView.findViewById(R.id.collapse_arrow);
        collapseArrow.setOnClickListener(new ActionClickListener(1));
    }

    public ActionItemHolder(@NonNull AlbumArtDebugAction action, @NonNull View view)
    {
        super(view);
        mMode = 1;
        mOwner = action;
        // Here mView is only the description child, which bind later casts to TextView.
        mView = view.findViewById(R.id.description);
    }

    /** 0: item with collapse arrow, 1: item showing the subtitle of an {@link AlbumArtDebugAction}. */
    public final int mMode;
    public final View mView;
    /**
     * Holds the ActionMenu in mode 0 and the AlbumArtDebugAction in mode 1; bind's mode 1 branch
     * casts it to the latter.
     */
    public final Object mOwner;

    @Override
    public final void bind(@NonNull Context context, @Nullable SelectionListAdapter adapter, @NonNull MenuAction action) {
        // Mode 1 rewrites the subtitle on each bind, so a notifyDataSetChanged from the owning
        // action is what refreshes this text.
        switch (mMode) {
        case 0:
            super.bind(context, adapter, action);
            new InsertionPositionBinder(mView, new DispatchFunction3(1, this, action));
            return;
        default: {
            super.bind(context, adapter, action);
            final AlbumArtDebugAction debugAction = (AlbumArtDebugAction) mOwner;
            Objects.toString(debugAction.subtitle);
            ((TextView) mView).setText(debugAction.subtitle);
            return;
        }
        }
    }
}
