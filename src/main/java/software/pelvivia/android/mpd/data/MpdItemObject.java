/*
 * Common base for single-item objects, which build their URI from the item itself instead of from
 * type metadata alone.
 */
package software.pelvivia.android.mpd.data;

import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdUri;

public abstract class MpdItemObject extends MpdObject {

	public MpdItemObject(final MpdName mpdName, final ListItemType meta) {
		super(mpdName, meta);
	}

	@Override
	public MpdUri makeUri() {
		return MpdUri.fromItem(this);
	}

}
