/*
 * Loads and caches placeholder bitmaps for album art: a set of resource images chosen by path
 * hash, plus four lazily built icons for albums, tracks and notifications. getAlbumArtPlaceholders
 * creates the shared bitmap cache on first use, sized by memory class, and loadBitmap calls it
 * first because it reads that cache. Both placeholder methods derive a sample size from the
 * source's dimensions, build an ImageSpec from the resource id and requested size, and pass it to
 * loadBitmap. loadBitmap decodes on a miss and stores a soft reference under a lock.
 */
package app.albumart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.core.util.BaseDao;
import androidx.core.math.MathUtils;
import app.util3.AppUtils;
import cache.JobHandle;
import image.ScaleTypes;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import app.db.server.MpdTag;
import widget.WidgetHelpers;

public final class AlbumArtCache {

	public static final AlbumArtCache instance = new AlbumArtCache();
	/**
	 * Guards the bitmapCache lookup and insert in loadBitmap.
	 */
	public final Object lock = new Object();
	/**
	 * Null until getAlbumArtPlaceholders fills it, and stays null when the app reports a valid
	 * large memory class.
	 */
	public ArrayList placeholders;
	/**
	 * Created by getAlbumArtPlaceholders; maps an ImageSpec to a SoftReference of the decoded
	 * bitmap.
	 */
	public JobHandle bitmapCache;
	/**
	 * Each of these four loaders is created on first request in getPlaceholder and reused
	 * afterwards.
	 */
	public PlaceholderBitmapLoader albumPlaceholder;
	public PlaceholderBitmapLoader trackPlaceholder;
	public PlaceholderBitmapLoader notificationTrackPlaceholder;
	public PlaceholderBitmapLoader notificationRadioPlaceholder;

	/**
	 * Reuses the cached bitmap while its soft reference is live; a reference cleared by the
	 * garbage collector counts as a miss and triggers a fresh decode. Returns null when decoding
	 * yields null or runs out of memory, and such failures are not stored, so the next call
	 * decodes again.
	 */
	public final CachedBitmap loadBitmap(final ImageSpec imageSpec, final BitmapSource bitmapSource) {
		// Makes sure the bitmap cache exists
		getAlbumArtPlaceholders();
		synchronized (lock) {
			Bitmap bitmap;
			SoftReference<Bitmap> ref = (SoftReference<Bitmap>) bitmapCache.get(imageSpec);

			bitmap = ref != null ? (Bitmap) ref.get() : null;
			if (bitmap == null) {
				try {
					// The width, height and dominant colour in the result come from the source,
					// not from this decoded bitmap.
					bitmap = bitmapSource.decodeBitmap(WidgetHelpers.getApp().getAppContext(), imageSpec.sampleSize);
					if (bitmap != null) {
						bitmapCache.put(imageSpec, new SoftReference<>(bitmap));
					} else {
						Log.e("m", "getCached: failed to load res id " + bitmapSource.resId + ", for " + imageSpec);
					}
				} catch (OutOfMemoryError e) {
					Log.e("m", "out of memory");
					bitmap = null;
				}
			}

			return bitmap != null ? new CachedBitmap(
					bitmap,
					bitmapSource.width,
					bitmapSource.height,
					imageSpec.sampleSize,
					bitmapSource.dominantColor,
					2
			) : null;
		}
	}

	/**
	 * Gives the same placeholder for the same MPD path. Returns null when the client hides empty
	 * tags, the path is empty or no placeholder set exists.
	 */
	public final CachedBitmap loadPathPlaceholder(final ImageSpec imageSpec) {
		final ImageSize targetSize = imageSpec.targetSize;
		final String key = imageSpec.mpdPath;
		if (!WidgetHelpers.getClient().isShowEmptyTags() || TextUtils.isEmpty(key)) {
			return null;
		}

		// Picks a placeholder from the path's hash so the same path always gets the same image
		float value = ((float) key.hashCode()) / Integer.MAX_VALUE;
		value = Math.abs(value);
		List<BitmapSource> placeholders = getAlbumArtPlaceholders();
		// With a large memory class there are no placeholder images (getAlbumArtPlaceholders is null).
		if (placeholders == null) {
			return null;
		}

		value = value * placeholders.size();

		// Example: a hash of Integer.MAX_VALUE or MIN_VALUE gives 1.0 after the float division,
		// and times 9 that is 9.0, clamped to index 8. A hash of MAX_VALUE / 2 gives 4.5 and index
		// 4.
		BitmapSource bitmapSource = placeholders.get((int) MathUtils.clamp(value, 0, placeholders.size() - 1));
		// Sample size stays 0 unless both requested dimensions are positive.
		int inSampleSize = 0;
		int reqWidth = targetSize.width;
		int reqHeight = targetSize.height;
		ScaleTypes.checkValid(2);
		if (reqWidth > 0 && reqHeight > 0) {
			int width = bitmapSource.width;
			int height = bitmapSource.height;
			int inWidth = width;
			int inHeight = height;
			inSampleSize = BaseDao.calculateInSampleSize(inWidth, inHeight, reqWidth, reqHeight, 2);
		}

		// The spec is built from the resource id instead of the path, so different paths that pick
		// the same placeholder at the same size share one cache lookup.
		final ImageSpec resSpec = ImageSpec.albumSpec(bitmapSource.resId + "", reqWidth, reqHeight);
		resSpec.prepare(inSampleSize);

		return loadBitmap(resSpec, bitmapSource);
	}

