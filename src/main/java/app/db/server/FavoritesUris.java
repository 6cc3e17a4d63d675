/*
 * Holds a content URI constant, parsed once when the class loads.
 */
package app.db.server;

import android.net.Uri;

public abstract class FavoritesUris {
   public static final Uri CONTENT_URI = Uri.parse("content://software.pelvivia.android.mpd.data");
}
