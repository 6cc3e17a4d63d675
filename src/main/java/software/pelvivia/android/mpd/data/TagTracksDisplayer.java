/*
 * Binds a TagTracks value to a list row: the title, subtitle, duration label, content description,
 * trailing count text, default icon and cover image. The type field picks the path: 0 treats
 * tracks as an Album and loads its art by file path, while other types show the list's own counts
 * and a collage. Collage loads are shared through two static caches: CollageLoader.cache holds
 * soft references to finished bitmaps keyed by URI string, and ArtDefaults.cache maps each MpdUri
 * to the CollageLoader still building it. Text that depends on app settings is read from
 * WidgetHelpers each time a row is bound.
 */
package software.pelvivia.android.mpd.data;

import app.albumart.ArtDefaults;
import app.albumart.CollageLoader;
import app.albumart.Failure;
import app.albumart.ImageSize;
import app.albumart.ImageSpec;
import app.albumart.ImageTarget;
import app.albumart.SpecType;
import app.ui3.AlbumArtLoader2;
import app.config.AlbumsGroupMode;
import app.config.AppSettings;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.ui.MpdObjectViewContext;
import widget.WidgetHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Objects;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;

// type 0 displays an Album, any other type a list of tag tracks
public final class TagTracksDisplayer extends BaseListener {

	public final int type;
	public final TagTracks tracks;

	public TagTracksDisplayer(final TagTracks tracks, final int type) {
		this.type = type;
		this.tracks = tracks;
	}

	@Override
	public final void bindLabel(final MpdObjectViewContext context, final TextView text) {
		switch (type) {
			case 0: {
				final TagTracks album = (Album) tracks;
				// In a recently-updated view the duration label is hidden; otherwise it shows only
				// when the duration is positive.
				if (context.isRecentlyUpdated()) {
					text.setVisibility(View.GONE);
				} else {
					text.setVisibility(album.duration > 0.0F ? View.VISIBLE : View.GONE);
					text.setText(album.getDurationText());
				}
				return;
			}
			default: {
				if (context.isRecentlyUpdated()) {
					text.setVisibility(View.GONE);
				} else {
					text.setVisibility(tracks.getDuration() > 0.0F ? View.VISIBLE : View.GONE);
					text.setText(tracks.getDurationText());
				}
				return;
			}
		}
	}

	@Override
	public final void loadCover(final ImageView imageView, final MpdObjectViewContext context) {
		switch (type) {
			case 0: {
				imageView.getContext();
				final ImageSize size = context.itemImageSize;
				final Context c = imageView.getContext();
				final Album album = (Album) tracks;
				final MpdServer server = album.getServer();
				final String filePath = album.filePath;
				// A missing file path is passed as an empty string, so the loader always gets a
				// non-null path.
				AlbumArtLoader2.loadAlbumArt(c,
						server,
						new ImageSpec(filePath == null ? "" : filePath, size, SpecType.AlbumPath),
						imageView, MpdTag.album, null);
				return;
			}
			default:
				// Lists whose meta has no filter get no cover work at all here; the ImageView is
				// left as it was.
				if (tracks.getdMeta().hasFilter) {
					final LruCache bitmapCache = CollageLoader.cache;
					final MpdUri uri = tracks.getUri();
					final SoftReference reference = (SoftReference) bitmapCache.get(uri.uri.toString());
					final Bitmap bitmap;
					if (reference != null) {
						// The cached bitmap sits behind a SoftReference, so a present key can
						// still give null after memory pressure and fall through to a new load.
						bitmap = (Bitmap) reference.get();
					} else {
						bitmap = null;
					}
					if (bitmap == null) {
						if (tracks.isLoaded()) {
							final HashMap requests = ArtDefaults.cache;
							final MpdUri requestUri = tracks.getUri();
							Object existing = requests.get(requestUri);
							// Rows bound to the same list URI share one CollageLoader, so the
							// collage is built once and delivered to every target added to it.
							if (existing == null) {
								requests.size();
								Objects.toString(tracks.getUri());
								existing = new CollageLoader(imageView.getContext(), tracks);
								requests.put(requestUri, existing);
							}
							final CollageLoader request = (CollageLoader) existing;
							// a view shows one collage at a time, a pending one is cancelled
							final Object tag = imageView.getTag(R.id.view_tag_id_albums_collage);
							final CollageLoader previous = tag instanceof CollageLoader ? (CollageLoader) tag : null;
							if (previous != request) {
								Objects.toString(previous);
								request.toString();
								if (previous != null) {
									previous.state.finish(new Failure("Cancelled"));
								}
								imageView.setTag(R.id.view_tag_id_albums_collage, request);
							}
							// The request is registered as an attach listener and gains this view
							// as a target before advance is called to move the load forward.
							imageView.addOnAttachStateChangeListener(request.attachListener);
							request.targets.add(new ImageTarget(imageView, context));
							request.advance();
						} else {
							// A list that is not loaded yet shows the placeholder, and the collage
							// is requested on a later bind once loading has finished.
							imageView.setVisibility(View.VISIBLE);
							imageView.setImageBitmap(ArtDefaults.placeholder);
						}
					} else {
						Objects.toString(tracks.getUri());
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
					}
				}
				return;
		}
	}

