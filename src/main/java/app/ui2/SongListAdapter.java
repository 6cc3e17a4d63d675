/*
 * RecyclerView adapter that shows the rows of an ItemsStore for a TagRecyclerFragment.
 * getItemViewType asks each row for a view type, passing it the layout id map. onCreateViewHolder
 * then looks up the layout for that type in the same map, so every type it receives needs an entry
 * there. bindItem fills one shared view context with data for the position and the fragment's
 * display settings, then hands it to the row. Recycling lets that row undo the bind. The adapter
 * starts with an empty store until state is replaced.
 */
package app.ui2;

import android.content.Context;
import android.os.SystemClock;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.security.InvalidParameterException;

import androidx.recyclerview.widget.RecyclerView;

import actions.ActionContext;
import app.cache.BitmapMap;
import app.db.server.MpdUri;
import app.ext.ActivitiesExtensionsKt;
import app.action.Errors;
import app.ui.BindingRegistry;
import app.ui.MpdObjectViewContext;
import app.stats.RateSampler;
import app.ui3.RecyclerScrollWatcher;
import app.ui4.TextHelper;
import app.db.server.MpdTag;

public final class SongListAdapter extends RecyclerView.Adapter {
    public final TagRecyclerFragment fragment;
    public final ActionContext actionContext;
    /**
     * One context object is reused for every bind, so each bind overwrites the fields that the
     * previous bind set.
     */
    public final MpdObjectViewContext bindParams;
    public final LayoutInflater inflater;
    /**
     * Maps view type numbers to layout resource ids. It is passed to each row's getRowIndex and
     * read in onCreateViewHolder.
     */
    public final BitmapMap layoutIdMap;
    public final BindingRegistry viewHolderArgs;

    /**
     * Public and mutable; every count, row and flag lookup reads whatever store is set at that
     * moment.
     */
    public ItemsStore state;
    public OwnerStateListener ownerStateListener;

    public SongListAdapter(TagRecyclerFragment fragment, DelegatingPaneHost actionContext) {
        this.actionContext = actionContext;
        this.viewHolderArgs = new BindingRegistry();
        this.bindParams = new MpdObjectViewContext();
        this.fragment = fragment;
        this.inflater = fragment.getLayoutInflater();
        // Map capacity: a list and a grid view type per tag, plus the group header.
        this.layoutIdMap = new BitmapMap((MpdTag.values().length * 2) + 1);
        // An empty store lets getItemCount answer before any data arrives. loadState 3 is set on
        // this placeholder.
        ItemsStore initialState = new EmptyListController(null, 0L);
        initialState.loadState = 3;
        this.state = initialState;
    }
    
