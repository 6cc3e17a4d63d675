/*
 * Contract for loading cached album art for a key into an image view at a given follow level.
 */
package app.ui3;

import android.widget.ImageView;

import app.albumart.CachedBitmap;

public interface AlbumArtLoader {
	void load(ImageView view, CachedBitmap albumArt, String key, FollowLevel level);
}
