/*
 * RecyclerView adapter for a radio list that shows a filtered view of its items. items holds the
 * full list and filteredItems holds the rows on screen. setFilter shows items directly for a null
 * or blank filter; otherwise it launches a coroutine in the fragment's lifecycle scope to do the
 * filtering. View holders come from the ListEnum, and every row shares one click listener. Binding
 * passes the position, the context and the current filter string to ItemBindCallback.
 */
package app.radio.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.p0;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemBindCallback;
import app.favorites.ActionClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import radio.data.RadioItem;
import radio.state.ListEnum;
import radio.state.ListState;
import software.pelvivia.android.mpd.data.LoadState;

import software.pelvivia.android.mpd.radio.provider.rbi.view.RBItemViewHolder;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import kotlin.jvm.internal.Intrinsics;

public final class StationsAdapter extends RecyclerView.Adapter {
    public final RadioListFragment fragment;
    public final ListEnum listType;
    public final ActionClickListener clickListener;
    /**
     * Full list as last supplied; rows are never bound from it directly.
     */
    public List items;
    public List filteredItems;
    /**
     * Null whenever no filter is active; the blank-filter path in setFilter resets it to null.
     */
    public String filter;
    public Job loadJob;

    public StationsAdapter(
            RadioListFragment radiolistfragment, ListEnum listEnum, ActionClickListener onClickListener) {
        super();
        Intrinsics.checkNotNullParameter(listEnum, "mListType");
        this.fragment = radiolistfragment;
        this.listType = listEnum;
        this.clickListener = onClickListener;
        this.items = new ArrayList();
        this.filteredItems = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        // Counts the displayed rows, so a filter that narrows the list shrinks the count.
        return this.filteredItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RBItemViewHolder rbitemviewholder = (RBItemViewHolder) viewHolder;
        RadioItem selected = (RadioItem) this.filteredItems.get(i);
        RadioListFragment radiolistfragment = this.fragment;
        // requireContext throws if the fragment is not attached when a row is bound.
        Context context = radiolistfragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        rbitemviewholder.bind(selected, new ItemBindCallback(i, 8, context, this.filter));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        ListEnum listenum = this.listType;
        holder = listenum.createViewHolder(viewGroup);
        // Every row gets the same listener instance.
        holder.itemView.setOnClickListener(this.clickListener);
        return holder;
    }

    public final void setFilter(String str) {
        // Any earlier loadJob is cancelled and dropped before a new one is stored, so at most
        // one is referenced at a time.
        Job job = this.loadJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        this.loadJob = null;
        RadioListFragment radiolistfragment = this.fragment;
        // A non-null, non-blank str starts a new loadJob and returns without
        // touching filteredItems here.
        if (str != null && !StringsKt.isBlank(str)) {
            this.loadJob = BuildersKt.launch(
                    LifecycleOwnerKt.getLifecycleScope(radiolistfragment),
                    EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT,
                    new p0(this, str, null, 11));
            return;
        }
        List allItems = this.items;
        Objects.toString(allItems);
        // Both fields now refer to the same list, so the full list is what gets displayed.
        this.filteredItems = allItems;
        this.filter = null;
        notifyDataSetChanged();
        // Loaded is reported at once because no asynchronous filtering is pending on this path.
        radiolistfragment.showListState(
                new ListState(LoadState.Loaded));
    }
}
