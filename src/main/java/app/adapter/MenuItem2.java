/*
 * Row contract for GroupMenuAdapter: a layout and view type for recycling, plus binding, selection
 * and clickability.
 */
package app.adapter;

import android.view.View;

public abstract class MenuItem2 {

	public abstract void bindView(View view, GroupMenuAdapter adapter);

	public abstract int getViewType();

	public abstract int getLayoutId();

	public abstract void select();

	public abstract boolean isEnabled();

}
