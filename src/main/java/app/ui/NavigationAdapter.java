/*
 * Feeds navigation rows to a list. Each NavigationItem holds a ListItemType plus a title and icon
 * that are filled lazily, and an optional badge count. getView inflates the row layout when no
 * view is recycled. It fills a missing title or icon from the type's resources and caches it on
 * the item, shows or hides the count badge, and underlines the entry whose type matches the
 * client's start-up page. A null items list reads as empty.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.util3.AppUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.view.NavigationItemListItemView;
import widget.WidgetHelpers;

public final class NavigationAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final int layoutId;
    public final Context context;
    public ArrayList<NavigationItem> items;
    /**
     * Checked only when a row is newly inflated, so changing it later does not affect rows that
     * already exist.
     */
    public boolean hideInnerBackground;

    public NavigationAdapter(Context context, int rowLayout) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.layoutId = rowLayout;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
            if (hideInnerBackground) {
                View inner = view.findViewById(R.id.inner_layout);
                if (inner != null)
                    inner.setBackground(null);
            }
        }
        // The row layout's root view must be both a NavigationItem2 and a
        // NavigationItemListItemView, since it is cast to each.
        NavigationItem2 itemView = (NavigationItem2) view;

        NavigationItem listItem = items == null ? null : items.get(position);
        if (listItem != null) {
            ListItemType item = listItem.item;
            NavigationItemListItemView navItem = (NavigationItemListItemView) itemView;
            String title = listItem.title;
            Drawable icon;
            Integer badgeCount = listItem.badgeCount;
            // The title and icon are resolved once and stored on the item, so later binds skip the
            // resource lookup.
            if (title == null) {
                title = context.getString(item.listTitleRes);
                listItem.title = title;
            }
            if (listItem.icon == null) {
                icon = AppUtils.loadDrawable(context, item.iconRes);
                listItem.icon = icon;
            }
            icon = listItem.icon;

            navItem.titleView.setText(title);
            navItem.iconView.setImageDrawable(icon);

            if (navItem.countView != null) {
                // The badge is hidden only when the count is null; a count of 0 is still shown.
                navItem.countView.setVisibility(badgeCount != null ? View.VISIBLE : View.GONE);
                if (badgeCount != null) {
                    String badgeText = navItem.numberFormat.format(badgeCount);
                    // The shadow text views are updated only when the shadow parent exists.
                    TextView sp = navItem.countShadowParent;
                    if (sp != null) {
                        sp.setText(badgeText);
                        navItem.countShadowImage.setText(badgeText);
                    }
                    navItem.countView.setText(badgeText);
                }
            }

            boolean playingHere = item.mpdType == WidgetHelpers.getClient().getStartUpPage();
            int flags = navItem.titleView.getPaintFlags();

            // The flag is cleared explicitly in the else branch because a recycled view may still
            // carry the underline from another row.
            if (playingHere)
                flags |= Paint.UNDERLINE_TEXT_FLAG;
            else
                flags &= ~Paint.UNDERLINE_TEXT_FLAG;

            navItem.titleView.setPaintFlags(flags);
        }
        return view;
    }

}
