/*
 * Spaces the cells of a VarColumnGridLayoutManager grid. The width left after the cells is shared
 * across the columns and clamped between two dimension resources. When the row view carries a
 * position-in-group tag, rows are counted within that group, so each group gets its own top and
 * bottom edge gaps. Group headers get a 1-pixel band above and below, and layout managers of any
 * other type get no offsets.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.math.MathUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.VarColumnGridLayoutManager;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int minSpacing, maxSpacing;

    public GridSpacingDecoration(Context context) {
        Resources r = context.getResources();
        minSpacing = r.getDimensionPixelSize(R.dimen.albums_grid_divider_size_min);
        maxSpacing = r.getDimensionPixelSize(R.dimen.albums_grid_divider_size_max);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (!(lm instanceof VarColumnGridLayoutManager))
            return;

        VarColumnGridLayoutManager layoutManager = (VarColumnGridLayoutManager) lm;

        int position = parent.getChildAdapterPosition(view);

        int maxColumns = layoutManager.columnCount;

        if (view.getTag(R.id.view_tag_id_is_group_header) != null) {
            outRect.set(0, 1, 0, 1);
            return;
        }

        RecyclerView.Adapter fda = parent.getAdapter();
        int cellWidth = layoutManager.cellWidth;
        // Example: a 1000 px wide parent with 3 columns of 300 px gives (1000 - 900) / 3 = 33.3,
        // rounded to 33, which is then clamped to the min..max range.
        int totalSpacing = Math.round((parent.getWidth() - (cellWidth * maxColumns)) / (float) maxColumns);
        int spacing = MathUtils.clamp(
                totalSpacing, minSpacing, maxSpacing);
        int groupSize = fda != null ? fda.getItemCount() : 0;
        Object tag = view.getTag(R.id.view_tag_id_pos_in_group);
        // Falls back to the adapter position and the adapter's item count when the group tags are
        // absent.
        int groupPos = tag instanceof Integer ? (int) tag : position;
        tag = view.getTag(R.id.view_tag_id_items_in_group);
        groupSize = tag instanceof Integer ? (int) tag : groupSize;
        // Index of the group's last row. For example, 7 items in 3 columns gives (7 - 1) / 3 = 2,
        // so row 2 gets the outer bottom gap.
        int edgeNum = groupSize > 0 ? (groupSize - 1) / maxColumns : 0;

        // Every gap between and around cells is spacing * columns / (columns + 1).
        float weight = maxColumns / (maxColumns + 1f);

        int spaceFloat = Math.round(spacing * weight);
        int spaceInt = Math.round(spacing * (weight / 2));

        int col = groupPos % maxColumns;
        int row = groupPos / maxColumns;

        boolean topEdge = (row == 0);
        boolean bottomEdge = (row == edgeNum);

        // Left and right always add up to about spacing, with the split shifting by column. With
        // spacing 40 and 3 columns, column 0 gets left 30 and right 10, column 1 gets 20 and 20,
        // and column 2 gets 10 and 30.
        int left = Math.round(spacing - (spacing * ((col + 1) / (float) (maxColumns + 1))));
        // Outer rows get spaceFloat and inner edges get spaceInt, about half of it. With spacing
        // 40 and 3 columns that is 30 and 15, so two adjacent rows together leave 30, the same as
        // an outer edge.
        int top = topEdge ? spaceFloat : spaceInt;
        int right = Math.round(spacing * ((col + 1) / (float) (maxColumns + 1)));
        int bottom = bottomEdge ? spaceFloat : spaceInt;

        outRect.set(left, top, right, bottom);
    }
}
