/*
 * Shows one track's details in a grid: cached album art, rows of related objects per grouping tag,
 * plain values, and the file name and folder. The object may be a File, which is converted with
 * toTrack, or a Track. refreshDetails clears and rebuilds the whole grid. It runs on start, on
 * load, on change, and when album art arrives through the ImageCallback methods. The scroll offset
 * is kept across pause and recreation and reapplied by a posted action after resume and after each
 * rebuild. Tag rows appear only for tags the server lists among its grouping tags.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import app.albumart.CachedBitmap
import app.albumart.ImageCallback
import app.albumart.ImageSize
import app.albumart.ImageSpec
import app.albumart.ImageSpecHandler
import app.albumart.SpecType
import app.backup.DeferredAction
import app.db.server.MpdUris
import app.ui4.TextHelper
import app.ui4.UiUtils
import home.HomeHelper
import java.text.NumberFormat
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.data.Directory
import software.pelvivia.android.mpd.data.File
import software.pelvivia.android.mpd.data.FSItem
import software.pelvivia.android.mpd.data.MpdObject
import software.pelvivia.android.mpd.data.Track
import software.pelvivia.android.mpd.server.Command
import app.db.server.MpdTag
import software.pelvivia.android.mpd.server.ServerCapabilities
import software.pelvivia.android.mpd.server.MpdServer
import software.pelvivia.android.mpd.server.ServerUtils
import software.pelvivia.android.mpd.view.InfoGridView

class TrackDetailsFragment : MpdObjectFragment(), ImageCallback {
	companion object {
		const val ZERO = 0
	}

	/**
	 * Read once in onCreate. If there is no connection then, it stays null and addTagRow adds no
	 * tag rows at all.
	 */
	private var serverState: ServerCapabilities? = null
	lateinit var infoGridView: InfoGridView
	lateinit var scrollView: ScrollView

	/**
	 * Zero means the top, so only a nonzero value triggers a posted restore.
	 */
	@JvmField var scrollPosition = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (savedInstanceState != null) {
			scrollPosition = savedInstanceState.getInt("scroll")
		}
		val connection = connection
		this.serverState = connection?.tagTypes
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putInt("scroll", scrollPosition)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.track_details_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		infoGridView = view.findViewById(R.id.grid)
		scrollView = view.findViewById(R.id.scroll)
		infoGridView.setAllowSelectableValues(true)

		val obj = mpdObject
		// An object that is not loaded yet gets its art requested from onObjectChanged once it is
		// loaded.
		if (obj != null && obj.isLoaded) {
			loadCoverArt()
		}
	}

	override fun onPause() {
		// Read here, while the view still exists, so onSaveInstanceState stores the latest offset.
		scrollPosition = scrollView.scrollY
		super.onPause()
	}

	override fun onResume() {
		super.onResume()

		if (scrollPosition != ZERO) {
			// Posted to the view's queue instead of run at once, so it runs after the current pass
			// on the UI thread.
			scrollView.post(DeferredAction(17, this))
		}
	}

	override fun onStart() {
		super.onStart()
		refreshDetails()
	}

	override fun onObjectLoaded(`object`: MpdObject) {
		refreshDetails()
	}

	override fun onObjectChanged(`object`: MpdObject) {
		super.onObjectChanged(`object`)
		// Changes arriving while inactive are ignored; onStart refreshes the details again.
		if (isRemoving || !active) {
			return
		}
		if (!`object`.isLoaded) {
			return
		}
		// Each change to a loaded object requests the art again before rebuilding the rows.
		loadCoverArt()
		refreshDetails()
	}

	override fun onRequestStarted(imageSpec: ImageSpec) {
	}

	override fun onSuccess(cachedBitmap: CachedBitmap, imageSpec: ImageSpec) {
		if (isRemoving || !active) {
			return
		}
		// The bitmap is kept so that every later rebuild places the image first in the grid.
		albumArt = cachedBitmap
		refreshDetails()
	}

	override fun onError(imageSpec: ImageSpec, exception: Throwable) {
	}

	private var albumArt: CachedBitmap? = null

	private fun loadCoverArt() {
		val `object` = mpdObject
		val track = if (`object` == null) {
			null
		} else if (`object` is File) {
			`object`.toTrack()
		} else {
			`object` as Track
		}

		// toTrack can return null for a File, and a track without a file path cannot be looked up,
		// so no art is requested.
		if (track == null) {
			return
		}
		val filename: String? = track.trackInfo.file
		if (filename == null) {
			return
		}
		// Asks for 320 by 320 art found by the track's path.
		val spec = ImageSpec(filename, ImageSize(320, 320), SpecType.TrackPath)
		val connection: MpdServer? = connection
		connection?.requestAlbumArt(ImageSpecHandler(this), spec)
	}

	private fun addTagRow(tag: MpdTag, collection: List<MpdObject>?) {
		// A null or empty list, missing capabilities, or a tag outside groupingTags all produce no
		// row.
		if (collection == null || collection.isEmpty()
		) return
		val serverState1 = serverState ?: return
		if (!serverState1.groupingTags.contains(tag)) return
		val title: String = getString(HomeHelper.metaOf(tag).titleRes)

		// Each related object becomes a clickable value that browses to it. For two values A and
		// B, the grid gets (title, A) and then ("", B).
		val values = collection.map {
			Pair<CharSequence, View.OnClickListener>(
					it.displayName,
					BrowseClickListener(this@TrackDetailsFragment, it, 0))
		}.toTypedArray()
		// The first value stands on the title's row and the others below it; addRow separates the
		// group from the rows above it.
		values.forEachIndexed { i, (text, listener) ->
			infoGridView.addRow(if (i == 0) title else "", text, listener)
		}
	}

	private fun addInfoRow(titleRes: Int, sequence: CharSequence?) {
		val title = getString(titleRes)
		// Null or blank values add no row; for example, an empty movement tag is skipped.
		if (sequence == null || sequence.isBlank()) return
		infoGridView.addRow(title, sequence, null)
	}

	fun refreshDetails() {
		if (isRemoving || !active) return
		val context = context ?: return
		val connection: MpdServer = connection ?: return
		val `object` = mpdObject ?: return
		val track: Track = (if (`object` is File) {
			`object`.toTrack()
		} else {
			`object` as Track
		}) ?: return
		val info = track.trackInfo
		val relatedTracks = track.lazyState

		// Removing the views and resetting rowCount makes each call build from empty, so repeated
		// refreshes do not stack duplicate rows.
		infoGridView.removeAllViews()
		infoGridView.rowCount = 0

		val cachedBitmap: CachedBitmap? = albumArt
		if (cachedBitmap != null) {
			val debugAlbumArtLayout: View = infoGridView.addImage(infoGridView.context.getString(R.string.debug_album_art_cache_entry_title_image))
			val imageView = debugAlbumArtLayout.findViewById<ImageView>(R.id.image)
			imageView.setImageBitmap(cachedBitmap.mBitmap)
		}

		val stateTrack = relatedTracks.track
		// Each getRelatedTracks call receives the list stored in a lazyState field, and its result
		// is written back into that same field, so later refreshes start from it.
		val albumTracks = Track.getRelatedTracks(
				stateTrack, relatedTracks.directories as MutableList<MpdObject>?, MpdTag.comment, stateTrack.trackInfo.Comment, null)
		relatedTracks.directories = albumTracks
		addTagRow(MpdTag.comment, albumTracks)
		// The album and artist rows use lists already held by the state instead of
		// getRelatedTracks.
		addTagRow(MpdTag.album, relatedTracks.albumList() as List<MpdObject>?)
		val albumArtistTracks = Track.getRelatedTracks(
				stateTrack, relatedTracks.genres as MutableList<MpdObject>?, MpdTag.albumartist, stateTrack.trackInfo.AlbumArtist, null)
		relatedTracks.genres = albumArtistTracks
		addTagRow(MpdTag.albumartist, albumArtistTracks)
		addInfoRow(R.string.title_disc, track.discLabel)
		val number = info.Track
		// Zero or negative means no track number, and no row is added. Otherwise the number is
		// formatted with the locale's integer format, e.g. 12 gives "12".
		if (number > 0) {
			val trackNumber: String? = NumberFormat.getIntegerInstance().format(number.toLong())
			addInfoRow(R.string.title_track, trackNumber)
		}
		// The duration row appears only for File objects; the float duration is rounded to an int
		// before formatting.
		if (`object` is File) {
			val tag = `object`.trackInfo
			val resources = resources

			val duration = UiUtils.roundFloatToInt(tag.getDuration())
			addInfoRow(R.string.title_duration, TextHelper.formatDurationDetailed(resources, duration, false))
		}
		val conductorTracks = Track.getRelatedTracks(
				stateTrack, relatedTracks.conductors as MutableList<MpdObject>?, MpdTag.date, stateTrack.trackInfo.Date, null)
		relatedTracks.conductors = conductorTracks
		addTagRow(MpdTag.date, conductorTracks)
		val conductorTracks2 = Track.getRelatedTracks(
				stateTrack, relatedTracks.originalDates as MutableList<MpdObject>?, MpdTag.originaldate, stateTrack.trackInfo.OriginalDate, null)
		relatedTracks.originalDates = conductorTracks2
		addTagRow(MpdTag.originaldate, conductorTracks2)
		val genreTracks = Track.getRelatedTracks(
				stateTrack, relatedTracks.titles as MutableList<MpdObject>?, MpdTag.genre, stateTrack.trackInfo.Genre, null)
		relatedTracks.titles = genreTracks
		addTagRow(MpdTag.genre, genreTracks)
		addTagRow(MpdTag.artist, relatedTracks.artistList() as List<MpdObject>?)
		val werkTracks = Track.getRelatedTracks(
				stateTrack, relatedTracks.works as MutableList<MpdObject>?, MpdTag.composer, stateTrack.trackInfo.Composer, null)
		relatedTracks.works = werkTracks
		addTagRow(MpdTag.composer, werkTracks)
		val performerTracks = Track.getRelatedTracks(
				stateTrack, relatedTracks.composers as MutableList<MpdObject>?, MpdTag.performer, stateTrack.trackInfo.Performer, null)
		relatedTracks.composers = performerTracks
		addTagRow(MpdTag.performer, performerTracks)
		val conductorTracks3 = Track.getRelatedTracks(
				stateTrack, relatedTracks.dates as MutableList<MpdObject>?, MpdTag.conductor,
				stateTrack.trackInfo.Conductor, null)
		relatedTracks.dates = conductorTracks3
		addTagRow(MpdTag.conductor, conductorTracks3)
		val workTracks = Track.getRelatedTracks(
				stateTrack, relatedTracks.moods as MutableList<MpdObject>?, MpdTag.work, stateTrack.trackInfo.Work, null)
		relatedTracks.moods = workTracks
		addTagRow(MpdTag.work, workTracks)
		// The movement rows appear only when the connection reports the movement tag as enabled; a
		// ShowMovement of 0 or less is left out.
		if (connection.isMovementTagEnabled()) {
			addInfoRow(R.string.title_movement, info.Movement)
			addInfoRow(R.string.title_movement_number, info.MovementNumber)
			val movement = info.ShowMovement
			if (movement > 0) {
				val showMovement: String = NumberFormat.getIntegerInstance().format(movement.toLong())
				addInfoRow(R.string.title_show_movement, showMovement)
			}
		}
		val labelTracks = Track.getRelatedTracks(stateTrack, relatedTracks.performers as MutableList<MpdObject>?, MpdTag.label,
				stateTrack.trackInfo.Label, null)
		relatedTracks.performers = labelTracks
		addTagRow(MpdTag.label, labelTracks)
		val trackFormat = info.Format
		// A parsable format shows its summary; otherwise the raw string is shown, and a null or
		// blank one adds no row.
		val prettyFormat = ServerUtils.parseAudioFormat(trackFormat)
		addInfoRow(R.string.title_audio_format,
				if (prettyFormat != null) prettyFormat.value.getSummary(context) else trackFormat)

		val filename = info.file
		// Trailing empty pieces are dropped: "a/b/song.flac" gives "song.flac", and "a/b/" gives
		// "b". If nothing is left, basename keeps the full name.
		val pathBits = filename.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
		var basename: String? = filename
		if (pathBits.isNotEmpty()) {
			basename = pathBits[pathBits.size - 1]
		}
		// The directory is everything before the last slash: "a/b/song.flac" gives "a/b". A name
		// without a slash keeps "/".
		val dirnameEnd = filename.lastIndexOf("/")
		var dirname = "/"
		if (dirnameEnd != -1) {
			dirname = filename.substring(0, dirnameEnd)
		}
		// Names that match the URI pattern are shown whole, with no folder row. Other paths show
		// the basename plus a folder row that browses to the directory.
		if (Command.TrackInfo.IsUriPattern.matcher(filename).matches()) {
			addInfoRow(R.string.title_file, filename)
		} else {
			addInfoRow(R.string.title_file, basename)
			val dirObject = MpdObject.create(MpdUris.nameUri(serverId, Directory.getMeta(), dirname))
			// If create returns null, the folder row is skipped and only the basename is shown.
			if (dirObject != null) {
				infoGridView.addRow(
						getString(R.string.title_file_path),
						dirname,
						BrowseClickListener(this@TrackDetailsFragment, dirObject, 1))
			}
		}
		// A rebuild replaces the grid content, so the saved offset is reapplied after every
		// refresh.
		if (scrollPosition != ZERO) {
			scrollView.post(DeferredAction(17, this))
		}
	}
}
