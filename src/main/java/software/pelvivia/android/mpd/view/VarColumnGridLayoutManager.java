package software.pelvivia.android.mpd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose column count follows the available width: as many cells of itemWidth as fit, at
 * most maxColumns (0 for no limit). The width left over is spread between the cells by
 * GridSpacingDecoration, which reads columnCount and cellWidth.
 */
public class VarColumnGridLayoutManager extends GridLayoutManager {

    /** Wanted cell width in pixels; 0 keeps the current span count. */
    public int itemWidth;

    /** Largest column count, 0 for no limit. */
    public int maxColumns;

    /** Column count of the last update. */
    public int columnCount = 1;

    /** Cell width of the last update, at most the width each column gets. */
    public int cellWidth;

    private int lastWidth = -1;

    public VarColumnGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Recomputes the columns for the current width. Before the first layout the width is 0 and
     * the count is worked out again in onLayoutChildren.
     */
    public void updateSpanCount() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        lastWidth = getWidth();
        if (itemWidth <= 0 || width <= 0) {
            return;
        }
        int columns = Math.max(1, width / itemWidth);
        if (maxColumns > 0 && columns > maxColumns) {
            columns = maxColumns;
        }
        columnCount = columns;
        cellWidth = Math.min(itemWidth, width / columns);
        if (getSpanCount() != columns) {
            setSpanCount(columns);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getWidth() != lastWidth) {
            updateSpanCount();
        }
        super.onLayoutChildren(recycler, state);
    }
}
