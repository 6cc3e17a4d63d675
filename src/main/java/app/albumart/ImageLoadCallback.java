/*
 * Receives image-load results for two kinds of caller, picked by constructor: debug cache rows and
 * album-art loads. On success it either stores the bitmap on the debug request and refreshes that
 * row, or forwards it to LoadAlbumArt. On failure it either logs, or substitutes a placeholder and
 * forwards that the same way.
 */
package app.albumart;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import software.pelvivia.android.mpd.data.Album;
import app.db.server.MpdTag;

public final class ImageLoadCallback implements ImageCallback {

	// 0: cache debug entry, 1: album art load
	public final int kind;
	/**
	 * Kind 0 keeps the AlbumArtRequest here and the fragment in owner; kind 1 keeps the Album here
	 * and the LoadAlbumArt in owner.
	 */
	public final Object subject;
	public final Object owner;

	public ImageLoadCallback(
			final AlbumArtRequest cacheEntry,
			final AlbumArtDebugFragment owner
	) {
		this.kind = 0;
		this.subject = cacheEntry;
		this.owner = owner;
	}

	public ImageLoadCallback(
			final LoadAlbumArt loadAlbumArt,
			final Album album
	) {
		this.kind = 1;
		this.owner = loadAlbumArt;
		this.subject = album;
	}

	@Override
	public final void onRequestStarted(final ImageSpec imageSpec) {
		// Nothing to do when a load starts
	}

	@Override
	public final void onSuccess(final CachedBitmap cachedBitmap, final ImageSpec imageSpec) {
		final int kind = this.kind;
		final Object owner = this.owner;
		switch (kind) {
			case 0:
				final AlbumArtRequest request = (AlbumArtRequest) this.subject;
				// A released request keeps its old bitmap and its row is not redrawn.
				if (!request.released) {
					request.bitmap = cachedBitmap;
					final AlbumArtDebugFragment owner1 = (AlbumArtDebugFragment) owner;
					final RecyclerView.Adapter adapter = owner1.adapter;
					// Rebinding this position makes the adapter show the new bitmap.
					adapter.notifyItemChanged(request.position);
				}
				break;
			default:
				LoadAlbumArt.onBitmapLoaded(
						(LoadAlbumArt) owner,
						this,
						cachedBitmap
				);
				break;
		}
	}

	@Override
	public final void onError(final ImageSpec imageSpec, final Throwable exception) {
		final int kind = this.kind;
		switch (kind) {
			case 0:
				Log.e(AlbumArtDebugFragment.TAG, "onImageLoadFailure:", exception);
				break;
			default:
				final LoadAlbumArt loadAlbumArt = (LoadAlbumArt) this.owner;

				final AlbumArtCache loader = AlbumArtCache.instance;
				// Tries the path-based placeholder first, then the album icon at the failed spec's
				// target size. The result may still be null and is forwarded anyway.
				CachedBitmap placeholder = loader.loadPathPlaceholder(imageSpec);
				if (placeholder == null) {
					final Context context = loadAlbumArt.context;
					final ImageSize targetSize = imageSpec.targetSize;
					placeholder = loader.getPlaceholder(
							context,
							MpdTag.album,
							targetSize.width,
							targetSize.height,
							false
					);
				}

				LoadAlbumArt.onBitmapLoaded(
						loadAlbumArt,
						this,
						placeholder
				);

				break;
		}
	}
}
