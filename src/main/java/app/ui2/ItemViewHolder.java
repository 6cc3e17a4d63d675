package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.lang.ref.Reference;

import app.favorites.LongClickHandler;
import app.ui.BindingRegistry;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;

/**
 * ViewHolder implementation for a list item view.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final View.OnClickListener clickListener;

    public boolean selected;

    // Set once the bound object has prepared this holder's view.
    public boolean viewPrepared;

    public ItemViewHolder(View view, ListItemClickListener2 clickListener,
                          LongClickHandler longClickListener) {
        super(view);
        this.clickListener = clickListener;
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
    }

    /**
     * Detaches the view's binder, removes it from the registry and clears selection, so a reused
     * holder starts unselected and unbound.
     */
    public final void unbind(BindingRegistry bindersManager) {
        MpdObjectViewBinder binder = MpdObjectViewBinder.detachFromView(this.itemView);
        if (binder != null) {
            bindersManager.bindings.remove(binder);
            Reference ownerRef = binder.registryRef;
            // drop the binder's back reference only if it still points to this registry
            if (ownerRef != null && ownerRef.get() == bindersManager) {
                binder.registryRef.clear();
            }
        }

        this.selected = false;
    }
}
