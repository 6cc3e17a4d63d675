/*
 * Starts an album art cache warmup coroutine on the loader scope of the fragment's server
 * connection when clicked. The action code only chooses the last CacheWarmupCoroutine argument: 0
 * for code 0, and 4 for any other code.
 */
package app.ui2;

import android.view.View;

import app.albumart.AlbumArtCache2;
import app.albumart.AlbumArtManager;
import app.albumart.CacheWarmupCoroutine;
import software.pelvivia.android.mpd.server.MpdServer;

public final class QueueActionClickListener implements View.OnClickListener
{
	public final int actionType;
	public final AlbumArtFragment fragment;

	public QueueActionClickListener(AlbumArtFragment fragment, int id)
	{
		this.actionType = id;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		switch (actionType)
		{
		case 0:
			// Nothing starts while the fragment is being removed or not active, or when the server
			// or album art manager is missing.
			if (!fragment.isRemoving())
			if (fragment.active)
			{ MpdServer ctx = fragment.getConnection();
			if (ctx != null)
			{
				AlbumArtManager mpdAlbumArt = ctx.albumArtCache;
				if (mpdAlbumArt != null)
				{
					AlbumArtCache2 cache2 = mpdAlbumArt.loader;
					// launch returns at once without blocking the click. The work runs in the
					// loader's own scope, so its lifetime follows that scope rather than the
					// fragment.
					kotlinx.coroutines.BuildersKt.launch(cache2.scope,
					 kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CacheWarmupCoroutine(
					 cache2, null, 0));
				} }
			} break;
		default:
			// Same guards as code 0: the fragment must not be removing and must be active, and
			// both the connection and its album art manager must be present.
			if (!fragment.isRemoving())
			if (fragment.active)
			{ MpdServer ctx = fragment.getConnection();
			if (ctx != null)
			{
				AlbumArtManager mpdAlbumArt = ctx.albumArtCache;
				if (mpdAlbumArt != null)
				{
					AlbumArtCache2 cache2 = mpdAlbumArt.loader;
					kotlinx.coroutines.BuildersKt.launch(cache2.scope,
					 kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CacheWarmupCoroutine(
					 cache2, null, 4));
				} }
			} break;
		}
	}
}
