package app.radio.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.p0;
import androidx.lifecycle.u0_2;

import app.binding.ItemBindCallback;
import app.favorites.ActionClickListener;

import h4.h0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import radio.data.RadioItem;
import radio.state.ListEnum;
import radio.state.ListState;
import software.pelvivia.android.mpd.data.LoadState;

import software.pelvivia.android.mpd.radio.provider.rbi.view.RBItemViewHolder;

import va.a1_2;
import va.g1_2;
import va.v_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rows are counted and bound from filteredItems, not from items; both start as empty lists.
 */
public final class StationsAdapter extends h0_2 {
    public final RadioListFragment fragment;
    public final ListEnum listType;
    public final ActionClickListener clickListener;
    public List items;
    public List filteredItems;
    public String filter;
    public g1_2 loadJob;

    public StationsAdapter(
            RadioListFragment radiolistfragment, ListEnum listEnum, ActionClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(listEnum, "mListType");
        super();
        this.fragment = radiolistfragment;
        this.listType = listEnum;
        this.clickListener = onClickListener;
        this.items = new ArrayList();
        this.filteredItems = new ArrayList();
    }

    @Override
    public final int a() {
        return this.filteredItems.size();
    }

    @Override
    public final void k(h4.g1_2 viewHolder, int i) {
        RBItemViewHolder rbitemviewholder = (RBItemViewHolder) viewHolder;
        RadioItem selected = (RadioItem) this.filteredItems.get(i);
        RadioListFragment radiolistfragment = this.fragment;
        Context context = radiolistfragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        // The binding receives the row position and the current filter string.
        rbitemviewholder.bind(selected, new ItemBindCallback(i, 8, context, this.filter));
    }

    @Override
    public final h4.g1_2 l(ViewGroup viewGroup, int i) {
        h4.g1_2 holder;
        ListEnum listenum = this.listType;
        holder = listenum.createViewHolder(viewGroup);
        holder.p.setOnClickListener(this.clickListener);
        return holder;
    }

    public final void setFilter(String str) {
        // Any earlier loadJob is passed to f and dropped before a new one is stored, so at most
        // one is referenced at a time.
        a1_2 job = this.loadJob;
        if (job != null) {
            job.f(null);
        }
        this.loadJob = null;
        RadioListFragment radiolistfragment = this.fragment;
        // A non-null str that passes the T0 check starts a new loadJob and returns without
        // touching filteredItems here.
        if (str != null && !ta.k.T0(str)) {
            this.loadJob = v_2.q(
                    u0_2.g(radiolistfragment),
                    null,
                    null,
                    new p0(this, str, null, 11),
                    3);
            return;
        }
        // Otherwise filtering is dropped. filteredItems becomes the same list object as items,
        // filter is cleared, and the state is set to Loaded.
        List allItems = this.items;
        Objects.toString(allItems);
        this.filteredItems = allItems;
        this.filter = null;
        h();
        radiolistfragment.showListState(
                new ListState(LoadState.Loaded));
    }
}
