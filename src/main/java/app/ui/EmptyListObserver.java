/*
 * Shows a placeholder view in place of a RecyclerView when the observed adapter has no items, and
 * fills that placeholder with a message, an icon and a progress spinner taken from an item's load
 * state. create inflates and adds the hidden placeholder, attachToRecyclerView registers this
 * observer with the list's current adapter, and each full data change then reruns updateVisibility
 * so the placeholder and the list swap visibility.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.LoadState;
import software.pelvivia.android.mpd.data.MpdObject;
import graphics.ColorMath;
import app.util3.AppUtils;
import app.ui4.ViewUtils;

public final class EmptyListObserver extends RecyclerView.AdapterDataObserver {
    public RecyclerView recyclerView;
    public final View itemView;
    public final TextView emptyText;
    public final ProgressBar progressBar;

    public EmptyListObserver(View itemView) {
        this.itemView = itemView;
        emptyText = (TextView) itemView.findViewById(R.id.empty_text);
        progressBar = (ProgressBar) itemView.findViewById(R.id.empty_progress);
    }

    /**
     * The placeholder starts GONE (8) and stays hidden until updateVisibility finds an attached
     * adapter with no items; inflating with attachToRoot false lets addView place it under the
     * parent explicitly.
     */
    public static EmptyListObserver create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty, parent, false);
        view.setVisibility(8);
        parent.addView(view);
        return new EmptyListObserver(view);
    }

    @Override
    public final void onChanged() {
        updateVisibility();
    }

    /**
     * Only the adapter set on a list at the time of this call is registered, so the adapter should
     * be in place before attaching; passing null unregisters from the old adapter and leaves both
     * views as they are.
     */
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        RecyclerView current = this.recyclerView;
        if (current == recyclerView) {
            return;
        }
        if (current != null) {
            RecyclerView.Adapter adapter = current.getAdapter();
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(this);
            }
        }
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.registerAdapterDataObserver(this);
            }
        }
        this.recyclerView = recyclerView;
        updateVisibility();
    }

    public final void setIcon(Drawable drawable) {
        TextView emptyText = this.emptyText;
        if (drawable != null) {
            Context context = emptyText.getContext();
            Resources resources = emptyText.getResources();
            ColorMath.tintDrawable(context, drawable);
            // setCompoundDrawables draws with the drawable's own bounds, so a square of the
            // dimension size is set here; a null drawable just clears the top icon.
            int size = resources.getDimensionPixelSize(R.dimen.empty_list_drawable_size);
            drawable.setBounds(0, 0, size, size);
        }
        emptyText.setCompoundDrawables(null, drawable, null, null);
    }

    public final void setMessage(CharSequence message) {
        emptyText.setText(message);
    }

    public final void updateVisibility() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                // With 0 items setVisible gets true for the placeholder and false for the list,
                // and with 3 items it is the reverse; without a list or adapter nothing changes.
                int count = adapter.getItemCount();
                boolean empty = count == 0;
                ViewUtils.setVisible(this.itemView, empty);
                ViewUtils.setVisible(this.recyclerView, count != 0);
            }
        }
    }

    public final void bindLoadState(int state, String filter, MpdObject item) {
        // Any state other than 0 leaves the placeholder untouched; item must be non-null.
        if (state == 0) {
            View itemView = this.itemView;
            Context context = itemView.getContext();
            Resources resources = itemView.getResources();
            LoadState loadState = item.getLoadState();
            ListItemType type = item.getdMeta();
            String failureText = loadState == LoadState.Invalid ? resources.getString(type.listTitleRes)
                    : loadState.describeFailure(item.getLoadFailReason());
            // A no-match result shows the type's zero-count plural when no filter is set, or the
            // filter_no_match text with the filter inserted; any other load state shows
            // failureText.
            String message = loadState.isNoMatch()
                    ? TextUtils.isEmpty(filter) ? AppUtils.getQuantityString(context, type.countPluralRes, type.emptyRes, 0, Integer.valueOf(0))
                    : itemView.getResources().getString(R.string.filter_no_match, filter) : failureText;
            // The spinner is VISIBLE (0) only while loading and GONE (8) otherwise.
            int visibility = !loadState.isInProgress() ? 8 : 0;
            this.progressBar.setVisibility(visibility);
            setMessage(message);
            setIcon(type.getIcon(context));
        }
    }
}
