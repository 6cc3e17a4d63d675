package software.pelvivia.android.mpd.server

import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import software.pelvivia.android.mpd.R
import app.ui4.TextUtils2
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.regex.Pattern

abstract class Command {
    enum class Trait {
        NotCommand,
        Required,
        Optional
    }
    interface Filterable {
        fun addFilter(filter: Filter2)
    }
    interface ResultsConsumer {
        fun onStart()
        fun onFinish()
        fun onFailure()
        fun onItem(item: Any?)
    }
    @CommandTraits(name = "list", trait = Trait.Required)
    class TagList private constructor(
        private val tag: MpdTag,
        private var mTagFilters: Filter2?,
        consumer: ResultsConsumer?
    ) : Command("<prepare>", consumer), Filterable {
        constructor(tag: MpdTag) : this(tag, null, null)
        private val mTagName: String = tag.name
        var count = 0
            private set
        private var mCountOnly = false
        private var mGroupTagFirst = false
        private val mGroupTags = ArrayList<MpdTag>()
        private val mGroupTagNames = ArrayList<String>()
        private var mGroupTagValues: Array<String>? = null
        private var mCurrentItem: ListItem? = null
        fun flushCurrentItem() {
            val item = mCurrentItem
            mCurrentItem = null
            // Items with an empty name are neither counted nor delivered. In count-only mode the
            // count still grows, but nothing reaches the consumer.
            if (item != null && item.isValid) {
                count++
                if (mCountOnly) return
                if (resultsConsumer == null) Log.e(TAG,
                    "Results consumer is null in command " + this)
                else resultsConsumer!!.onItem(if (mGroupTags.isEmpty()) item.name else item)
                if (aggregateConsumer != null) Log.e(TAG,
                    "Aggregate consumer not supported in command $this")
            } else {
                // rejected item: only its description is built
                Objects.toString(item)
                toString()
            }
        }

        fun addGroupTag(tag: MpdTag) {
            if (mGroupTags.contains(tag)) return
            mGroupTags.add(tag)
            // Stored lowercased because validate2 lowercases each incoming tag before the indexOf
            // lookup; mixed case here would never match.
            mGroupTagNames.add(tag.name.lowercase(Locale.getDefault()))
        }

        override fun validate2(line: String) {
            lineSplitter.parse(line)
            val tag = if (lineSplitter.partCount > 0) lineSplitter.getPart(0).lowercase(Locale.getDefault()) else ""
            val value = if (lineSplitter.partCount > 1) lineSplitter.getPart(1) else ""
            if (mGroupTagFirst) {
                if (tag.equals(mTagName, ignoreCase = true)) {
                    // A new primary tag line closes the previous item. The last item is flushed
                    // only by failure() or an explicit flushCurrentItem() call.
                    if (mCurrentItem != null) flushCurrentItem()
                    mCurrentItem = ListItem(value)
                    for (i in mGroupTags.indices) {
                        val tag = mGroupTags[i].name
                        // mGroupTagValues is only allocated in success(), with one slot per group
                        // tag at that moment. A group tag added after success() has no slot, and
                        // group-first lines before success() would find no array.
                        val groupTagValue = mGroupTagValues!![i]
                        mCurrentItem!!.setProperty(tag, groupTagValue)
                    }
                } else {
                    val ix = mGroupTagNames.indexOf(tag)
                    if (ix == -1) {
                        // An unknown tag is ignored without flushing, so the item being built
                        // keeps collecting and is still delivered later.
                        Log.w(TAG,
                            "Unexpected group tag: " + tag + ", in command: " + commandPreview)
                        return
                    }
                    if (mCurrentItem != null) flushCurrentItem()
                    mGroupTagValues!![ix] = value
                    // When a group tag arrives, every group value with a lower index is cleared,
                    // so higher indices are the outer groups. With groups [genre, artist], a new
                    // "artist" line clears the stored genre to "" until a genre line follows.
                    for (i in 0 until ix) mGroupTagValues!![i] = ""
                }
            } else if (tag.equals(mTagName, ignoreCase = true)) {
                if (mCurrentItem != null) flushCurrentItem()
                mCurrentItem = ListItem(value)
            } else if (tag.isNotEmpty() && value.isNotEmpty()) {
                mCurrentItem?.setProperty(tag.lowercase(Locale.getDefault()), value)
            }
        }

        public override fun getPreparedCommand2(mpdProtocol: MpdVersion): String {
            // Builds e.g. "list Album group Genre group Artist" for tag names Album, Genre and
            // Artist with no filter. Filter text goes between the tag and the groups.
            val generalParams = StringBuilder("list ")
            generalParams.append(tag.name)
            if (mTagFilters != null) {
                generalParams.append(' ')
                mTagFilters!!.appendTo(generalParams, mpdProtocol)
            }
            for (groupTag in mGroupTags) {
                generalParams.append(" group ").append(groupTag.name)
            }
            return generalParams.toString()
        }

        val tag2: MpdTag
            get() = tag

        fun setCountOnly() {
            mCountOnly = true
        }

        fun setGroupTagFirst(yes: Boolean) {
            mGroupTagFirst = yes
        }

        override fun success() {
            super.success()
            mGroupTagValues = Array(mGroupTags.size) { "" }
        }

        override fun failure() {
            // Flushing first delivers the item that was still being built before the failure is
            // reported.
            flushCurrentItem()
            super.failure()
        }

        override fun addFilter(filter: Filter2) {
            mTagFilters = if (mTagFilters != null) {
                mTagFilters!!.and(filter)
                mTagFilters
            } else filter
        }

        class ListItem(val name: String) {
            val properties: MutableMap<String, String?> = HashMap()
            fun setProperty(key: String, value: String?) {
                properties[key] = value
            }

            val isValid: Boolean
                get() = name.length != 0

            override fun toString(): String {
                return "ListItem(name='$name', properties=$properties, isValid=$isValid)"
            }
        }
    }
    @CommandTraits(name = "TrackByFile", trait = Trait.NotCommand)
    class TrackByFile(file: String) : Tracks("find file \"" + Command.escape(file) + "\"")
    @CommandTraits(name = "playlistid", trait = Trait.Required)
    class TrackById(id: Int) : Tracks("playlistid \"" + id + "\"") {
        /**
         * Null when the response produced no track.
         */
        val firstTrack: TrackInfo?
            get() = if (tracks.isEmpty()) null else tracks[0]
    }
    @CommandTraits(name = "tagtypes", trait = Trait.NotCommand)
    open class TagTypesBase : Command(null, 3) {
        val tagTypes = ArrayList<String>()
        @Throws(MpdResponseException::class)
        final override fun validate2(line: String) {
            lineSplitter.parse(line)
            // Any line that does not split into exactly two parts aborts parsing with an
            // exception.
            if (lineSplitter.partCount != 2) throw MpdResponseException(
                line,
                commandName,
                5
            )
            val name = lineSplitter.getPart(0)
            val value = lineSplitter.getPart(1)
            // A two-part line with another key is only logged, and its value is not added.
            if (!TextUtils.equals(name, "tagtype")) Log.e(
                TAG,
                "Expected 'tagtype', found $name, in command: $this"
            ) else tagTypes.add(value)
        }
    }

