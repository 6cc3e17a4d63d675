package software.pelvivia.android.mpd.server

import android.text.TextUtils
import android.util.Log
import androidx.collection.ArraySet
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.EnumSet

abstract class Command {
    interface Filterable {
        fun addFilter(filter: Filter2?)
    }

    private var command: String?

    @CommandTraits(name = "AlbumByName", trait = Trait.NotCommand)
    class AlbumByName(
        private val mAlbumTag: MpdTag,
        private val mAlbumName: String,
        private val mAlbumArtist: String?,
        private val mAlbumDate: String?
    ) : Command(), Command.Filterable {
        private var mTagFilters: Filter2? = null

        private var mTracksCount: Int = 0

        val trackInfo: TrackInfo = TrackInfo()

        var tracksCount: Int = 0
            private set

        private val mArtists: MutableSet<String> = ArraySet<String>(0)

        val artists: ArrayList<String?>?
            get() = ArrayList<String?>(mArtists)


        private val mDates: MutableSet<String> = ArraySet<String>(0)

        val dates: ArrayList<String?>?
            get() = ArrayList<String?>(mDates)

        var duration: Int = 0
            private set

        @Throws(MpdResponseException::class)
        public override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount == 2) {
                try {
                    when (lineSplitter.getPart(0)) {
                        "file" -> {
                            // Every "file" line counts as a track, but only the first one is
                            // written into trackInfo. tracksCount comes from the count reply's
                            // "songs" line, not from this counter.
                            mTracksCount++
                            if (mTracksCount == 1) {
                                Command.Companion.applyKeyValue(lineSplitter.getPart(0), lineSplitter.getPart(1), trackInfo)
                            }
                        }

                        "songs" -> {
                            tracksCount = lineSplitter.getPart(1).toInt()
                        }

                        "playtime" -> {
                            duration = lineSplitter.getPart(1).toInt()
                        }

                        "Artist" -> {
                            mArtists.add(lineSplitter.getPart(1))
                        }

                        "Date" -> {
                            mDates.add(lineSplitter.getPart(1))
                        }

                        else -> {}
                    }

                } catch (e: NoSuchFieldException) {
                    // Keys without a matching field are skipped.
                } catch (e: Exception) {
                    // Failures other than an unknown field, for example a non-numeric "songs"
                    // value, abort the reply with the key and the raw line.
                    throw MpdResponseException(lineSplitter.getPart(0), line, this.commandName, e)
                }
            } else {
                throw MpdResponseException(line, this.commandName)
            }
        }

        public override fun addFilter(filter: Filter2?) {
            // The first filter is stored as given, and later ones are joined to it with and().
            if (mTagFilters == null) mTagFilters = filter
            else mTagFilters!!.and(filter)
        }

        // Builds one command list: count, then find. With tagtypes sub-commands the find runs with
        // only Artist and Date enabled, then the tag types recorded as enabled are enabled again,
        // for example "tagtypes clear", "tagtypes enable Artist Date", find, "tagtypes clear",
        // "tagtypes enable Artist Album Title".
        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            var filters: Filter2? = Filter2(EqualityExpression(mAlbumTag, mAlbumName))

            if (mAlbumArtist != null && !mAlbumArtist.isBlank()) {
                val expr = EqualityExpression(MpdTag.ALBUM_ARTIST, mAlbumArtist)
                val existing = filters!!.expression
                if (existing is EmptyExpression) filters.expression =
                    expr
                else filters.expression = AndExpression(existing, expr)
            }

            if (mAlbumDate != null && !mAlbumDate.isBlank()) {
                val expr = EqualityExpression(MpdTag.DATE, mAlbumDate)
                val existing = filters!!.expression
                if (existing is EmptyExpression) filters.expression =
                    expr
                else filters.expression = AndExpression(existing, expr)
            }

            if (mTagFilters != null) filters!!.and(mTagFilters)

            val cnt = Count(filters!!)
            val find: Find = Find(filters, ServerPlaceholder())

            val sb = StringBuilder("command_list_begin\n")
            sb.append(cnt.getPreparedCommand2(mpdProtocol))
            if (mpdProtocol.supportsFeature(ProtocolFeature.tagtypes_sub_commands)) {
                val enableTags: EnumSet<TagType> =
                    EnumSet.of(TagType.Artist, TagType.Date)
                // Tag types to re-enable once the query is done
                val enabled = mpdProtocol.enabledTagTypes.joinToString(" ")

                sb.append("\ntagtypes clear\ntagtypes enable ")
                    .append(enableTags.joinToString(" "))
                    .append('\n').append(find.getPreparedCommand2(mpdProtocol))

                // With no recorded enabled tag types nothing is enabled again, and the list ends
                // with only Artist and Date enabled.
                if (!enabled.isBlank())
                    sb.append("\ntagtypes clear\ntagtypes enable ").append(enabled)
            } else sb.append('\n').append(find.getPreparedCommand2(mpdProtocol))
            sb.append("\n" + "command_list_end")

            return sb.toString()
        }
    }

    @CommandTraits(name = "Any", trait = Trait.NotCommand)
    class AnyCommand(command: String) : Command(command) {
        private val mResponse: StringBuilder = StringBuilder()

        public override fun acceptLine(line: String) {
        }

        @Throws(MpdResponseException::class)
        public override fun parseLine(line: String): Boolean {
            // Each line is recorded before the base parsing runs, so the response holds every line
            // passed in, in order, each ending with a newline.
            mResponse.append(line).append('\n')
            return super.parseLine(line)
        }

        val response: String
            get() = mResponse.toString()
    }

    @CommandTraits(name = "count", trait = Trait.Required)
    class Count : BaseCount, Command.Filterable {
        private var mTagFilters: Filter2

        /**
         * "<prepare>" is only a placeholder. The sent text is built from the filter in
         * getPreparedCommand2.
         */
        constructor(filter: Filter2) : super("<prepare>") {
            this.mTagFilters = filter
        }

        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder()
            sb.append("count").append(' ')
            mTagFilters.appendTo(sb, mpdProtocol)
            return sb.toString()
        }

        public override fun addFilter(filter: Filter2?) {
            mTagFilters.and(filter)
        }
    }

    enum class Mode {
        Text, Binary
    }

    enum class Trait {
        NotCommand,
        Required,
        Optional
    }

    @CommandTraits(name = "add", trait = Trait.Optional)
    class AddToQueue : Command, Command.InsertionCommand {
        private val mReplace: Boolean
        private var mPath: String?
        private var mTracks: List<TrackInfo>?
        private val mPlayerOptions: PlayerOptions
        private val mInsertionInfo: PendingPlaybackChanges

        public override val insertionInfo: PendingPlaybackChanges
            get() = mInsertionInfo


        constructor(
            replace: Boolean,
            path: String,
            insertionPosition: Int,
            playInsertion: Boolean,
            queueLength: Int,
            playerOptions: PlayerOptions?
        ) : super() {
            mReplace = replace
            mPath = path
            mTracks = null
            mPlayerOptions = if (playerOptions != null) PlayerOptions(playerOptions)
            else PlayerOptions.DEFAULT
            // A replace clears the queue first, so the insertion starts at 0 in an empty queue and
            // playback always starts.
            mInsertionInfo = PendingPlaybackChanges(
                if (replace) 0 else insertionPosition,
                if (replace) 0 else queueLength,
                playInsertion || replace,
                mPlayerOptions.shuffle
            )
        }

        constructor(
            replace: Boolean,
            tracks: List<TrackInfo>,
            insertionPosition: Int,
            playInsertion: Boolean,
            queueLength: Int,
            playerOptions: PlayerOptions?
        ) : super() {
            mReplace = replace
            // The list is copied, so later changes to the caller's list do not change the command.
            mTracks = ArrayList<TrackInfo>(tracks)
            mPath = null
            mPlayerOptions = if (playerOptions != null) PlayerOptions(playerOptions)
            else PlayerOptions.DEFAULT
            mInsertionInfo = PendingPlaybackChanges(
                if (replace) 0 else insertionPosition,
                if (replace) 0 else queueLength,
                playInsertion || replace,
                mPlayerOptions.shuffle
            )
        }

        @Throws(MpdResponseException::class)
        public override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) throw MpdResponseException(
                line,
                this.commandName
            )

            val key = lineSplitter.getPart(0)
            val value = lineSplitter.getPart(1)

            if (TextUtils.equals(key, "playlistlength")) {
                // A bad playlistlength is only logged, and lastPosition keeps its earlier value.
                try {
                    mInsertionInfo.lastPosition = value.toInt()
                } catch (e: Exception) {
                    Log.e(Command.Companion.tag, "Failed to parse songs count in response: " + line)
                }
            }
        }

        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val open_ended_move_feature_supported =
                mpdProtocol.supportsFeature(ProtocolFeature.open_ended_move)
            // A command list is needed for a replace, for more than one track, or when playback
            // changes follow the adds. A single add on its own goes out as one plain command.
            val str_list_commands_required: Boolean = (mReplace ||
                    ((if (mTracks != null) mTracks!!.size else 0) > 1 || mInsertionInfo.hasPendingChanges()))

            // The capacity guess is 256 characters per add line.
            val sb = StringBuilder(256 * (if (mPath != null) 1 else if (mTracks != null) mTracks!!.size else 1))
            if (str_list_commands_required) sb.append("command_list_begin")

            if (mReplace) {
                // A newline is written only between commands, so the first command never starts
                // with one.
                if (!sb.isEmpty()) sb.append('\n')
                sb.append("clear")
            }
            if (mTracks == null) {
                if (!sb.isEmpty()) sb.append('\n')
                sb.append("add").append(' ')
                    .append('"').append(Command.Companion.escape(mPath!!)).append('"')
            } else for (t in mTracks!!) {
                if (!sb.isEmpty()) sb.append('\n')
                sb.append("add").append(' ')
                    .append('"').append(Command.Companion.escape(t.file)).append('"')
            }

            mPlayerOptions.appendTo(sb, mpdProtocol)
            mInsertionInfo.appendCommands(sb, open_ended_move_feature_supported)

            // no_nl is true when the text ends in a newline. Inside a list one newline is added
            // only if it is missing; outside a list a trailing one is removed.
            val no_nl = sb.get(sb.length - 1) == '\n'

            if (str_list_commands_required) {
                if (!no_nl) sb.append('\n')
                sb.append("command_list_end")
            } else if (no_nl) sb.deleteCharAt(sb.length - 1)

            return sb.toString()
        }
    }

    interface AggregatesConsumer {
        fun onStart()
        fun onDate()
        fun onPerformer()
        fun onAlbum()
        fun onAlbumArtist()
        fun onName()
        fun onDisc()
        fun onAck()
        fun onFailure()
        fun onCancelled()
        fun onReply()
        fun onFinish()
    }

    interface InsertionCommand {
        val insertionInfo: PendingPlaybackChanges?
    }

    @CommandTraits(name = "albumart", trait = Trait.Optional)
    class AlbumArt(path: String, os: OutputStream) : AlbumArtBase(path, os) {
        /**
         * outSize goes out as the offset, so each request asks for the bytes after those already
         * received. After 8192 bytes the request is albumart "<path>" 8192.
         */
        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            return "albumart \"" + Command.Companion.escape(path) + "\" " + outSize
        }
    }

    @CommandTraits(name = "binary", trait = Trait.NotCommand)
    open class AlbumArtBase(val path: String, private val mData: OutputStream) : Command() {
        private var binary: Int = 0
        private var mOutSize: Int = 0
        private var offset: Int = 0

        @JvmField
        var size: Int = 0

        val outSize: Int
            get() = mOutSize

        /**
         * Before any "size" line both values are 0, so this is true until a header has been read.
         */
        val isComplete: Boolean
            get() = mOutSize == size

        @Throws(MpdResponseException::class)
        public final override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) throw MpdResponseException(
                line,
                this.commandName
            )
            try {
                val key = lineSplitter.getPart(0)
                val value = lineSplitter.getPart(1)
                when (key) {
                    "size" -> size = value.toInt()
                    "offset" -> offset = value.toInt()
                    "binary" -> {
                        binary = value.toInt()
                        // After a "binary: N" header the next N bytes are raw data, read through
                        // acceptBinary.
                        setCommandMode(Mode.Binary)
                    }
                }
            } catch (e: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), line, this.commandName, e)
            }
        }

        // Writes the pending chunk bytes; the byte after the chunk switches back to text mode.
        @Throws(IOException::class)
        public final override fun acceptBinary(buffer: ByteBuffer): Int {
            // The chunk is written from the backing array at position() for count bytes, so the
            // buffer must be array-backed. Bytes are still counted while cancelled, so binary and
            // mOutSize stay in step with the stream and the reply can be read to its end.
            var count = Math.min(buffer.remaining(), binary)
            if (binary > 0) {
                if (!isCancelled) {
                    mData.write(buffer.array(), buffer.position(), count)
                }
                binary -= count
                mOutSize += count
            }
            // Once the announced chunk is used up, the byte after it is consumed and the mode goes
            // back to Text. The returned count includes that byte: 100 pending bytes in a buffer
            // of 101 return 101.
            if (binary == 0 && buffer.hasRemaining()) {
                buffer.getChar()
                setCommandMode(Mode.Text)
                count++
            }
            return count
        }

        final override fun toString(): String {
            return "AlbumArtBase{path='$path', size=$size, binary=$binary, offset=$offset, mOutSize=$mOutSize}" +
                    super.toString()
        }
    }

    @CommandTraits(name = "count", trait = Trait.NotCommand)
    open class BaseCount(command: String) : Command(command) {
        private val mData: Data = Data()

        val playtime: Int
            get() = mData.playtime

        val songs: Int
            get() = mData.songs

        @Throws(MpdResponseException::class)
        public final override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) throw MpdResponseException(
                line,
                this.commandName
            )
            try {
                Command.Companion.applyKeyValue(lineSplitter.getPart(0), lineSplitter.getPart(1), mData)
            } catch (e: NoSuchFieldException) {
                // Keys without a matching field are skipped.
            } catch (e: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), line, this.commandName, e)
            }
        }

        class Data {
            var playtime: Int = 0
                private set

            var songs: Int = 0
                private set
        }
    }

    @CommandTraits(name = "binarylimit", trait = Trait.Optional)
    class BinaryLimit(binaryLimit: Int) : Command("binarylimit $binaryLimit")

    @CommandTraits(name = "BookmarkDelete", trait = Trait.NotCommand)
    class BookmarkDelete(vararg files: String) : Command() {
        val files: Array<String> = files.copyOf()

        /**
         * Each file gets one sticker delete. The lines are wrapped in a command list only when
         * there is more than one file, and no files give an empty string.
         */
        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder()
            if (files.size > 1) {
                sb.append("command_list_begin\n")
            }
            for (i in files.indices) {
                if (i > 0) {
                    sb.append('\n')
                }
                sb.append("sticker delete song \"")
                sb.append(Command.Companion.escape(files[i]))
                sb.append("\" \"mafa.bookmark\"")
            }
            if (files.size > 1) {
                sb.append("\ncommand_list_end")
            }
            return sb.toString()
        }
    }

    @CommandTraits(name = "BookmarkSet", trait = Trait.NotCommand)
    class BookmarkSet(val file: String, private val title: String, val bookmarkTime: Int) : Command() {
        /**
         * The time is stored without its sign, so -90 and 90 both give "90@<title>". Only the
         * title is escaped here, and the whole value is escaped again as an argument.
         */
        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            // Sticker value: "<time>@<title>"
            val value = Math.abs(bookmarkTime).toString() + "@" + Command.Companion.escape(title)
            return "sticker set song \"" + Command.Companion.escape(file) + "\" \"mafa.bookmark\" \"" + value + "\""
        }
    }

    class BookmarkSticker(file: String) {
        var file: String = file
            private set

        var title: String = ""
            private set

        var time: Int = -1
            private set

        /**
         * The value must start with "mafa.bookmark=", otherwise nothing changes. The time runs up
         * to the first '@' and the title is the rest, so it may contain '@'.
         * "mafa.bookmark=90@Ch@2" gives time 90 and title "Ch@2".
         */
        fun parse(value: String, line: String) {
            if (!value.startsWith(VALUE_PREFIX)) {
                Log.w(Command.Companion.tag, "Failed to parse bookmark: " + line)
                return
            }
            val rest = value.substring(VALUE_PREFIX.length)
            var separator = rest.indexOf(TITLE_SEPARATOR)
            // Without '@' the whole rest is read as the time and the title stays empty.
            if (separator == -1) {
                separator = rest.length
            } else {
                title = rest.substring(separator + 1)
            }
            val timeText = rest.substring(0, separator)
            try {
                // If the time does not parse it stays -1, or keeps an earlier parsed value.
                time = timeText.toInt()
            } catch (e: Exception) {
                Log.w(Command.Companion.tag, "Failed to parse bookmark time: line = $line, time = $timeText")
            }
        }

        override fun toString(): String {
            return "BookmarkSticker{mFile='$file', mTitle='$title', mTime=$time}"
        }

        companion object {
            private const val TITLE_SEPARATOR: Char = '@'
            private const val VALUE_PREFIX: String = "mafa.bookmark="
        }
    }
}
