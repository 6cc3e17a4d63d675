/*
 * A section header row that shows a string resource as greyed text. It reports itself disabled to
 * the adapter and ignores select.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;

public final class LabelItem extends MenuItem2 {

	public final int labelRes;

	public LabelItem(int labelRes) {
		this.labelRes = labelRes;
	}

	@Override
	public void bindView(View view, GroupMenuAdapter adapter) {
		TextView title = view.findViewById(android.R.id.text1);
		title.setText(labelRes);
		title.setEnabled(false);
	}

	@Override
	public int getViewType() {
		return 0;
	}

	@Override
	public int getLayoutId() {
		return R.layout.alert_dialog_list_label;
	}

	@Override
	public void select() {

	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