    open class TrackInfo {
        fun copyFrom(trackInfo: TrackInfo) {
            // Copying onto itself is skipped, since the copy() calls below would otherwise replace
            // each name with a copy of itself.
            if (this === trackInfo) return
            isBareFilePath = trackInfo.isBareFilePath
            created = trackInfo.created
            file = trackInfo.file
            Time = trackInfo.Time
            Track = trackInfo.Track
            Format = trackInfo.Format
            Work = trackInfo.Work
            Label = trackInfo.Label
            // MpdName fields go through copy(). Strings and numbers are assigned directly.
            Artist = trackInfo.Artist.copy()
            ArtistSort = trackInfo.ArtistSort.copy()
            AlbumArtist = trackInfo.AlbumArtist.copy()
            AlbumArtistSort = trackInfo.AlbumArtistSort.copy()
            Title = trackInfo.Title.copy()
            Album = trackInfo.Album.copy()
            AlbumSort = trackInfo.AlbumSort.copy()
            Genre = trackInfo.Genre.copy()
            Composer = trackInfo.Composer.copy()
            Performer = trackInfo.Performer.copy()
            Conductor = trackInfo.Conductor.copy()
            Date = trackInfo.Date.copy()
            OriginalDate = trackInfo.OriginalDate.copy()
            Disc = trackInfo.Disc.copy()
            Comment = trackInfo.Comment.copy()
            Name = trackInfo.Name
            Last_Modified = trackInfo.Last_Modified
            Id = trackInfo.Id
            Pos = trackInfo.Pos
            Prio = trackInfo.Prio
            duration = trackInfo.duration
            mDurationStr = trackInfo.mDurationStr
            MUSICBRAINZ_ALBUMID = trackInfo.MUSICBRAINZ_ALBUMID
            MUSICBRAINZ_ARTISTID = trackInfo.MUSICBRAINZ_ARTISTID
            MUSICBRAINZ_TRACKID = trackInfo.MUSICBRAINZ_TRACKID
            MUSICBRAINZ_RELEASETRACKID = trackInfo.MUSICBRAINZ_RELEASETRACKID
            Added = trackInfo.Added
            Movement = trackInfo.Movement
            MovementNumber = trackInfo.MovementNumber
            ShowMovement = trackInfo.ShowMovement
        }

