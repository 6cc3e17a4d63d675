/*
 * A radio row offering one MpdTag for grouping, checked when it is the adapter's selected tag.
 * Selecting it stores the tag's name under the group-by-tag key.
 */
package app.adapter;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.radiobutton.MaterialRadioButton;

import app.config.AppSettings;
import widget.WidgetHelpers;
import app.ui4.ViewUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import app.db.server.MpdTag;

public final class TagRadioItem extends SelectableItem {

	public final MpdTag tag;

	public final int labelRes;

	public TagRadioItem(MpdTag tag, int labelRes) {
		super(true);
        this.tag = tag;
		this.labelRes = labelRes;
	}

	@Override
	public void bindView(View view, GroupMenuAdapter adapter) {
		boolean enabled = this.enabled;
		view.setEnabled(enabled);
		MaterialRadioButton title = view.findViewById(android.R.id.text1);
		title.setText(labelRes);
		ViewUtils.setStrikeThrough(title, !enabled);
		// The tag is compared by identity; a null selectedTag leaves every tag row unchecked and
		// NoTagRadioItem checked.
		title.setChecked(tag == adapter.selectedTag);
	}

	@Override
	public int getViewType() {
		return 2;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_radio_button_one_line;
	}

	@Override
	public void select() {
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		AppSettings settings = WidgetHelpers.getSettings();
		// The key is built from MpdTag.album whatever this row's tag is, so every tag row and
		// NoTagRadioItem share one setting.
		String key = settings.getTagKey(MpdTag.album, R.string.prefs_key_group_by_tag);
		SharedPreferences.Editor editor = settings.prefs.edit();
		editor.putString(key, tag.name());
		editor.apply();
	}

}