	@Override
	public final CharSequence getTitle(final MpdObjectViewContext tags) {
		switch (type) {
			case 0:
				return ((Album) tracks).getDisplayName();
			default:
				return tracks.getDisplayName();
		}
	}

	@Override
	public CharSequence getSubtitle(final MpdObjectViewContext context) {
		switch (type) {
			case 0: {
				final Album album = (Album) tracks;
				final AppSettings settings = WidgetHelpers.getAllAppSettings();
				// The subtitle joins an optional date, the artist names and the album artist name
				// with spaced en dashes.
				final boolean g = WidgetHelpers.getAllAppSettings().getSortMode() == AlbumsGroupMode.ByAlbumArtist;
				final StringBuilder builder = new StringBuilder();
				final boolean noAlbumArtist = TextUtils.isEmpty(album.albumArtistName);
				final boolean noDate = TextUtils.isEmpty(album.date);
				final boolean hasArtist = album.artistNames != null && !album.artistNames.isEmpty();
				// The artist names are shown when the list is grouped by album artist, when there
				// is no album artist, or when the album artist name does not contain the artist
				// names.
				final boolean showArtist = hasArtist && (g || noAlbumArtist || !album.albumArtistName.contains(album.artistNames));
				final boolean showDate = !noDate && settings.prefs.getBoolean(settings.keys.showAlbumDate, false);
				if (showDate) {
					builder.append(album.date);
				}
				if (showArtist) {
					if (showDate) {
						builder.append(" \u2013 ");
					}
					builder.append(album.artistNames);
				}
				// With date display on, date "1999", artist "A" and album artist "B", ungrouped
				// mode gives "1999 – A – B"; grouped by album artist it gives "1999 – A", since
				// the album artist is dropped whenever artist names exist.
				if (!noAlbumArtist && (!g || !hasArtist)) {
					if (showArtist || showDate) {
						builder.append(" \u2013 ");
					}
					builder.append(album.albumArtistName);
				}
				return builder.toString();
			}
			default:
				return super.getSubtitle(context);
		}
	}

	@Override
	public final CharSequence getContentDescription(final Context context, final MpdObjectViewContext tags) {
		switch (type) {
			case 0: {
				final Album album = (Album) tracks;
				// Album rows show the last-modified text in a recently-updated view; otherwise
				// they show the track count, or an empty string when there are no tracks.
				return tags.isRecentlyUpdated() ? album.getLastModifiedDisplay() : album.trackCount == 0 ? "" : album.getTrackCountText();
			}
			default: {
				final CharSequence secondaryText;
				if (tags.isRecentlyUpdated()) {
					secondaryText = tracks.getLastModifiedDisplay();
				} else {
					final int albumCount = tracks.albumCount;
					if (albumCount == 0) {
						secondaryText = null;
					} else {
						// The plural album-count text is built once and kept on the TagTracks, and
						// it is reused for as long as the field is non-null.
						if (tracks.albumCountText == null) {
							tracks.albumCountText = WidgetHelpers.getApp().getResources()
									.getQuantityString(R.plurals.number_of_albums, albumCount, Integer.valueOf(albumCount));
						}
						secondaryText = tracks.albumCountText;
					}
				}
				return secondaryText;
			}
		}
	}

	@Override
	public CharSequence getTrailingText(final MpdObjectViewContext tags) {
		switch (type) {
			// Only type 1 gets the track count as trailing text; type 0 and any other value use
			// the base class.
			case 1: {
				final CharSequence tertiaryText;
				if (tags.isRecentlyUpdated()) {
					tertiaryText = null;
				} else {
					tertiaryText = tracks.trackCount == 0 ? "" : tracks.getTrackCountText();
				}
				return tertiaryText;
			}
			default:
				return super.getTrailingText(tags);
		}
	}

	@Override
	public final Drawable getDefaultIcon(final Context context) {
		switch (type) {
			case 0:
				return ((Album) tracks).getdMeta().getTintedIcon(context);
			default:
				return tracks.getdMeta().getTintedIcon(context);
		}
	}

}
