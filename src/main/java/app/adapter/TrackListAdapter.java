package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui4.StringCollection;
import app.ui4.SearchFilter;
import app.ui4.TextHelper;
import app.ui2.MpdObjectFragment;
import app.ui2.PaneHost;
import app.selection.SelectionState;
import app.ui.BindingRegistry;
import app.ui.MpdObjectViewContext;
import app.ui.ItemField;
import app.ui.ItemRenderer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import software.pelvivia.android.mpd.data.MpdObject;
import app.db.server.MpdTag;

/**
 * List adapter over MpdObjects. There is one view type per MpdTag, so a convertView always comes
 * from a row of the same tag.
 */
public final class TrackListAdapter extends BaseAdapter {

    /** Host fragment */
    public final MpdObjectFragment host;
    /** List of items that should be displayed */
    public       List             items;
    public final SelectionState recycler = new SelectionState();
    /** Reused holder for item info */
    public final MpdObjectViewContext reusableItemInfo = new MpdObjectViewContext();
    public final LayoutInflater     inflater;
    public final BindingRegistry fieldsHolder;

    public TrackListAdapter(PaneHost host, BindingRegistry fieldsHolder) {
        host.getContext();
        this.host = (MpdObjectFragment) host;
        this.inflater = LayoutInflater.from(host.getContext());
        this.fieldsHolder = fieldsHolder;
    }

    @Override
    public MpdObject getItem(int position) {
        // A null list counts as empty, and getCount then reports 0.
        return items == null ? null : (MpdObject) items.get(position);
    }

    /**
     * At most 1000 items are copied. Longer lists are truncated and a warning with a stack trace
     * is logged.
     */
    public ArrayList getItemsSnapshot() {
        if (getCount() > 1000)
            Log.w("o", "SHOULD NOT be called", new Throwable("Called from here:"));
        int lim = Math.min(1000, getCount());
        ArrayList r = new ArrayList<>(lim);
        for (int i = 0; i < lim; i++) {
            r.add(getItem(i));
        }
        return r;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal stays below getViewTypeCount because that count is MpdTag.values().length.
        return getItem(position).getMpdTag().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return MpdTag.values().length;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every data change also passes the new count to the host's selectTab.
        super.notifyDataSetChanged();
        ((PaneHost) host).selectTab(getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringCollection paneHost = ((PaneHost) host).getPaneHost();
        MpdObject ob = getItem(position);
        // One MpdObjectViewContext is overwritten for every row, so nothing may keep it after binding.
        MpdObjectViewContext reusableItemInfo = this.reusableItemInfo;

        reusableItemInfo.position = position;
        reusableItemInfo.itemTag = ob.getMpdTag();
        reusableItemInfo.searchTag = MpdTag.any;
        reusableItemInfo.contextUri = ((PaneHost) host).getMpdUri();
        reusableItemInfo.actionContext = ((PaneHost) host).getPlayer();
        reusableItemInfo.searchTerm = (SearchFilter) paneHost;
        reusableItemInfo.highlightStyle = TextHelper.getSelectedBackground(host.requireContext());
        reusableItemInfo.isFavorite = ((PaneHost) host).isItemSelectable(ob);

        View root;
        if (convertView == null) {
            // The layout and the StartIndicator field are set only when a row is first inflated.
            // Reused rows keep them.
            int layoutId = ob.getdMeta().listLayoutId;
            root = inflater.inflate(layoutId, parent, false);
            ob.prepareView(root, reusableItemInfo);
            if (root instanceof ItemRenderer) {
                ItemRenderer view = (ItemRenderer) root;
                EnumSet fields = view.getFieldsMask();
                fields.add(ItemField.StartIndicator);
                view.setFieldsMask(fields);
            }
        } else {
            root = convertView;
            ((PaneHost) host).showMenu(root);
        }
        ob.bindToView(root, reusableItemInfo, fieldsHolder);
        return root;
    }
}
