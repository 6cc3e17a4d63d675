/*
 * Sets up the catch-all list type and builds objects from catch-all URIs. configure points a
 * ListItemType's server and MPD types at the catchall tag, and wires in the catch-all fragment,
 * item and list classes and titles. fromUri returns a CatchAllItem, named by the URI without its
 * query, only for an incomplete item URI. In every other case it returns a CatchAllList, stamped
 * with the URI's server id.
 */
package software.pelvivia.android.mpd.data;

import app.ui2.CatchAllFragment;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdUri;
import app.db.server.MpdUris;

public final class TrackSourceFactory
{
	public static void configure(ListItemType meta)
	{
		meta.serverType = MpdTag.catchall;
		meta.mpdType = MpdTag.catchall;

		meta.sourceClass = CatchAllFragment.class;
		meta.titleRes = R.string.title_catch_all;
		meta.listTitleRes = R.string.title_catch_all;

		meta.itemClass = CatchAllItem.class;
		meta.listClass = CatchAllList.class;
	}

	public static MpdObject fromUri(MpdUri mpdUri)
	{
		Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");

		MpdObject result;

		if (mpdUri.isItemUri && mpdUri.isIncomplete())
		{
			result = new CatchAllItem(new MpdName(MpdUris.stripQuery(mpdUri.uri)));
		}
		else
		{
			result = new CatchAllList();
		}

		result.setServerId(mpdUri.serverId);

		return result;
	}
}