        @JvmField
        var file: String = ""
        private var Pos: Int
        @JvmField
        var Time = 0
        @JvmField
        var Track = 0
        @JvmField
        var Format: String = ""
        @JvmField
        var Prio = 0
        private var MUSICBRAINZ_ALBUMID: String? = null
        private var MUSICBRAINZ_ARTISTID: String? = null
        private var MUSICBRAINZ_TRACKID: String? = null
        private var MUSICBRAINZ_RELEASETRACKID: String? = null
        private var mDurationStr: String? = null
        private var duration = 0f

        @JvmField
        var Artist = MpdName()
        private var ArtistSort = MpdName()
        @JvmField
        var AlbumArtist = MpdName()
        private var AlbumArtistSort = MpdName()
        @JvmField
        var Title = MpdName()
        @JvmField
        var Album = MpdName()
        private var AlbumSort = MpdName()
        @JvmField
        var Genre = MpdName()
        @JvmField
        var Composer = MpdName()
        @JvmField
        var Performer = MpdName()
        @JvmField
        var Conductor = MpdName()
        @JvmField
        var Work = MpdName()
        @JvmField
        var Label = MpdName()
        @JvmField
        var Date = MpdName()
        @JvmField
        var OriginalDate = MpdName()
        @JvmField
        var Comment = MpdName()
        @JvmField
        var Disc = MpdName()
        @JvmField
        var Name: String = ""
        @JvmField
        var Last_Modified: String = ""
        @JvmField
        var Id = NO_ID
        @JvmField
        var Added: String = ""
        @JvmField
        var Movement: String = ""
        @JvmField
        var MovementNumber: String = ""
        @JvmField
        var ShowMovement = 0

        constructor() {
            Pos = NO_POSITION
        }

        /**
         * Pos starts at NO_POSITION, then copyFrom overwrites it with the source's position.
         */
        constructor(trackInfo: TrackInfo) {
            Pos = NO_POSITION
            copyFrom(trackInfo)
        }

        var created: Long = 0
        var isBareFilePath = false
        fun getPosition() = Pos