    @Override
    public int getItemCount() {
        return state.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        RowSource object = state.getItemAt(position);
        if (object != null) {
            return object.getRowIndex(layoutIdMap, fragment.isGridLayout());
        } else {
            // -1 stands for a position with no row, and onCreateViewHolder throws for it unless
            // the map holds -1.
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Integer layoutId = (Integer) layoutIdMap.get(viewType);
        if (layoutId == null) {
            // A view type missing from the map fails at once instead of inflating a wrong layout.
            throw new InvalidParameterException("view type not found in layout id map: " + viewType);
        }
        View v = inflater.inflate(layoutId, parent, false);
        // Holders get the fragment's click and long-click handlers when they are created, not at
        // bind time.
        return new ItemViewHolder(v, fragment.clickListener, fragment.longClickHandler);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        boolean isScrollingFast = false;
        RecyclerScrollWatcher rvw = fragment.scrollHelper;
        if (rvw != null) {
            // count this bind in the sampler's time bucket
            RateSampler sampler = rvw.samples;
            int bucket = sampler.advance(SystemClock.elapsedRealtime());
            ((int[]) sampler.buckets)[bucket % 50]++;
            // The fast-scroll result becomes bindItem's weakBind flag for this bind.
            isScrollingFast = rvw.isScrollingFast();
        }
        bindItem(holder, position, isScrollingFast);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        int position = holder.getBindingAdapterPosition();
        BindingRegistry params = viewHolderArgs;
        // -1 means the holder no longer maps to an adapter position, so it is unbound directly
        // instead of through a row.
        if (position == -1) {
            holder.unbind(params);
            return;
        }
        RowSource item = state.getItemAt(position);
        if (item == null) {
            Log.e("i1", "failed to get item at position = " + position, new Throwable("Called from here:"));
            holder.unbind(params);
            return;
        }
        // The row at this position undoes the bind, using the same registry that addRows received.
        item.removeRows(holder, params);
    }

    public final void bindItem(ItemViewHolder holder, int position, boolean weakBind) {
        Context context = fragment.getContext();
        // When the fragment has no context, nothing is bound and the holder keeps its old content.
        if (context == null) return;
        RowSource object = state.getItemAt(position);
        if (object == null) {
            Log.e("i1", "failed to get item at position = " + position, new Throwable("Called from here:"));
        } else {
            bindParams.position = position;
            bindParams.itemTag = object.getTagType();
            bindParams.searchTag = bindParams.itemTag;
            TagRecyclerFragment frag = fragment;
            Context ctx = frag.requireContext();
            ListScreenState songState = frag.screenState;
            // Binding before the fragment has created its screen state throws.
            if (songState == null) throw Errors.stateError("i1", "not created yet", "not created yet");
            MpdTag tag = songState.listTag;
            CharacterStyle background;
            // 2: title drawn over the image
            if (frag.config.getTagGridTitle(tag) == 2) {
                // The span is built once under the TextHelper class lock and cached in
                // TextHelper.spareBackground, so later binds reuse it.
                synchronized (TextHelper.class) {
                    background = TextHelper.spareBackground;
                    if (background == null) {
                        BackgroundColorSpan span = new BackgroundColorSpan(
                                ActivitiesExtensionsKt.getColorAttr(ctx, android.R.attr.textColorHighlightInverse));
                        background = span;
                        TextHelper.spareBackground = span;
                    }
                }
            } else {
                background = TextHelper.getSelectedBackground(ctx);
            }
            bindParams.highlightStyle = background;
            MpdObjectViewContext params = bindParams;
            MpdUri uri = frag.mpdUri;
            // Valid URIs are canonicalized before rows see them; invalid ones pass through
            // unchanged.
            params.contextUri = uri.isValid() ? uri.canonicalize() : uri;
            bindParams.actionContext = actionContext;
            bindParams.searchTerm = fragment.searchQuery;
            int size;
            // Grid cells use the fragment's column width. List rows read a pixel size attribute,
            // or 0 without a context. Width and height always match.
            if (fragment.isGridLayout()) {
                size = fragment.columnWidth;
            } else {
                Context sizeContext = fragment.getContext();
                size = sizeContext != null ? ActivitiesExtensionsKt.getPixelSizeAttr(sizeContext) : 0;
            }
            bindParams.itemImageSize.width = size;
            bindParams.itemImageSize.height = size;
            bindParams.weakBind = weakBind;
            ItemsStore controller = state;
            bindParams.inActionMode = controller.keepAlive;
            // The selected flag comes from the store's hasMore and the favorite flag from hasItem
            // for this position.
            bindParams.isSelected = controller.hasMore(position);
            bindParams.isFavorite = state.hasItem(position);
            bindParams.gridView = fragment.isGridLayout();
            // unused is always the inverse of gridView.
            bindParams.unused = !fragment.isGridLayout();
            object.addRows(holder, bindParams, viewHolderArgs);
        }
    }

    /**
     * Reads windowSize from the store of the screen state's owner, not from this adapter's state.
     * It returns 0 when that store is null and throws before the screen state exists.
     */
    public final int getCurrentIndex() {
        ListScreenState state = fragment.screenState;
        if (state == null) throw Errors.stateError("i1", "not created yet", "not created yet");
        ItemsStore controller = state.owner.itemsStore;
        return controller != null ? controller.windowSize : 0;
    }

    /**
     * The listener follows this adapter's data changes; one set before it stops following them.
     */
    public final void setOwnerStateListener(OwnerStateListener listener) {
        // Unregistering first means at most one listener is registered. Passing null leaves none
        // registered.
        if (ownerStateListener != null) {
            unregisterAdapterDataObserver(ownerStateListener);
        }
        ownerStateListener = listener;
        if (listener != null) {
            registerAdapterDataObserver(listener);
        }
    }

    /**
     * A group header at this position was expanded or collapsed, so its row is redrawn. -1 means
     * the header is not listed.
     */
    public final void onGroupToggled(int position) {
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
