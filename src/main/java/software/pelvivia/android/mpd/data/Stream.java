/*
 * Represents a stream as a track group under the name tag, so loading and counting go through
 * TagTracks. configureMeta is public so that the Streams list can apply the same tag and resources
 * to its own metadata.
 */
package software.pelvivia.android.mpd.data;

import androidx.annotation.Keep;

import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class Stream extends TagTracks {

	public static final MpdObjectFactory meta = new MpdObjectFactory(3);

	static {
		configureMeta(meta);
	}

	@Keep
	public Stream(MpdName name) {
		super(name, getMeta());
	}

	public static void configureMeta(ListItemType meta) {
		meta.serverType = MpdTag.name;
		meta.mpdType = MpdTag.name;
		meta.itemClass = Stream.class;
		meta.listClass = Streams.class;
		meta.titleRes = R.string.title_stream;
		meta.listTitleRes = R.string.title_streams;
		meta.emptyRes = R.string.no_streams;
		meta.countPluralRes = R.plurals.number_of_streams;
		meta.iconRes = R.drawable.ic_cast_black_24dp;
	}

	public static ListItemType getMeta() {
		return meta;
	}
}