        /**
         * A positive duration wins. Otherwise the whole-second Time is used, e.g. duration 0 and
         * Time 215 give 215f.
         */
        fun getDuration() = if (duration > 0) duration else Time.toFloat()

        val playlistPosition: Int
            get() = Pos

        fun getAlbumName(): String {
            return Album.toName()
        }

        /**
         * Falls back in order: Artist, AlbumArtist, Composer, Performer, Conductor, then "".
         */
        val artistName: String
            get() = if (!Artist.isEmpty) {
                Artist.toName()
            } else if (!AlbumArtist.isEmpty) {
                AlbumArtist.toName()
            } else if (!Composer.isEmpty) {
                Composer.toName()
            } else if (!Performer.isEmpty) {
                Performer.toName()
            } else if (!Conductor.isEmpty) {
                Conductor.toName()
            } else {
                ""
            }

        /**
         * Returns the priorityCap-th non-empty candidate in the order Name, Album, Artist,
         * AlbumArtist, Composer, Performer, Conductor, file. Name counts only when Title is also
         * set. With Name empty and Album and Artist set, cap 2 returns Artist. A cap of 1 or less
         * returns the first candidate present. A cap past file returns "".
         */
        fun getDisplayName(priorityCap: Int): String {
            var priority = 0
            if (!(Name.isEmpty() || Title.isEmpty())) {
                priority++
                if (priority >= priorityCap) return Name
            }
            if (!Album.isEmpty()) {
                if (++priority >= priorityCap) return Album.toName()
            }
            if (!Artist.isEmpty()) {
                if (++priority >= priorityCap) return Artist.toName()
            }
            if (!AlbumArtist.isEmpty()) {
                if (++priority >= priorityCap) return AlbumArtist.toName()
            }
            if (!Composer.isEmpty()) {
                if (++priority >= priorityCap) return Composer.toName()
            }
            if (!Performer.isEmpty()) {
                if (++priority >= priorityCap) return Performer.toName()
            }
            if (!Conductor.isEmpty()) {
                if (++priority >= priorityCap) return Conductor.toName()
            }
            priority++
            return if (priority >= priorityCap) file else ""
        }

        val discNumber: Int
            get() = if (Disc.isEmpty()) 0 else try {
                Integer.parseInt(Disc.toName())
            } catch (e: Exception) {
                0
            }

        val titleOrName: String
            get() = if (!Title.isEmpty()) {
                Title.toName()
            } else {
                // Without Title or Name, the last path segment of file is used, e.g. "a/b/c.flac"
                // gives "c.flac".
                if (Name.isEmpty()) File(file).name else Name
            }

        fun hasFile(): Boolean {
            return !TextUtils.isEmpty(file)
        }

        val hasDuration: Boolean
            get() = getDuration() > 0f

        final override fun toString(): String {
            return ("TrackInfo{\n" +
                    "  file='" + file + '\'' + '\n' +
                    "  Title=" + Title + '\n' +
                    "  Name='" + Name + '\'' + '\n' +
                    "  Time=" + Time + '\n' +
                    "  mCreated=" + created +
                    ", Track=" + Track +
                    ", Artist=" + Artist +
                    ", ArtistSort=" + ArtistSort +
                    ", AlbumArtist=" + AlbumArtist +
                    ", AlbumArtistSort=" + AlbumArtistSort +
                    ", Album=" + Album +
                    ", AlbumSort=" + AlbumSort +
                    ", Genre=" + Genre +
                    ", Composer=" + Composer +
                    ", Performer=" + Performer +
                    ", Conductor=" + Conductor +
                    ", Date=" + Date +
                    ", OriginalDate=" + OriginalDate +
                    ", Disc=" + Disc +
                    ", Work=" + Work +
                    ", Movement=" + Movement +
                    ", MovementNumber=" + MovementNumber +
                    ", ShowMovement=" + ShowMovement +
                    ", Label=" + Label +
                    ", Comment=" + Comment +
                    ", Last_Modified='" + Last_Modified + '\'' +
                    ", Id=" + Id +
                    ", Pos=" + Pos +
                    ", Prio=" + Prio +
                    ", duration=" + duration +
                    ", mDurationStr='" + mDurationStr + '\'' +
                    '\n' + '}')
        }