	/**
	 * Notification requests choose the radio or track image by tag; other requests choose the
	 * album or track image, so any unmatched or null tag gets the track image. Each loader is
	 * square at item_image_placeholder_size and carries the dominant colour of the theme's
	 * placeholder colour. Creation failures return null and are logged, except out-of-memory.
	 */
	public final CachedBitmap getPlaceholder(
			Context context,
			final MpdTag tag,
			final int reqWidth,
			final int reqHeight,
			final boolean notification
	) {
		BitmapSource bitmapSource;
		try {
			if (notification) {
				if (tag == MpdTag.radio_station) {
					if (notificationRadioPlaceholder == null) {
						int size = context.getResources().getDimensionPixelSize(R.dimen.item_image_placeholder_size);
						int color = BaseDao.getDominantColorValue(AppUtils.resolveColorAttr(context, R.attr.appColorPlaceholderImage));
						notificationRadioPlaceholder = new PlaceholderBitmapLoader(R.drawable.notification_radio_placeholder, new BitmapFactory.Options(), size, size, color, true);
					}
					bitmapSource = notificationRadioPlaceholder;
				} else {
					if (notificationTrackPlaceholder == null) {
						int size = context.getResources().getDimensionPixelSize(R.dimen.item_image_placeholder_size);
						int color = BaseDao.getDominantColorValue(AppUtils.resolveColorAttr(context, R.attr.appColorPlaceholderImage));
						notificationTrackPlaceholder = new PlaceholderBitmapLoader(R.drawable.notification_track_placeholder, new BitmapFactory.Options(), size, size, color, true);
					}
					bitmapSource = notificationTrackPlaceholder;
				}
			} else {
				if (tag == MpdTag.album) {
					if (albumPlaceholder == null) {
						int size = context.getResources().getDimensionPixelSize(R.dimen.item_image_placeholder_size);
						int color = BaseDao.getDominantColorValue(AppUtils.resolveColorAttr(context, R.attr.appColorPlaceholderImage));
						albumPlaceholder = new PlaceholderBitmapLoader(R.drawable.ic_album, new BitmapFactory.Options(), size, size, color, false);
					}
					bitmapSource = albumPlaceholder;
				} else {
					if (trackPlaceholder == null) {
						int size = context.getResources().getDimensionPixelSize(R.dimen.item_image_placeholder_size);
						int color = BaseDao.getDominantColorValue(AppUtils.resolveColorAttr(context, R.attr.appColorPlaceholderImage));
						trackPlaceholder = new PlaceholderBitmapLoader(R.drawable.ic_audiotrack, new BitmapFactory.Options(), size, size, color, false);
					}
					bitmapSource = trackPlaceholder;
				}
			}
		} catch (OutOfMemoryError e) {
			bitmapSource = null;
		} catch (Exception e) {
			Log.e("m", "Failed to create placeholder for tag " + tag, e);
			bitmapSource = null;
		}

		if (bitmapSource == null) {
			return null;
		}

		int inSampleSize = 0;
		ScaleTypes.checkValid(2);
		if (reqWidth > 0 && reqHeight > 0) {
			int width = bitmapSource.width;
			int height = bitmapSource.height;
			int inWidth = width;
			int inHeight = height;
			inSampleSize = BaseDao.calculateInSampleSize(inWidth, inHeight, reqWidth, reqHeight, 2);
		}

		final ImageSpec resSpec = ImageSpec.albumSpec(bitmapSource.resId + "", reqWidth, reqHeight);
		resSpec.prepare(inSampleSize);

		return loadBitmap(resSpec, bitmapSource);
	}

	/**
	 * Builds the placeholder list and the bitmap cache on first call; returns null on a large
	 * memory class.
	 */
	public final List<BitmapSource> getAlbumArtPlaceholders() {
		if (placeholders == null) {
			final MpdStandaloneApp app = WidgetHelpers.getApp();
			final Resources res = app.getResources();
			final boolean largeMemoryClass = app.isMemoryClassValid();
			// Bitmap cache size, larger when the placeholder images are in use
			int cacheSize = 4;
			if (!largeMemoryClass) {
				final int[] ids = new int[]{
					R.drawable.ph_58335075_mini,
					R.drawable.ph_59047228_mini,
					R.drawable.ph_58115864_mini,
					R.drawable.ph_50226542_mini,
					R.drawable.ph_10267139_mini,
					R.drawable.ph_43350900_mini,
					R.drawable.ph_124948846_mini,
					R.drawable.ph_58117442_mini,
					R.drawable.ph_10254174_mini
				};
				ArrayList<BitmapSource> bitmapSources = new ArrayList<>(ids.length);
				for (int a = 0, len = ids.length; a < len; a++) {
					final int placeholderId = ids[a];

					final BitmapFactory.Options opts = new BitmapFactory.Options();
					// This pass reads only the bounds, so outWidth and outHeight hold the full
					// resource size. They are copied out before the second decode, which would
					// overwrite them with the sampled size.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(res, placeholderId, opts);
					opts.inJustDecodeBounds = false;
					// The second pass decodes at a quarter of each dimension only to get a
					// dominant colour, and that bitmap is not kept. The loader receives these same
					// options, still set to sample size 4.
					opts.inSampleSize = 4;
					int width = opts.outWidth;
					int height = opts.outHeight;

					Bitmap bitmap = BitmapFactory.decodeResource(res, placeholderId, opts);
					// A failed decode falls back to dark grey.
					int dominantColor = bitmap != null ? BaseDao.getDominantColor(bitmap) : Color.DKGRAY;

					bitmapSources.add(new ResourceBitmapLoader(
							placeholderId,
							opts,
							width,
							height,
							dominantColor,
							false
					));
				}

				placeholders = bitmapSources;
				cacheSize = 13;
			}
			bitmapCache = new JobHandle(cacheSize);
		}

		return placeholders;
	}
}
