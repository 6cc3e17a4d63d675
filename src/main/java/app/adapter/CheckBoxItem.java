/*
 * A checkbox row in the grouping options that toggles one boolean setting. option supplies the
 * shown state through getFlag, while inverseOption's index picks the key that select writes.
 * Clicking runs select and then re-reads option, so the box shows the stored value rather than the
 * widget's own toggle.
 */
package app.adapter;

import android.view.View;
import android.widget.CompoundButton;

import app.config.AppSettings;
import software.pelvivia.android.mpd.R;

public final class CheckBoxItem extends SelectableItem implements View.OnClickListener {

	public final int titleRes;

	public final GroupOptionFlag option;

	/**
	 * GroupMenuAdapter builds the two flags as index pairs 0/1, 2/3 and 4/5, and each pair maps to
	 * one settings key, so select writes the key that option reads.
	 */
	public final GroupOptionFlag inverseOption;

	public CheckBoxItem(int titleRes, GroupOptionFlag option, GroupOptionFlag inverseOption) {
		super(true);
		this.titleRes = titleRes;
		this.option = option;
		this.inverseOption = inverseOption;
	}

	@Override
	public void bindView(View view, GroupMenuAdapter adapter) {
		CompoundButton title = view.findViewById(android.R.id.text1);
		title.setText(titleRes);
		GroupOptionFlag option = this.option;
		title.setChecked(option.getFlag());
		title.setChecked(option.getFlag());
		title.setOnClickListener(this);
	}

	@Override
	public int getViewType() {
		return 4;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_check_box_one_line;
	}

	@Override
	public void select() {
		// Worked example for the show-indicator row: index 2 reads tagGroupShowIndicator with
		// default true, so an unset key gives newValue false, and inverse index 3 writes false to
		// that same key.
		boolean newValue = !option.getFlag();
		GroupOptionFlag option = inverseOption;
		switch (option.index) {
			case 1: {
				AppSettings prefs = option.settings;
				prefs.putBoolean(prefs.keys.tagGroupInitiallyCollapsed, newValue);
				break;
			}
			case 3: {
				AppSettings prefs = option.settings;
				prefs.putBoolean(prefs.keys.tagGroupShowIndicator, newValue);
				break;
			}
			default: {
				AppSettings prefs = option.settings;
				prefs.putBoolean(prefs.keys.tagGroupInnerLists, newValue);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		select();
		CompoundButton title = v.findViewById(android.R.id.text1);
		title.setChecked(option.getFlag());
	}
}
