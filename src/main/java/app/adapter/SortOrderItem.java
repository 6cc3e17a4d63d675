/*
 * A radio row for one album sort order, checked when it equals the adapter's selected order.
 * Selecting it stores that order's name in the albums sort-order setting.
 */
package app.adapter;

import android.view.View;
import android.widget.CompoundButton;

import app.config.AppSettings;
import widget.WidgetHelpers;
import app.descriptor.CommonHelpers;
import app.ui4.ViewUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public final class SortOrderItem extends SelectableItem {

	/**
	 * Only 1, 2 and 3 are valid, and bindView throws for any other value; GroupMenuAdapter builds
	 * exactly those three.
	 */
	public final int sortOrder;

	public SortOrderItem(int sortOrder) {
		super(true);
        this.sortOrder = sortOrder;
	}

	@Override
	public void bindView(View view, GroupMenuAdapter adapter) {
		boolean enabled = this.enabled;
		view.setEnabled(enabled);
		CompoundButton title = view.findViewById(android.R.id.text1);
        int sortOrder = this.sortOrder;
        int resId;
        switch (sortOrder) {
            case 1:
                resId = R.string.albums_sort_order_by_title;
                break;
            case 2:
                resId = R.string.albums_sort_order_by_date_asc;
                break;
            case 3:
                resId = R.string.albums_sort_order_by_date_desc;
                break;
            default:
                throw new NullPointerException();
        }
		title.setText(resId);
		title.setChecked(sortOrder == adapter.selectedSortOrder);
		// Strike-through follows the enabled flag and is set on every bind, so a recycled view
		// does not keep an old state.
		ViewUtils.setStrikeThrough(title, !enabled);
	}

	@Override
	public int getViewType() {
		// This type is separate from the tag radio rows, so sort rows recycle only each other's
		// views even though the layout is the same.
		return 5;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_radio_button_one_line;
	}

    @Override
    public void select() {
    	MpdStandaloneApp app = MpdStandaloneApp.instance;
    	AppSettings settings = WidgetHelpers.getSettings();
    	int sortOrder = this.sortOrder;
    	// The name is stored via getAlbumSortOrderName, so the stored string depends on that mapping for
    	// values 1 to 3.
    	settings.putString(settings.keys.albumsSortOrder, CommonHelpers.getAlbumSortOrderName(sortOrder));
    }

}
