/*
 * Binds the rows of the tag types list. Each row shows the tag type's name and, when the name maps
 * to an MpdTag, that tag's tinted icon. Whether a row can navigate, can be toggled, or is struck
 * through comes from the connected server's supported tag types and the excluded set held by the
 * holder's adapter. Row taps and toggle taps go to SideClickListener with codes 0 and 1.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.EnumSet;

import graphics.ColorMath;
import app.ui4.ViewUtils;
import app.util3.AppUtils;
import home.HomeHelper;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.TagType;

public final class TagTypeListAdapter extends RecyclerView.Adapter {
    /**
     * The fragment replaces this list directly on each refresh; null is treated as an empty list.
     */
    public ArrayList items;
    public final Context context;
    public final TagTypesFragment fragment;
    public final ItemActionListener tagClickListener, toggleListener;

    public TagTypeListAdapter(TagTypesFragment fragment, Context context,
                       ItemActionListener tagClickListener,
                       ItemActionListener toggleListener) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.tagClickListener = tagClickListener;
        this.toggleListener = toggleListener;
        // Stable ids work because each row's id is its tag type's ordinal, which stays the same
        // when the list is rebuilt.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list give -1.
        return position < 0 || position >= getItemCount() ? -1L :
                ((TagFilter) items.get(position)).tagType.ordinal();
    }

    /**
     * Rows are checked against the adapter's excludedTagTypes set. A row in that set is struck
     * through, has no navigation and has its toggle unchecked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemHolder listHolder = (ListItemHolder) holder;
        TagFilter item = (TagFilter) items.get(position);
        Context context = listHolder.titleView.getContext();

        // The connection and the excluded set come from the holder's adapter field, not from this
        // adapter.
        final MpdServer mpd = listHolder.adapter.getConnection();
        final ServerCapabilities capabilities = mpd == null ? null : mpd.tagTypes;
        final TagType tagType = item.tagType;
        boolean excluded = listHolder.adapter.excludedTagTypes.contains(tagType);

        // only tag types supported by the server can be toggled
        boolean removable = false;
        if (capabilities != null) {
            EnumSet supportedTagTypes = capabilities.supportedTagTypes;
            // The lookup runs while holding the set's own monitor.
            synchronized (supportedTagTypes) {
                removable = capabilities.supportedTagTypes.contains(tagType);
            }
        }

        // tag types without a matching MpdTag get no icon and no navigation
        MpdTag tag = null;
        try {
            // valueOf throws when the tag type's name matches no MpdTag constant, and that leaves
            // tag null.
            tag = MpdTag.valueOf(tagType.tagName);
        } catch (Exception ignored) {}

        Drawable icon = null;
        if (tag != null) {
            int iconId = tag.getItemMeta().iconRes;
            // An icon id of -1 means the tag has no icon.
            if (iconId != -1) {
                icon = AppUtils.loadDrawable(context, iconId);
                ColorMath.applyTint(context, icon);
            }
        }

        // Navigation needs a tag outside the excluded set that also resolves to a ListItemType. A
        // failed lookup disables navigation.
        boolean nav = !excluded && tag != null;
        if (nav) {
            ListItemType listItemType = null;
            try {
                listItemType = HomeHelper.metaOf(tag);
            } catch (Exception ignored) {}
            nav = listItemType != null;
        }

        listHolder.titleView.setText(tagType.name());
        listHolder.iconView.setImageDrawable(icon);

        if (nav) {
            listHolder.itemView.setOnClickListener(new SideClickListener(listHolder, item,
                    0));
            AppUtils.setBackgroundFromAttr(listHolder.itemView, R.attr.selectableItemBackground);
            listHolder.titleView.setTextColor(AppUtils.resolveColorAttr(context,
                    R.attr.appTextColorActive));
        } else {
            listHolder.itemView.setOnClickListener(null);
            listHolder.itemView.setBackground(null);
            // Rows that cannot navigate get no click handler or ripple, and their text is the
            // primary color if the server supports the type and the disabled color if not.
            listHolder.titleView.setTextColor(AppUtils.resolveColorAttr(context,
                    removable ? R.attr.appTextColorPrimary : R.attr.appTextColorDisabled));
        }

        ViewUtils.setVisible(listHolder.enableView, removable);
        ViewUtils.setVisible(listHolder.dividerView, removable);
        // Checked means the type is not in the adapter's excluded set.
        listHolder.enableView.setChecked(!listHolder.adapter.excludedTagTypes.contains(tagType));
        // Unsupported types get no toggle handler, and the toggle and divider are hidden for them
        // as well.
        listHolder.enableView.setOnClickListener(!removable ? null :
                new SideClickListener(listHolder, item, 1));

        // The whole row is disabled for unsupported types. The title is enabled only for a
        // supported type that is not excluded.
        listHolder.itemView.setEnabled(removable);
        listHolder.titleView.setEnabled(removable && !excluded);
        // The title is struck through for types in the excluded set and for unsupported types.
        ViewUtils.setStrikeThrough(listHolder.titleView, excluded || !removable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.tag_type_list_item,
                parent, false);
        // Every holder is given the fragment and both action listeners; the row-specific click
        // listeners are attached in onBindViewHolder.
        return new ListItemHolder(fragment, view, tagClickListener, toggleListener);
    }
}
