/*
 * The radio row meaning "no tag grouping". It is checked when the adapter has no selected tag, and
 * selecting it removes the group-by-tag setting that TagRadioItem writes.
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

public final class NoTagRadioItem extends SelectableItem {

	@Override
	public void bindView(View view, GroupMenuAdapter adapter) {
		view.setEnabled(true);
		MaterialRadioButton title = view.findViewById(android.R.id.text1);
		title.setText(R.string.title_tag_group_mode_by_none);
		// Strike-through and enabled state are reset here because type-2 views are recycled
		// between this row and TagRadioItem rows.
		ViewUtils.setStrikeThrough(title, false);
		title.setChecked(adapter.selectedTag == null);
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
		// This is the same key TagRadioItem.select writes, so removing it clears whichever tag was
		// chosen.
		String key = settings.getTagKey(MpdTag.album, R.string.prefs_key_group_by_tag);
		SharedPreferences.Editor editor = settings.prefs.edit();
		editor.remove(key);
		editor.apply();
	}

	public NoTagRadioItem(boolean enabled) {
		super(enabled);
	}

}
