/*
 * Handles clicks in the directory header, choosing its behaviour from the action code fixed at
 * construction. Code 0 runs the select-from-set action on the fragment's current object. Code 1
 * opens the parent of the listed directory in the browse activity. Any other code forwards the
 * click to the header's up arrow.
 */
package app.ui2;

import android.view.View;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.Directory;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.FSItem;
import software.pelvivia.android.mpd.data.MpdObject;
import app.db.server.MpdUris;

public final class ClickHandler implements View.OnClickListener {
	public final int action;
	public final DirectoryHeaderFragment owner;

	public ClickHandler(DirectoryHeaderFragment i, int i2) {
		action = i2;
		owner = i;
	}

	@Override
	public final void onClick(View v) {
		int action = this.action;
		DirectoryHeaderFragment dhf = owner;
		// Each branch reads the fragment's fields at click time, so the object and server used are
		// the ones current when the user taps, not when the handler was built.
		switch (action) {
			case 0: {
				// invoke action_select_from_set on the current object
				MpdObject object = dhf.mpdObject;
				if (object != null) {
					object.invokeAction(dhf.activityResultHandler,
									R.id.action_select_from_set);
				}
				return;
			}
			case 1: {
				// open the parent of the listed directory
				// Action 1 requires mpdObject to be a DirectoryList; otherwise the cast throws.
				FSItem fsItem = ((DirectoryList) dhf.mpdObject).directory;
				MpdBrowseActivity bba = dhf.getBrowseActivity();
				if (bba != null) {
					String parent;
					String dirname = fsItem.dirEntry.getPath();
					int i3;
					// The parent is the path up to the last slash, so "music/rock/80s" gives
					// "music/rock"; a null path, or one with no slash such as "music", gives "/".
					if (dirname != null && (i3 = dirname.lastIndexOf("/")) != -1) {
						parent = dirname.substring(0, i3);
					} else {
						parent = "/";
					}
					// A root parent opens the directory-list overview by its meta URI rather than
					// a named directory; when the browse activity is gone, neither view is opened.
					if (parent.equals("/")) {
						bba.openPlaylistView(MpdUris.metaUri(dhf.serverId,
										DirectoryList.getMeta()
								)
								, null);
					} else {
						bba.openPlaylistView(MpdUris.nameUri(dhf.serverId,
								Directory.getMeta(),
								parent), null);
					}
				}
				return;
			}
			default: {
				// forward the click to the up arrow
				dhf.upArrow.performClick();
				return;
			}
		}
	}
}
