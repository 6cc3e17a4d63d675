/*
 * A two-line checked row for one albums group mode, tied to a tag type. Whether it can be clicked
 * depends on the server supporting list-and-count for that tag. bindView recomputes this, strikes
 * out and disables the title when it is unsupported, and fills the subtitle with either the mode's
 * help text or the reason it is unavailable. Selecting the row writes the mode's enum name to the
 * albums group-mode setting.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.config.AlbumsGroupMode;
import app.config.AppSettings;
import widget.WidgetHelpers;
import app.ui4.ViewUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.ProtocolFeature;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.ServerUtils;
import software.pelvivia.android.mpd.server.TagType;

public final class TagGroupModeItem extends SelectableItem {

    public final TagType tag;

	public final AlbumsGroupMode groupMode;

	public final ServerCapabilities server;

	public TagGroupModeItem(AlbumsGroupMode groupMode, ServerCapabilities server, TagType tag) {
		super(server.isListAndCountSupported(tag));
        this.groupMode = groupMode;
		this.server = server;
        this.tag = tag;
	}

    @Override
	public void bindView(View view, GroupMenuAdapter adapter) {
		final ServerCapabilities server = this.server;
		final TagType tag = this.tag;
		// This is recomputed from the server on every bind instead of read from the enabled field
		// set at construction.
		boolean enabled = server.isListAndCountSupported(tag);
		Context context = adapter.context;
		CompoundButton title = view.findViewById(android.R.id.text1);
        AlbumsGroupMode groupMode = this.groupMode;
		title.setText(context.getString(groupMode.titleRes));
		ViewUtils.setStrikeThrough(title, !enabled);
		title.setEnabled(enabled);
		title.setChecked(groupMode == adapter.selectedGroupMode);
		TextView subTitle = view.findViewById(android.R.id.text2);
		String text;
		if (enabled) {
			text = context.getString(groupMode.helpRes);
		} else {
			// The reasons are tried in order: first a protocol too old, shown as required and
			// current versions, then a disabled tag, shown by its enum name.
			ProtocolFeature requiredFeature = ProtocolFeature.list_and_count_group;
			if (!server.supportsFeature(requiredFeature)) {
				text = context.getString(R.string.explain_mpd_version_required,
						ServerUtils.formatVersion(ServerCapabilities.getRequiredVersion(requiredFeature)),
						ServerUtils.formatVersion(server.protocolVersion));
            } else if (!server.isTagEnabled(tag)) {
				text = context.getString(R.string.explain_mpd_tag_not_available, tag.name());
			} else {
				// An empty string still has to be set, since a recycled view may carry an earlier
				// explanation.
				text = "";
			}
		}
		subTitle.setText(text);
	}

	@Override
	public int getViewType() {
		return 1;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_checked_two_lines;
	}

    @Override
    public void select() {
    	MpdStandaloneApp app = MpdStandaloneApp.instance;
    	AppSettings settings = WidgetHelpers.getSettings();
    	SharedPreferences.Editor editor = settings.prefs.edit();
    	// The stored value is the enum constant's name, so renaming a constant changes what gets
    	// written.
    	editor.putString(settings.keys.albumsGroupMode, groupMode.name());
    	editor.apply();
    }

}
