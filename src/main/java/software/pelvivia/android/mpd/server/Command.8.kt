package software.pelvivia.android.mpd.server

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import java.util.Locale
import software.pelvivia.android.mpd.R

abstract class Command {

	interface AggregatesConsumer {
		fun onArtist()
		fun onDate()
		fun onPerformer()
		fun onAlbum()
		fun onAlbumArtist()
		fun onComposer()
		fun onGenre()
		fun onTitle()
		fun onCancelled()
		fun onDisc()
		fun onStart()
		fun onFinish()
	}

	interface ResultsConsumer {
		fun onStart()
		fun onFinish()
		fun onFailure()
		fun onItem(item: Any?)
	}

	@CommandTraits(name = "Tracks", trait = Trait.NotCommand)
	open class Tracks : Command {

		private var duration: Int = 0
		private var mCurTrack: TrackInfo? = null
		var tracksCount: Int = 0
			private set

		private val mTracks: ArrayList<TrackInfo>
		private val artists: HashSet<String>
		private val mAlbumArtists: HashSet<String>
		private val albums: HashSet<String>
		private val mGenres: HashSet<String>
		private val mComposers: HashSet<String>
		private val mPerformers: HashSet<String>
		private val mDates: HashSet<String>
		private val mDiscs: HashSet<String>

		val trackList get() = mTracks
		val tracks: ArrayList<TrackInfo> get() = mTracks

		private val mTempSet = HashSet<String>()

		constructor(cmd: String)
			: super(cmd, Command.Mode.Capture) {
			this.mTracks = ArrayList(12)
			this.artists = HashSet()
			this.mAlbumArtists = HashSet()
			this.albums = HashSet()
			this.mGenres = HashSet()
			this.mComposers = HashSet()
			this.mPerformers = HashSet()
			this.mDates = HashSet()
			this.mDiscs = HashSet()
		}

		constructor() : super(null, Command.Mode.Naked) {
			this.mTracks = ArrayList(12)
			this.artists = HashSet()
			this.mAlbumArtists = HashSet()
			this.albums = HashSet()
			this.mGenres = HashSet()
			this.mComposers = HashSet()
			this.mPerformers = HashSet()
			this.mDates = HashSet()
			this.mDiscs = HashSet()
		}

		internal constructor(cmd: String, resultsConsumer: Command.ResultsConsumer?) : super(cmd, resultsConsumer) {
			this.mTracks = ArrayList(12)
			this.artists = HashSet()
			this.mAlbumArtists = HashSet()
			this.albums = HashSet()
			this.mGenres = HashSet()
			this.mComposers = HashSet()
			this.mPerformers = HashSet()
			this.mDates = HashSet()
			this.mDiscs = HashSet()
		}

		@Throws(MpdResponseException::class)
		final override fun acceptLine(str: String) {
			// A limit of zero or less means no limit. Once the limit is reached, further lines are
			// dropped without being parsed, so no more tracks are collected or reported.
			if (resultsLimit <= 0 || mTracks.size < resultsLimit) {

				val sp = lineSplitter
				sp.parse2(str)
				if (sp.partCount != 2) {
					throw MpdResponseException(str, commandName, 5)
				}

				try {
					val key: String = sp.getPart(0)
					val value = sp.getPart(1)
					when (key) {
						"file" -> {
							// A new "file" line closes the previous track before starting another.
							finishTrack()
							val t = TrackInfo()
							t.file = value
							t.setBareFilePath(true)
							mCurTrack = t
						}
						"directory", "playlist" -> finishTrack()
						else -> {
							val c = mCurTrack
							if( c != null) {
								applyKeyValue(key, value, c)

								// Any attribute line marks the track as no longer a bare file
								// path.
								c.setBareFilePath(false)
							} else {
								Log.w(
									tag,
									String.format(
										Locale.ENGLISH,
										"No current track while reading line \"%s\" in response to command \"%s\"",
										str,
										command,
									)
								)
							}
						}
					} } catch (e: NoSuchFieldException) {
					// ignored
				} catch (x: Exception) {
					throw MpdResponseException(sp.getPart(0), str, commandName, x)
				}

			}
		}

		/**
		 * The track still being read is finished first, so it is counted and delivered before the
		 * failure is reported.
		 */
		final override fun notifyFailure() {
			finishTrack()
			super.notifyFailure()
		}

