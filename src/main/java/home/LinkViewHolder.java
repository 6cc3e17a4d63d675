/*
 * Binds home rows that link to a BaseItemType. The constructor looks up the icon, title and count
 * views in the link layout once. Each bind first lets the base holder update the card. Only for
 * BaseItemType items does it then set the title from the string resource, tint the icon with the
 * theme's home icon color, hide the count and attach a click listener. Any other HomeItem gets
 * only the base update.
 */
package home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.favorites.ActionClickListener;
import app.util3.AppUtils;
import app.result.StreamUtils;
import software.pelvivia.android.mpd.R;
import kotlin.jvm.internal.Intrinsics;

public final class LinkViewHolder extends HomeItemHolder {
    public final TextView count;
    public final ImageView icon;
    public final TextView title;

    public LinkViewHolder(HomeAdapter homeAdapter, LayoutInflater inflater, ViewGroup parent) {
        super(homeAdapter, inflater, parent, R.layout.home_item_link_layout);
        // Each lookup is checked non-null, so a layout missing one of these ids fails when the
        // holder is built rather than at bind time.
        View findViewById = this.itemView.findViewById(R.id.item_image);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.icon = (ImageView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.title = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.count);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.count = (TextView) findViewById3;
    }

    @Override
    public final void updateCardAndIndicator(HomeItem homeItem) {
        Intrinsics.checkNotNullParameter(homeItem, "homeItem");
        super.updateCardAndIndicator(homeItem);
        BaseItemType baseItemType = null;
        if (homeItem instanceof BaseItemType) {
            baseItemType = (BaseItemType) homeItem;
        }
        if (baseItemType != null) {
            View view = this.itemView;
            Context context = view.getContext();
            String string = context.getString(baseItemType.titleRes);
            TextView textView = this.title;
            textView.setText(string);
            // The attribute resolves to a color resource id, which getColor below turns into the
            // actual tint color.
            int resolveResourceIdAttr = AppUtils.resolveResourceIdAttr(context, R.attr.appHomeIconColor);
            Context context2 = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            int drawableRes = baseItemType.iconRes;
            int color = context.getColor(resolveResourceIdAttr);
            Drawable loadDrawable = StreamUtils.loadDrawable(context2, drawableRes);
            // A null drawable for iconRes throws here, before setTint is reached.
            Intrinsics.checkNotNull(loadDrawable);
            loadDrawable.setTint(color);
            this.icon.setImageDrawable(loadDrawable);
            // 8 is View.GONE, so the count takes no space in link rows.
            this.count.setVisibility(8);
            // Setting the listener on every bind replaces any listener left from an item
            // previously bound to this view.
            view.setOnClickListener(new ActionClickListener(26, this));
        }
    }
}