        fun getFormattedDiscAndTrack(resources: Resources): String? {
            val discCode = discNumber
            // A zero disc or track is left out. When both are zero the result is null, and a lone
            // part is returned without a separator.
            val discPart =
                if (discCode == 0) null else resources.getString(R.string.disc_number, discCode)
            val trackPart =
                if (Track == 0) null else resources.getString(
                    R.string.track_number_short_format, Track
                )
            return if (!TextUtils.isEmpty(discPart)) {
                if (!TextUtils.isEmpty(trackPart)) resources.getString(
                    R.string.dash_separated_strings, discPart,
                    trackPart
                ) else discPart
            } else trackPart
        }

        fun setPosition(position: Int) {
            Pos = position
        }

        fun isSameAs(another: TrackInfo?): Boolean {
            if (another == null) return false
            if (this === another) return true
            // created, isBareFilePath, mDurationStr, the MUSICBRAINZ ids and Added are not
            // compared, so tracks differing only there count as the same.
            return ((file == another.file)
                    && (Name == another.Name)
                    && (Time == another.Time)
                    && (Track == another.Track)
                    && (Format == another.Format)
                    && (Artist == another.Artist)
                    && (ArtistSort == another.ArtistSort)
                    && (AlbumArtist == another.AlbumArtist)
                    && (AlbumArtistSort == another.AlbumArtistSort)
                    && (Title == another.Title)
                    && (Album == another.Album)
                    && (AlbumSort == another.AlbumSort)
                    && (Genre == another.Genre)
                    && (Composer == another.Composer)
                    && (Performer == another.Performer)
                    && (Conductor == another.Conductor)
                    && (Work == another.Work)
                    && (Movement == another.Movement)
                    && (MovementNumber == another.MovementNumber)
                    && (ShowMovement == another.ShowMovement)
                    && (Label == another.Label)
                    && (Date == another.Date)
                    && (OriginalDate == another.OriginalDate)
                    && (Comment == another.Comment)
                    && (Disc == another.Disc)
                    && (Last_Modified == another.Last_Modified)
                    && (Id == another.Id)
                    && (Prio == another.Prio)
                    && (duration == another.duration)
                    && (Pos == another.Pos))
        }

        class TrackNumberOrderComparator : java.util.Comparator<Any?> {
            override fun compare(o1: Any?, o2: Any?): Int {
                // Elements that are not TrackInfo make the cast throw ClassCastException.
                return compareTrackNumbers(
                    o1 as TrackInfo?,
                    o2 as TrackInfo?
                )
            }

            companion object {
                @JvmStatic
                fun compareTrackNumbers(track1: TrackInfo?, track2: TrackInfo?): Int {
                    // Null tracks sort first. Others are ordered by the first album value, then
                    // disc number, then track number, and a missing disc or track counts as 0.
                    if (track1 == null && track2 == null) return 0
                    if (track1 == null) return -1
                    if (track2 == null) return 1
                    val albumName1 = track1.Album.first
                    val albumName2 = track2.Album.first
                    val resultByAlbum = TextUtils2.compareNullSafe(albumName1, albumName2)
                    if (resultByAlbum != 0) return resultByAlbum
                    val byDisc = track1.discNumber.compareTo(track2.discNumber)
                    return if (byDisc != 0) byDisc else track1.Track.compareTo(track2.Track)
                }
            }
        }

        companion object {
            const val NO_ID = -1
            const val NO_POSITION = -1
            @JvmStatic
            var IsUriPattern: Pattern = Pattern.compile("^[a-zA-Z]{1,10}://.*")
                private set
        }
    }
}
