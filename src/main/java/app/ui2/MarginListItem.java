package app.ui2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import software.pelvivia.android.mpd.R;

/**
 * Empty row that only applies top and bottom margins to its root layout.
 */
public final class MarginListItem extends SelectableRow {
    public final int topMarginPx, bottomMarginPx;

    public MarginListItem(Context context, long id, int dppTopMargin, int dppBottomMargin) {
        super(id, 4, null);
        // store constant margins in pixels
        bottomMarginPx = dppBottomMargin == 0 ? 0 : context.getResources().getDimensionPixelSize(dppBottomMargin);
        // A resource id of 0 means no margin. Any other value is read as a dimension resource and
        // converted to pixels.
        topMarginPx = dppTopMargin == 0 ? 0 : context.getResources().getDimensionPixelSize(dppTopMargin);
    }

    /**
     * Flag 8 removes the bottom margin. Without it the bottom margin is the divider padding, and
     * the top margin is always 0.
     */
    public MarginListItem(Context context, long id, int flags) {
        // no top margin; bottom margin is the divider padding unless flag 8 is set
        this(context, id, 0, (flags & 8) != 0 ? 0 : R.dimen.drawer_extras_divider_vertical_padding);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        super.bindViewHolder(holder);

        // the PageLayoutHolder provides access to the root layout
        PageLayoutHolder layoutHolder = holder instanceof PageLayoutHolder ? (PageLayoutHolder) holder : null;
        // Holders of any other type are left unchanged.
        if (layoutHolder == null) return;

        // apply margins to root layout
        ViewGroup.LayoutParams params = layoutHolder.itemView.getLayoutParams();
        ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams ?
                (ViewGroup.MarginLayoutParams) params : null;
        // Layout params without margins keep their current layout.
        if (margins != null) {
            margins.bottomMargin = bottomMarginPx;
            margins.topMargin = topMarginPx;
        }
    }
}
