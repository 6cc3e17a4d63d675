package radio.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import software.pelvivia.android.mpd.R;

/**
 * Direction of a station query's sort. A saved query stores only whether it is Reverse. iconRes is
 * the arrow shown beside the sorted field.
 */
public enum StationSortOrder {
    Normal(false, R.id.rb_sort_order_normal, R.string.rb_sort_order_normal, R.drawable.ic_rb_sort_ascending),
    Reverse(true, R.id.rb_sort_order_reverse, R.string.rb_sort_order_reverse, R.drawable.ic_rb_sort_descending);

    public static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    public final boolean reverse;
    public final int menuId;
    public final int titleRes;
    public final int iconRes;

    StationSortOrder(boolean reverse, int menuId, int titleRes, int iconRes) {
        this.reverse = reverse;
        this.menuId = menuId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
