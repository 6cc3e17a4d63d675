/*
 * For a cache entry with known dimensions, starts a 512 by 512 load on the loader's coroutine
 * scope; ImageLoadCallback later writes the result into bitmap.
 */
package app.albumart;

import android.os.Looper;

public final class AlbumArtRequest {

	public final AlbumArtDebugFragment owner;
	public final CacheEntry cacheEntry;
	public final int position;
	public CachedBitmap bitmap;
	/**
	 * When true, ImageLoadCallback ignores a successful load for this request.
	 */
	public boolean released;

	public AlbumArtRequest(final AlbumArtDebugFragment owner,
			final CacheEntry cacheEntry, final int position, final AlbumArtManager cache
	) {
		this.owner = owner;
		this.cacheEntry = cacheEntry;
		this.position = position;

		if (cacheEntry.hasDimensions()) {
			final ImageSize imageSize = new ImageSize(512, 512);
			final ImageLoadCallback callback = new ImageLoadCallback(this, owner);

			final AlbumArtCache2 loader = cache.loader;

			final ImageSpec imageSpec = new ImageSpec(cacheEntry.key, imageSize.width, imageSize.height, cacheEntry.imageSpecType);
			final Looper looper = Looper.myLooper();
			// The job is given the caller's Looper; without one the callback gets the error at
			// once and nothing is launched.
			if (looper == null) {
				callback.onError(imageSpec, new RuntimeException("Must be called from a looper thread"));
				return;
			}

			kotlinx.coroutines.BuildersKt.launch(loader.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ServiceConnectJob(cacheEntry, imageSize, callback, looper, loader, null));
		}
	}
}
