/*
 * Shows a list of MpdObject items as tag cards, all inflated from one layout. Every created view
 * gets the shared click and long-click listeners. Both onBindViewHolder and onViewAttachedToWindow
 * bind through bindItem, which fills one reused context object. bindItem prepares each view only
 * once, and it flags a binding refresh when the host's settings count changes. onViewRecycled
 * clears a holder's flags so its next bind starts over.
 */
package app.favorites;

import app.db.server.MpdUri;
import app.util3.AppUtils;
import app.selection.SelectionState;
import app.ui.BindingRegistry;
import app.ui.ItemRenderer;
import app.ui.ListItemPart;
import app.ui.MpdObjectViewContext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;

import java.util.AbstractCollection;
import java.util.List;

import software.pelvivia.android.mpd.R;

public final class TagCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final MpdUri mContextUri;
    public final ActionClickListener clickListener;
    public final LongClickHandler longClickListener;
    public final MpdObjectViewContext bindArgs = new MpdObjectViewContext();
    public final FavoritesFragment host;
    /**
     * Tells each bind whether the list is in action mode.
     */
    public boolean selected;
    /**
     * May be null, in which case the list is empty and bindItem does nothing.
     */
    public List<MpdObject> items;
    public final SelectionState selectionHelper = new SelectionState();


    public TagCardAdapter(@NonNull final FavoritesFragment host, @NonNull final MpdUri contextUri,
                   @NonNull final ActionClickListener clickListener,
                   @NonNull final LongClickHandler longClickListener) {

        super();
        mContextUri = contextUri;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(final int startPos) {
        MpdObject item = (items != null) ? items.get(startPos) : null;
        if (item == null || item.getMpdMeta() == null) {
            throw new AssertionError("failed to get item view type for position = " + startPos + ", item = " + item);
        }

        return item.getMpdMeta().ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        TagCardViewHolder holder = (TagCardViewHolder) viewHolder;
        bindItem(holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int type) {
        // Every view type inflates the same layout. attachToRoot is false because RecyclerView
        // adds the view itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_card_item, parent, false);

        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);

        return new TagCardViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder viewHolder) {
        TagCardViewHolder holder = (TagCardViewHolder) viewHolder;
        final int position = holder.getBindingAdapterPosition();

        // -1: the holder has no adapter position yet
        if (position != -1) {
            // Binds again on attach, so a reattached view shows the current selection and
            // settings.
            bindItem(holder, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder viewHolder) {
        TagCardViewHolder holder = (TagCardViewHolder) viewHolder;
        holder.getBindingAdapterPosition();
    }

    @Override
    public void onViewRecycled(@NonNull final RecyclerView.ViewHolder viewHolder) {
        TagCardViewHolder holder = (TagCardViewHolder) viewHolder;
        holder.getBindingAdapterPosition();

        MpdObjectViewBinder.detachFromView(holder.itemView);

        // Clearing both flags makes the next bindItem call prepareView again. It also makes the
        // binding refresh unless the host's count happens to be 0.
        holder.bound = false;
        holder.boundVersion = 0;
    }

    /**
     * Binds the item at {@code position} to the holder's view. The view is prepared
     * only once per holder and its bindings are refreshed when the host's version changes.
     *
     * @param holder holder whose view will be bound
     */
    public void bindItem(@NonNull final TagCardViewHolder holder, final int position) {
        final View view = holder.itemView;
        // A missing item makes the bind a no-op.
        final MpdObject currentItem = (items != null) ? items.get(position) : null;

        if (currentItem == null) {
            return;
        }

        // a single args object is reused for every bind.
        final MpdObjectViewContext args = bindArgs;
        args.position = position;
        args.inActionMode = selected;
        // Selection is looked up in the tracker for each bind, so the checked state set at the end
        // follows the tracker.
        args.isSelected = ((AppUtils) selectionHelper.tracker).matchesValue(currentItem);
        args.actionContext = host.activityResultHandler;
        args.contextUri = mContextUri;
        args.itemTag = currentItem.getMpdTag();
        args.unused = false;

        // Example: a holder last bound at version 3, bound again while the host's count is 4, gets
        // refreshBinding set and its boundVersion updated to 4.
        final int boundVersion = host.settingsChangeCount;
        final BindingRegistry binders = host.subscriptions;
        holder.getBindingAdapterPosition();
        final TagCardViewHolder holderT = (TagCardViewHolder) holder;

        if (!holderT.bound) {
            // this should only be called once within the view's entire lifecycle.
            currentItem.prepareView(view, args);
            holderT.bound = true;

            final View partView = view;
            final ItemRenderer renderer = partView instanceof ItemRenderer ? (ItemRenderer) partView : null;
            if (renderer != null) {
                final AbstractCollection<ListItemPart> partsMask = renderer.getFieldsMask();
                // Headline and StartIndicator are added to the renderer's field mask only when the
                // view is first prepared.
                partsMask.add(ListItemPart.Headline);
                partsMask.add(ListItemPart.StartIndicator);
            }
        }

        if (holderT.boundVersion != boundVersion) {
            final MpdObjectViewBinder binder = MpdObjectViewBinder.fromView(view);
            if (binder != null) {
                binder.refreshBinding = true;
            }
            holderT.boundVersion = boundVersion;
        }

        // Binding happens on every call, whether or not the view was just prepared or its version
        // changed.
        currentItem.bindToView(view, args, binders);

        // checked state must be set after the binding is done.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(args.isSelected);
        }
    }
}
