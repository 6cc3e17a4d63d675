/*
 * Supplies the icon, title, subtitle, labels, cover and progress bar for one track row. It reads
 * from the wrapped Track, its server's status and the app preferences. The fields context and item
 * are dereferenced without null checks, so they must be set before binding; isBookmark,
 * showNumber, showAlbumArtist and bold steer the choices. showNumber together with bold and a
 * known server status selects the playing look: live player time and an accent-tinted progress
 * bar. Otherwise a bookmark's saved time is shown.
 */
package software.pelvivia.android.mpd.data;

import app.ui.MpdObjectViewContext;
import app.albumart.AlbumArtCache;
import app.albumart.CachedBitmap;
import app.albumart.ImageSize;
import app.albumart.ImageSpec;
import app.albumart.SpecType;
import app.bookmark.Bookmark;
import app.config.AppSettings;
import app.config.ConfigUtils;
import app.config.PreferenceKeys;
import app.ui3.AlbumArtLoader2;
import app.roman.RomanNumerals;
import kotlin.text.StringsKt;
import app.matches.StringMatchUtils;
import app.util3.AppUtils;
import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.ui4.TextHelper;
import widget.WidgetHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PlayerState;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class TrackRowPresenter extends BaseListener
{

	public final Track track;

	public TrackRowPresenter(Track track)
	{
		this.track = track;
	}

	/**
	 * Returns null when there is no server or status; otherwise it picks an icon by player state,
	 * with PlayerState.None for rows that are not the current song. Icons come from this.context,
	 * not from the context parameter.
	 */
	@Override
	public Drawable getIcon(Context context, MpdObjectViewContext item)
	{
		Track track = this.track;
		ServerStatus status = null;

		MpdServer server = track.getServer();
		if (server != null)
		{
			status = server.serverStats;
		}
		if (status == null)
		{
			return null;
		}
		if (!status.isCurrentSong(track.trackInfo.Id))
		{
			return PlayerState.None.getIcon(this.context);
		}
		else if (status.isPaused())
		{
			return PlayerState.Paused.getIcon(this.context);
		}
		else if (status.isStopped())
		{
			return PlayerState.Stopped.getIcon(this.context);
		}
		else
		{
			return PlayerState.Playing.getIcon(this.context);
		}

	}

	public Context context;

	public boolean bold = false;
	public MpdObjectViewContext item;
	public boolean showAlbumArtist = false;
	public boolean showNumber = false;
	public boolean isBookmark = false;

	/**
	 * Shows the duration in the trailing view, using bold style 1 when bold is set.
	 */
	@Override
	public void bindLabel(MpdObjectViewContext itemContext, TextView trailingTextView)
	{
		// Hidden (8, GONE) for recently updated rows, or when the duration is not positive and
		// showNumber is off. Example: duration 185.6 is shown as formatDuration of 186; duration 0
		// with showNumber on is shown as formatDuration of 0.
		boolean z = itemContext.isRecentlyUpdated() || !(this.track.getDuration() > 0.0f || this.showNumber);
		trailingTextView.setVisibility(z ? 8 : 0);
		if (!z)
		{
			String duration = TextHelper.formatDuration(context.getResources(), Math.round(this.track.getDuration()));
			trailingTextView.setTypeface(null, this.bold ? 1 : 0);
			trailingTextView.setText(duration);
		}
	}

	/**
	 * Stream rows get a track placeholder sized to the view, or the type's tinted icon when the
	 * cache has no placeholder. Other rows get album art by file path only once loaded; an
	 * unloaded track leaves the image view untouched.
	 */
	@Override
	public void loadCover(ImageView imageView, MpdObjectViewContext t)
	{
		Track item = this.track;
		if (!item.isStreamInfo)
		{
			if (item.isLoaded())
			{
				ImageSize itemImageSize = t.itemImageSize;
				Context context = imageView.getContext();
				MpdServer server = item.getServer();
				String path = item.trackInfo.file;

				AlbumArtLoader2.loadAlbumArt(context, server, new ImageSpec(path, itemImageSize, SpecType.AlbumPath), imageView,
						MpdTag.track, null);
			}
		}
		else
		{
			Context context = imageView.getContext();
			CachedBitmap bitmap = AlbumArtCache.instance.getPlaceholder(context, MpdTag.track, imageView.getWidth(), imageView.getHeight(), false);
			if (bitmap == null)
			{
				Drawable drawable = item.getdMeta()
						.getTintedIcon(context);
				imageView.setImageDrawable(drawable);
			}
			else
			{
				imageView.setImageBitmap(bitmap.mBitmap);
			}
		}
	}

	@Override
	public CharSequence getTitle(MpdObjectViewContext item)
	{
		CharSequence title = null;

		MpdStandaloneApp app = MpdStandaloneApp.instance;

		AppSettings client = WidgetHelpers.getClient();

		SharedPreferences prefs = client.prefs;
		PreferenceKeys keys = client.keys;

		boolean showWorkMode = prefs.getBoolean(keys.showWorkAndMovement, false);
		boolean showMovementMode = prefs.getBoolean(keys.alwaysShowMovement, false);
		boolean useBold = prefs.getBoolean(keys.italicWorkAndMovement, true);

		Command.TrackInfo trackInfo = track.trackInfo;

		//
		// Classical Mode
		//
		boolean classicalMode = false;

		// Classical mode needs the showWorkAndMovement preference, a server with the movement tag
		// enabled, a non-blank work name and a non-blank movement. It also needs
		// alwaysShowMovement, or ShowMovement equal to 1.
		if (showWorkMode)
		{
			MpdServer server = track.getServer();
			if (server != null && server.isMovementTagEnabled())
			{
				String name = trackInfo.Work.describe();
				Intrinsics.checkNotNullExpressionValue(name, "toName(...)");
				if (!StringsKt.isBlank(name) && (showMovementMode || Intrinsics.areEqual(trackInfo.ShowMovement, (Object) 1)) && !StringsKt.isBlank(trackInfo.Movement))
				{
					classicalMode = true;
				}
			}
		}

		if (classicalMode)
		{
			String name = trackInfo.Work.describe();
			Intrinsics.checkNotNullExpressionValue(name, "toName(...)");
			String movement = trackInfo.Movement;
			String movementNumber = trackInfo.MovementNumber;
			// A numeric movement number becomes a Roman numeral plus a dot, so "2" becomes "II.";
			// non-numeric text is kept as it is.
			Integer numericValue = StringsKt.toIntOrNull(movementNumber);
			if (numericValue != null)
			{
				movementNumber = ConfigUtils.concat2(RomanNumerals.toRoman(numericValue), ".");
			}

			boolean zw = StringsKt.isBlank(name);
			// The number is shown only if it is non-blank and differs from the movement text,
			// ignoring case.
			boolean zm = !StringsKt.isBlank(movementNumber) && !StringMatchUtils.matchesIgnoreCase(movement, movementNumber);
			boolean zn = StringsKt.isBlank(movement);

			// Example: work "W", number "3" and movement "Allegro" give "W, III.: Allegro"; with a
			// blank number the result is "W, Allegro".
			StringBuilder text = new StringBuilder();
			if (!zw)
			{
				text.append(name);
			}
			if (zm)
			{
				if (!zw)
				{
					text.append(", ");
				}
				text.append(movementNumber);
			}
			if (!zn)
			{
				if (zm)
				{
					String str = ": ";
					text.append(str);
				}
				else if (!zw)
				{
					text.append(", ");
				}
				text.append(movement);
			}
			title = text;
			// The flag comes from italicWorkAndMovement, and StyleSpan(2) applies italic to the
			// whole text.
			if (useBold)
			{
				title = text.length() == 0 ? "" : TextHelper.applySpans(title, new StyleSpan(2));
			}
		}

		if (title == null)
		{
			title = trackInfo.getTitleOrName();
			Intrinsics.checkNotNull(title);
		}

		CharSequence primaryText = title;

		// The current-track title style is applied only when both showNumber and showAlbumArtist
		// are set.
		if (showNumber && showAlbumArtist)
		{
			primaryText = TextHelper.applySpans(title, TextHelper.getCurrentTrackTitleStyle(this.context));
		}

		return primaryText;
	}

	/**
	 * Reads the search context from this.item rather than the parameter.
	 */
	@Override
	public CharSequence getSubtitle(MpdObjectViewContext item)
	{
		Command.TrackInfo trackInfo = track.trackInfo;

		MpdUri contextUri = this.item.contextUri;

		// In a search whose tag parameters include "file", when the first q value is non-empty and
		// appears in the file path ignoring case, the path is returned with the matches
		// highlighted. Every other case falls through to album and artist.
		if (contextUri.isSearch())
		{
			MpdTag tag = MpdTag.catchall;
			if (contextUri.isSearch() && contextUri.uri.getQueryParameters("tag")
					.contains("file"))
			{
				String str = "";
				String search = contextUri.isSearch()
						? contextUri.uri.getQueryParameters("q")
						.isEmpty()
						? str
						: (String) contextUri.uri.getQueryParameters("q")
								.get(0)
						: str;

				if (!TextUtils.isEmpty(search))
				{
					Intrinsics.checkNotNull(search);
					search = search.toLowerCase();

					String file = trackInfo.file;
					String fileLc = file.toLowerCase();
					if (fileLc.contains(search))
					{
						return TextHelper.highlightMatches(this.context, file, search);
					}
				}
			}
		}

		String albumName = trackInfo.getAlbumName();
		String artistName = trackInfo.getArtistName();
		String dateText = trackInfo.Date.isEmpty() ? null : trackInfo.Date.describe();

		// Joins album and artist with the dash format; if either one is empty, the other is used
		// alone.
		String result = albumName.isEmpty() ? artistName : (artistName.isEmpty() ? albumName : context.getString(R.string.dash_separated_strings, albumName, artistName));

		MpdStandaloneApp app = MpdStandaloneApp.instance;
		AppSettings settings = WidgetHelpers.getClient();
		boolean aBoolean = settings.prefs.getBoolean(settings.keys.showTrackDate, false);
		// With showTrackDate set, the date is appended after a dash, or stands alone when album
		// and artist are both empty.
		if (aBoolean && !TextUtils.isEmpty(dateText))
		{
			if (!TextUtils.isEmpty(result))
			{
				result = context.getString(R.string.dash_separated_strings, result, dateText);
			}
			else
			{
				result = dateText;
			}
		}

		// Falls back to the display name only when nothing else produced text.
		return TextUtils.isEmpty(result)
				? trackInfo.getDisplayName(1)
				: result;
	}

	/**
	 * Recently updated rows describe their last-modified time, and bookmark rows get no
	 * description.
	 */
	@Override
	public CharSequence getContentDescription(Context context, MpdObjectViewContext itemContext)
	{
		Track item = this.track;
		Command.TrackInfo trackInfo = item.trackInfo;

		if (itemContext.isRecentlyUpdated())
		{
			return item.getLastModifiedDisplay();
		}

		if (isBookmark)
		{
			return null;
		}

		// The playlist position is 0-based, so position 4 is shown as 5.
		if (showNumber)
		{
			Object[] args = new Object[1];
			args[0] = trackInfo.getPlaylistPosition() + 1;

			return this.context.getString(R.string.track_number_short_format, args);
		}
		else
		{
			return trackInfo.formatDiscAndTrack(context.getResources());
		}
	}

	/**
	 * Recently updated rows get no trailing text.
	 */
	@Override
	public CharSequence getTrailingText(MpdObjectViewContext item)
	{
		ServerStatus status;
		boolean playing = false;

		if (!item.isRecentlyUpdated())
		{
			Track item2 = this.track;

			MpdServer server = item2.getServer();
			status = server != null ? server.serverStats : null;

			boolean selected = this.showNumber;
			// Example: bookmark time 90500 ms becomes 90.5 seconds and is shown rounded to 91.
			if (selected && item2.hasDuration() && status != null && this.bold)
			{
				playing = true;
			}
			if (playing)
			{
				MpdStandaloneApp app = MpdStandaloneApp.instance;

				AppSettings client2 = WidgetHelpers.getClient();
				int displayMode = client2.getTimeMode();
				CharSequence playerTime = status.formatTime(this.context.getResources(), displayMode);

				return playerTime;
			}

			Bookmark bookmark = item2.bookmarkObserver;
			if (bookmark != null && bookmark.hasTime())
			{
				return TextHelper.formatShortDuration(this.context.getResources(), Math.round(bookmark.time / 1000.0f));
			}
		}

		return null;
	}

	/**
	 * Progress uses the accent tint while playing, a disabled tint for a bookmark with a saved
	 * time, and is hidden otherwise.
	 */
	@Override
	public void setProgressStyle(ProgressBar progressBar)
	{
		boolean playing = false;

		Track track = this.track;

		// Tracks without a duration never show progress.
		if (!track.hasDuration())
		{
			progressBar.setVisibility(View.GONE);
			return;
		}

		MpdServer server = track.getServer();
		ServerStatus status = server != null ? server.serverStats : null;

		boolean selected = this.showNumber;

		// The playing case sets progress to status.progress() times the bar's max; for example,
		// 0.25 with a max of 100 gives 25.
		if (selected && status != null && this.bold)
		{
			playing = true;
		}
		if (playing)
		{
			Drawable pbDrawable = progressBar.getProgressDrawable();

			Context context = this.context;
			int colorAccentAttr = AppUtils.resolveResourceIdAttr(context, R.attr.colorAccent);
			AppUtils.setTintFromResource(context, pbDrawable, colorAccentAttr);

			progressBar.setProgressDrawable(pbDrawable);
			progressBar.setProgress(Math.round(status.progress() * progressBar.getMax()));
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			Bookmark stickers = track.bookmarkObserver;
			if (stickers != null && stickers.hasTime())
			{
				Command.TrackInfo trackInfo = track.trackInfo;

				Drawable pbDrawable = progressBar.getProgressDrawable();

				Context context = this.context;
				int iconDisabledColorAttr = AppUtils.resolveResourceIdAttr(context, R.attr.appIconColorDisabled);
				AppUtils.setTintFromResource(context, pbDrawable, iconDisabledColorAttr);

				progressBar.setProgressDrawable(pbDrawable);
				// Example: bookmark time 30000 ms on a track with duration 120 and a bar max of
				// 100 gives 30 / 120 * 100 = 25.
				progressBar.setProgress(Math.round((stickers.time / 1000.0f) / trackInfo.getDuration() * progressBar.getMax()));
				progressBar.setVisibility(0);
			}
			else
			{
				progressBar.setVisibility(8);
			}
		}
	}

	/**
	 * Bookmark rows use the Bookmarks type icon; other rows use the track's own type icon.
	 */
	@Override
	public Drawable getDefaultIcon(Context context)
	{
		return this.isBookmark
				? Bookmarks.getMeta().getTintedIcon(context)
				: this.track.getdMeta()
						.getTintedIcon(context);
	}
}
