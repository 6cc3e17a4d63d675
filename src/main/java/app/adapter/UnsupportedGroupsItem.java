/*
 * A disabled message row explaining that the server cannot group by several tags, giving the
 * required and the current protocol version.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.ProtocolFeature;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.ServerUtils;

public final class UnsupportedGroupsItem extends SelectableItem {

	public final String message;

	public UnsupportedGroupsItem(Context context, ServerCapabilities server) {
		super(false);
		// The message is built once here, so it keeps the versions known when the adapter's
		// rebuild created this row.
		String versionRequired = ServerUtils.formatVersion(ServerCapabilities.getRequiredVersion(ProtocolFeature.group_by_multiple_tags));
		int versionCurrent = server.protocolVersion;
		// A protocol version of 0 is shown as the unknown-version string instead of being
		// formatted.
		String formattedVersionCurrent = versionCurrent != 0 ? ServerUtils.formatVersion(versionCurrent)
				: context.getString(R.string.protocol_version_unknown);
		this.message = context.getString(R.string.message_groups_not_supported, versionRequired, formattedVersionCurrent);
	}

	@Override
	public void bindView(View view, GroupMenuAdapter adapter) {
		// The row view is enabled while only its text is greyed; isEnabled returning false is what
		// keeps the list from treating the row as clickable.
		view.setEnabled(true);
		TextView title = view.findViewById(android.R.id.text1);
		title.setText(message);
		title.setEnabled(false);
	}

	@Override
	public int getViewType() {
		return 3;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_simple_text;
	}

	@Override
	public void select() {

	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
