/*
 * Serves as the RecyclerView adapter for three fragments, picked by the constructor that was used.
 * Kind 0 serves an ExtraDetailsFragment and kind 1 a BaseExtraDetailsFragment, whose lists hold
 * selectable entries and a divider. Kind 2 serves a HomeFragment whose list holds HomeItemBinders.
 * Each method reads the host's items list directly, so the host must notify the adapter after it
 * changes that list. Every constructor enables stable ids, which getItemId supplies.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.common.UserAgent;
import home.LayoutItemHolder;
import home.HomeFragment;
import home.HomeItemBinder;
import home.HomeItemHolder;
import home.LinkItemViewHolder;
import home.LinkViewHolder;
import home.PlayerViewHolder;
import home.ServerInfoHolder;
import home.TagListHolder;

import java.security.InvalidParameterException;

import software.pelvivia.android.mpd.R;

public final class SectionAdapter extends RecyclerView.Adapter {
    // Selects which fragment this adapter serves: 0 and 1 the selection lists, 2 the home screen.
    public final int kind;
    /**
     * Cast to the concrete fragment type that matches kind. A mismatch throws ClassCastException.
     */
    public final Fragment host;

    public SectionAdapter(BaseExtraDetailsFragment baseExtraDetailsFragment) {
        this.kind = 1;
        this.host = baseExtraDetailsFragment;
        setHasStableIds(true);
    }

    /**
     * Valid only for kind 2, because it casts the host to HomeFragment.
     */
    public HomeItemBinder getItem(int position) {
        Object obj = ((HomeFragment) this.host).items.get(position);
        return (HomeItemBinder) obj;
    }

    @Override
    public int getItemCount() {
        switch (this.kind) {
            case 0:
                return ((ExtraDetailsFragment) this.host).items.size();
            case 1:
                return ((BaseExtraDetailsFragment) this.host).items.size();
            default:
                return ((HomeFragment) this.host).items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.kind) {
            case 0:
                Object entry = ((ExtraDetailsFragment) this.host).items.get(position);
                return ((ListItem) entry).itemId;
            case 1:
                Object entry2 = ((BaseExtraDetailsFragment) this.host).items.get(position);
                return ((ListRow) entry2).itemId;
            default:
                // Home items have no numeric id, so the hash of their itemId is used as the stable
                // id.
                return ((HomeItemBinder) ((HomeFragment) this.host).items.get(position)).item.itemId.hashCode();
        }
    }

    /**
     * The value returned must be one that onCreateViewHolder accepts: 1 or 2 for the selection lists, 1-7 for home.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.kind) {
            case 0:
                return ((ListItem) ((ExtraDetailsFragment) this.host).items.get(position)).getViewType();
            case 1:
                return ((ListRow) ((BaseExtraDetailsFragment) this.host).items.get(position)).getViewType();
            default:
                return getItem(position).getViewType();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.kind) {
            case 0:
                // Kind 0: the holder type comes from onCreateViewHolder for the same view type.
                SelectionItemHolder selectionItemHolder = (SelectionItemHolder) holder;
                ExtraDetailsFragment extraDetailsFragment = (ExtraDetailsFragment) this.host;
                Object entry = extraDetailsFragment.items.get(position);
                ListItem listItem = (ListItem) entry;
                // The selected count lets the holder tell whether this position falls in the
                // selected head.
                selectionItemHolder.bind(listItem, position, extraDetailsFragment.selectedCount);
                // isEnabled is read after bind, so the state that bind leaves decides whether a
                // click moves the entry. Disabled rows get null, which clears any listener left
                // from an earlier binding of a recycled view.
                holder.itemView.setOnClickListener(holder.itemView.isEnabled() ? new ItemMoveClickListener(extraDetailsFragment, listItem, position, 0) : null);
                return;
            case 1:
                SelectionRowHolder selectionRowHolder = (SelectionRowHolder) holder;
                BaseExtraDetailsFragment baseExtraDetailsFragment = (BaseExtraDetailsFragment) this.host;
                Object entry2 = baseExtraDetailsFragment.items.get(position);
                ListRow listRow = (ListRow) entry2;
                selectionRowHolder.bind(listRow, position, baseExtraDetailsFragment.selectedCount);
                // Same as kind 0, but for rows, and the listener is built with kind 1 to match.
                holder.itemView.setOnClickListener(holder.itemView.isEnabled() ? new ItemMoveClickListener(baseExtraDetailsFragment, listRow, position, 1) : null);
                return;
            default:
                HomeItemHolder homeItemHolder = (HomeItemHolder) holder;
                String userAgent = UserAgent.USER_AGENT;
                ((HomeItemBinder) ((HomeFragment) this.host).items.get(position)).bind(homeItemHolder);
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
            case 0:
                {
                    ExtraDetailsFragment extraDetailsFragment = (ExtraDetailsFragment) this.host;
                    SelectionItemHolder selectionItemHolder;
                    // Type 1 inflates the divider layout and type 2 creates a checkable item. Any
                    // other type throws, so getItemViewType must return only these two.
                    if (viewType != 1) {
                        if (viewType != 2) {
                            throw new UnsupportedOperationException();
                        }
                        Context context = extraDetailsFragment.getContext();
                        selectionItemHolder = new CheckItemHolder(context, viewGroup);
                    } else {
                        View inflate = LayoutInflater.from(extraDetailsFragment.getContext()).inflate(R.layout.selection_list_divider, viewGroup, false);
                        selectionItemHolder = new TouchViewHolder(inflate);
                    }
                    return selectionItemHolder;
                }
            case 1:
                {
                    BaseExtraDetailsFragment baseExtraDetailsFragment = (BaseExtraDetailsFragment) this.host;
                    SelectionRowHolder selectionRowHolder;
                    if (viewType != 1) {
                        if (viewType != 2) {
                            throw new UnsupportedOperationException();
                        }
                        Context context = baseExtraDetailsFragment.getContext();
                        selectionRowHolder = new ChecklistHolder(context, viewGroup);
                    } else {
                        View inflate = LayoutInflater.from(baseExtraDetailsFragment.getContext()).inflate(R.layout.selection_list_divider, viewGroup, false);
                        selectionRowHolder = new TouchViewHolderAlt(inflate);
                    }
                    return selectionRowHolder;
                }
            default:
                {
                    // Home view types map one to one onto holders, with 2 and 6 both using the
                    // group separator layout. An unknown type throws InvalidParameterException.
                    HomeFragment homeFragment = (HomeFragment) this.host;
                    LayoutInflater inflater = LayoutInflater.from(homeFragment.getContext());
                    HomeItemHolder homeItemHolder;
                    switch (viewType) {
                        case 1:
                            homeItemHolder = new ServerInfoHolder(homeFragment, inflater, viewGroup);
                            break;
                        case 2:
                            homeItemHolder = new LayoutItemHolder(homeFragment, inflater, viewGroup, R.layout.home_item_group_separator);
                            break;
                        case 3:
                            homeItemHolder = new PlayerViewHolder(homeFragment, inflater, viewGroup);
                            break;
                        case 4:
                            homeItemHolder = new TagListHolder(homeFragment, inflater, viewGroup);
                            break;
                        case 5:
                            homeItemHolder = new LinkItemViewHolder(homeFragment, inflater, viewGroup);
                            break;
                        case 6:
                            homeItemHolder = new LayoutItemHolder(homeFragment, inflater, viewGroup, R.layout.home_item_group_separator);
                            break;
                        case 7:
                            homeItemHolder = new LinkViewHolder(homeFragment, inflater, viewGroup);
                            break;
                        default:
                            {
                                String message = "Unknown view type " + viewType;
                                throw new InvalidParameterException(message);
                            }
                    }
                    return homeItemHolder;
                }
        }
    }

    public SectionAdapter(ExtraDetailsFragment extraDetailsFragment) {
        this.kind = 0;
        this.host = extraDetailsFragment;
        setHasStableIds(true);
    }

    /**
     * Only the home kind does work here. The selection lists return at once.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (this.kind != 2) {
            return;
        }
        RecyclerView.ViewHolder homeItemHolder = (HomeItemHolder) holder;
        HomeFragment homeFragment = (HomeFragment) this.host;
        int adapterPosition = homeItemHolder.getBindingAdapterPosition();
        // -1 is RecyclerView's NO_POSITION. The check continues only for positions from 1 to size
        // minus 1, so the first item is excluded as well.
        if (adapterPosition == -1 || adapterPosition <= 0 || adapterPosition >= homeFragment.items.size()) {
            return;
        }
        ((HomeItemBinder) homeFragment.items.get(adapterPosition)).getClass();
        String userAgent = UserAgent.USER_AGENT;
    }

    public SectionAdapter(HomeFragment homeFragment) {
        this.kind = 2;
        this.host = homeFragment;
        setHasStableIds(true);
    }
}