		/**
		 * The count and duration include every finished track, even those not kept in mTracks.
		 * Clearing mCurTrack at the end makes a second call a no-op.
		 */
		fun finishTrack() {
			val t = this.mCurTrack
			if (t != null) {
				this.tracksCount++
				this.duration += t.Time

				if (checkAccumulate()) {
					t.created = SystemClock.elapsedRealtimeNanos()
					this.mTracks.add(t)
				}

				resultsConsumer?.onItem(t)

				if (checkAggregate()) {
					// Titles are not deduplicated, so onTitle fires once for every finished track
					// that has a title.
					if (!t.Title.isEmpty()) {
						aggregatesConsumer?.onTitle()
					}

					// Album is deduplicated on its single value, while the tags below may carry
					// several values and fire one callback per value not seen before. For example,
					// Artist values A and B, with A already seen, give one onArtist call.
					if (!t.Album.isEmpty() && albums.add(t.Album.value())) {
						aggregatesConsumer?.onAlbum()
					}

					if (!t.Artist.isEmpty()) {
						// The shared scratch set must be cleared before each tag, or values left
						// over from the previous tag would be reported as new.
						mTempSet.clear()
						t.Artist.addValuesTo(mTempSet)
						mTempSet.removeAll(artists)
						if (!mTempSet.isEmpty()) {
							artists.addAll(mTempSet)
							val consumer = aggregatesConsumer
							if (consumer != null) {
								for (key in mTempSet) {
									consumer.onArtist()
								}
							}
						}
					}

					if (!t.AlbumArtist.isEmpty()) {
						mTempSet.clear()
						t.AlbumArtist.addValuesTo(mTempSet)
						mTempSet.removeAll(mAlbumArtists)
						if (!mTempSet.isEmpty()) {
							mAlbumArtists.addAll(mTempSet)
							val consumer = aggregatesConsumer
							if (consumer != null) {
								for (key in mTempSet) {
									consumer.onAlbumArtist()
								}
							}
						}
					}

					if (!t.Genre.isEmpty()) {
						mTempSet.clear()
						t.Genre.addValuesTo(mTempSet)
						mTempSet.removeAll(mGenres)
						if (!mTempSet.isEmpty()) {
							mGenres.addAll(mTempSet)
							val consumer = aggregatesConsumer
							if (consumer != null) {
								for (key in mTempSet) {
									consumer.onGenre()
								}
							}
						}
					}
					if (!t.Composer.isEmpty()) {
						mTempSet.clear()
						t.Composer.addValuesTo(mTempSet)
						mTempSet.removeAll(mComposers)
						if (!mTempSet.isEmpty()) {
							mComposers.addAll(mTempSet)
							val consumer = aggregatesConsumer
							if (consumer != null) {
								for (key in mTempSet) {
									consumer.onComposer()
								}
							}
						}
					}

					if (!t.Performer.isEmpty()) {
						mTempSet.clear()
						t.Performer.addValuesTo(mTempSet)
						mTempSet.removeAll(mPerformers)
						if (!mTempSet.isEmpty()) {

							mPerformers.addAll(mTempSet)
							val consumer = aggregatesConsumer
							if (consumer != null) {
								for (key in mTempSet) {
									consumer.onPerformer()
								}
							}
						}
					}

					if (!t.Date.isEmpty()) {
						mTempSet.clear()
						t.Date.addValuesTo(mTempSet)
						mTempSet.removeAll(mDates)
						if (!mTempSet.isEmpty()) {

							mDates.addAll(mTempSet)
							val consumer = aggregatesConsumer
							if (consumer != null) {
								for (key in mTempSet) {
									consumer.onDate()
								}
							}
						}
					}

					if (!t.Disc.isEmpty()) {
						mTempSet.clear()
						t.Disc.addValuesTo(mTempSet)
						mTempSet.removeAll(mDiscs)
						if (!mTempSet.isEmpty()) {

							mDiscs.addAll(mTempSet)
							val consumer = aggregatesConsumer
							if (consumer != null) {
								for (key in mTempSet) {
									consumer.onDisc()
								}
							}
						}
					}
				}
				this.mCurTrack = null
			}
		}
	}

	enum class Trait {
		NotCommand, Required, Optional
	}

	@CommandTraits(name = "update", trait = Trait.Optional)
	class Update : DbUpdate {
		constructor() : super("update")

		constructor(path: String) : super("update", path)
	}

	@CommandTraits(name = "urlhandlers", trait = Trait.Optional)
	class UrlHandlers : Command("urlhandlers", Command.Mode.Capture) {

		val urlHandlers: MutableList<String> = ArrayList()

		@Throws(MpdResponseException::class)
		override fun acceptLine(str: String) {
			lineSplitter.parse2(str)
			if (lineSplitter.partCount != 2) {
				throw MpdResponseException(
					str,
					commandName,
					5
				)
			}
			val key: String = lineSplitter.getPart(0)
			val value = lineSplitter.getPart(1)

			when (key) {
				"handler" -> urlHandlers.add(value)
				else -> {
					// Unexpected keys are logged but do not fail the command.
					Log.e(this.tag, "Expected 'handler', found $key, in command: $this")
				}
			}
		}
	}

	@CommandTraits(name = "VersionLine", trait = Trait.NotCommand)
	class VersionLine : Command("", Command.Mode.Capture) {
		@JvmField
		var mpdVersion = ""

		@Throws(MpdResponseException::class)
		override fun acceptLine(str: String) {
			// A valid greeting splits on spaces into exactly three parts: "OK", "MPD" and the
			// version.
			val versionParts = str.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

			if (versionParts.size != 3 || !TextUtils.equals("OK", versionParts[0]) || !TextUtils.equals("MPD", versionParts[1])) {
				throw MpdResponseException(
					R.string.protocol_exception_invalid_version_line,
					ServerUtils.escapeControlChars(16, str)
				)
			}

			this.mpdVersion = versionParts[2]

			// The greeting itself counts as the command's OK, since no separate OK line follows
			// it.
			markOk()
		}
	}

	@CommandTraits(name = "setvol", trait = Trait.Optional)
	class Volume
	/**
	 * Makes a command to set the volume.
	 *
	 * @param volume from [.VOLUME_MIN] to [.VOLUME_MAX] inclusive
	 */
		(volume: Int) : Command(
		"setvol " + volume.coerceIn(
			VOLUME_MIN,
			VOLUME_MAX
		), Command.Mode.Capture
	) {

		companion object {

			const val VOLUME_MIN = 0
			const val VOLUME_MAX = 100
		}
	}
}
