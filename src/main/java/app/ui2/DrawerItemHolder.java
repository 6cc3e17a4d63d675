/*
 * Inflates the navigation drawer row layout and makes the row focusable. It forces the row to the
 * drawer item height dimension and exposes the row's checkable text view for binding.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import software.pelvivia.android.mpd.R;

/**
 * View Holder for a navigation Drawer item
 */
public final class DrawerItemHolder extends LayoutViewHolder {
	public final CheckedTextView textView;

	public DrawerItemHolder(final LayoutInflater inflater, final ViewGroup parent) {
		super(R.layout.navigation_drawer_nav_list_item, inflater, parent);

		itemView.setFocusable(true);
		ViewGroup.LayoutParams params = itemView.getLayoutParams();
		// Writes into the item view's own layout params object, so this height replaces whatever
		// height the layout file set.
		params.height = itemView.getResources().getDimensionPixelSize(R.dimen.drawer_list_item_height);
		
		View textViewFound = itemView.findViewById(R.id.text_view);
		textView = (CheckedTextView) textViewFound;
		
	}
}
