package software.pelvivia.android.mpd.server

import android.text.TextUtils
import android.util.Log
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import software.pelvivia.android.mpd.R
import util.findMutableProperty
import util.setPropertyValue

/**
 * A command sent to an MPD server, together with the parsing of the response lines it gets back.
 */
abstract class Command {

    private var command: String? = null

    /**
     * Receives results one at a time through onResult. Then one of onFailure, onCancelled or
     * onComplete ends the command.
     */
    interface ResultsConsumer<T> {

        fun onResult(result: T)
        fun onFailure()
        fun onCancelled()
        fun onComplete()

    }

    enum class Trait {
        NotCommand,
        Required,
        Optional
    }

    enum class CancellationMode {
        SOFT,
        HARD
    }

    companion object {

        /**
         * Assigns [value] to the property of [target] named like [key], with dashes turned into
         * underscores. A string property that already holds text gets the value appended after " - ".
         * Keys that cannot be assigned are logged and ignored.
         */
        private fun applyKeyValueInternal(key: String, value: String, target: Any) {
            // A response key maps to a property name, for example "Last-Modified" becomes
            // "Last_Modified". Any failure to find or set the property is logged here and not
            // rethrown.
            val propertyName = key.replace('-', '_')
            try {
                val property = findMutableProperty(target, propertyName).getOrThrow()
                // When a key repeats, a String property keeps all values. For example two "Artist"
                // lines with A and B give "A - B". Null or blank current text is replaced rather
                // than joined.
                if (property.returnType.classifier == String::class) {
                    val current = property.getter.call(target) as? String
                    property.setter.call(target, if (current != null && !current.isBlank()) "$current - $value" else value)
                    return
                }
                setPropertyValue(target, property, value)
            } catch (e: Exception) {
                Log.e(TAG, "invalid key value ignored: key = " + propertyName + ", val = " + value + ", type = " +
                        target::class.simpleName + ", object = " + target, e)
            }
        }

        fun escape(str: String): String {
            // Backslashes must be doubled first, or the backslashes added before quotes would be
            // doubled too. For example a"b becomes a\"b and a\b becomes a\\b.
            return str.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
        }

        fun parseDate(dateString: String): Date? {
            try {
                // Returns null and logs when the string does not match DATE_FORMAT.
                return DATE_FORMAT.parse(dateString)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to convert date string: \"$dateString\"")
                return null
            }
        }

        /** Replaces slashes, backslashes and line breaks in [name] with underscores. */
        fun sanitizeName(name: String): String {
            // For example "a/b\nc" becomes "a_b_c".
            return Pattern.compile("[/\n\r\\\\]").matcher(name).replaceAll("_")
        }

    }

    @CommandTraits(name = "count", trait = Trait.Required)
    class Count(filter: TagFilters) : BaseCount("<prepare>"), Filterable {

        private var mTagFilters: TagFilters

        init {
            mTagFilters = filter
        }

        override fun getPreparedCommand(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder()
                    .append("count ")
            mTagFilters.appendTo(sb, mpdProtocol)
            return sb.toString()
        }

        override fun addFilters(f: TagFilters) {
            mTagFilters.merge(f)
        }

    }

    @CommandTraits(name = "deleteid", trait = Trait.Optional)
    class DeleteId(id: Int) : Command("deleteid " + id, 2)

    @CommandTraits(name = "delpartition", trait = Trait.Optional)
    class DeletePartition(private val partitionName: String) : Command("delpartition " + '"'.toString() + Command.escape(partitionName) + '"'.toString(), 2) {

        /**
         * Returns the name as given, before quoting and escaping.
         */
        fun getPartitionName(): String {
            return partitionName
        }

    }

    @CommandTraits(name = "crossfade", trait = Trait.Optional)
    class CrossFade(xfade: Int) : Command(String.format(Locale.ENGLISH, "crossfade %d", xfade.coerceIn(CrossFade.XFADE_MIN, CrossFade.XFADE_MAX)), 2) {

        companion object {

            const val XFADE_MIN = 0
            const val XFADE_MAX = 15

        }

    }

    @CommandTraits(name = "close", trait = Trait.Required)
    class Close : Command("close", 2)

    @CommandTraits(name = "find", trait = Trait.Required)
    class Find : Tracks, Filterable {

        private var mTagFilters: TagFilters? = null
        private var mWindow: ServerPlaceholder? = null

        constructor(filter: TagFilters) : super() {
            this.mTagFilters = filter
        }

        constructor(filter: TagFilters, window: ServerPlaceholder) : super() {
            this.mTagFilters = filter
            this.mWindow = window
        }

        override fun getPreparedCommand(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder()
                    .append("find ")
            mTagFilters?.appendTo(sb, mpdProtocol)
            if (mWindow != null) {
                if (mpdProtocol.supports(ProtocolFeature.search_and_find_window)) {
                    // "window 0:1" limits the result to the first match. Servers without window
                    // support get the plain find, which returns every match.
                    sb.append(' '.toString()).append("window 0:1")
                } else {
                    Log.w(TAG, "Window not supported by find command")
                }
            }
            return sb.toString()
        }

        override fun addFilters(mTagFilters: TagFilters) {
            // Later filters merge into the existing ones. With none yet, the given filters are
            // adopted as they are.
            val current = this.mTagFilters
            if (current != null) {
                current.merge(mTagFilters)
                this.mTagFilters = current
            } else {
                this.mTagFilters = mTagFilters
            }
        }

    }

    @CommandTraits(name = "FindRecent", trait = Trait.NotCommand)
    class FindRecent(timestamp: Long, limit: Int, mpdProtocol: ServerCapabilities) : Tracks(if (mpdProtocol.supports(ProtocolFeature.filter_v2_expression))
            "find \"(modified-since '$timestamp')\"" else "find modified-since $timestamp") {

        init {
            setResultsLimit(limit)
        }

    }

    @CommandTraits(name = "findadd", trait = Trait.Optional)
    class FindAdd(private val mTagFilters: TagFilters,
                  private val mReplace: Boolean,
                  insertionPosition: Int,
                  playInsertion: Boolean,
                  queueLength: Int,
                  playerOptions: PlayerOptions?
    ) : Command(null, 3), Filterable, InsertionCommand {

        private val mPlayerOptions = if (playerOptions != null) PlayerOptions(playerOptions) else PlayerOptions.DEFAULT

        private val mInsertionInfo: InsertionInfo

        init {
            // Replacing clears the queue first, so insertion is at position 0 into an empty queue,
            // and the inserted tracks are always played.
            mInsertionInfo = InsertionInfo(if (mReplace) 0 else insertionPosition, if (mReplace) 0 else queueLength,
                    playInsertion || mReplace,
                    mPlayerOptions.playMode)
        }

        override fun acceptLine(s: String?) {
            lineSplitter.split(s)
            if (lineSplitter.size != 2)
                throw CommandException(s, commandName, 5)
            val key = lineSplitter.part(0)
            val value = lineSplitter.part(1)
            if (TextUtils.equals(key, "playlistlength")) {
                try {
                    // The server's reported playlistlength overrides the queue length given at
                    // construction. A value that doesn't parse is logged and the old length is
                    // kept.
                    mInsertionInfo.queueLength = Integer.parseInt(value)
                } catch (ex: Exception) {
                    Log.e(TAG, "Failed to parse songs count in response: $s")
                }

            }
        }

        override fun getPreparedCommand(mpdProtocol: ServerCapabilities): String {
            val openEndedRange = mpdProtocol.supports(ProtocolFeature.open_ended_move)
            // A command list is needed whenever more than the bare findadd is sent: a clear before
            // it, a move after it, or non-default player options.
            val compound = mReplace || mInsertionInfo.needsMove() || mPlayerOptions != PlayerOptions.DEFAULT
            val sb = StringBuilder()
            if (compound)
                sb.append("command_list_begin")
            if (mReplace)
                sb.append("\nclear")
            if (compound)
                sb.append('\n')
            sb.append("findadd ")
            mTagFilters.appendTo(sb, mpdProtocol)
            mPlayerOptions.appendTo(sb, mpdProtocol)
            mInsertionInfo.appendTo(sb, openEndedRange)
            // Player options or insertion info may leave a trailing newline. Inside a command list
            // one newline must come before command_list_end. A single command must not end in a
            // newline, so it is removed instead.
            val lastNewline = sb[sb.length - 1] == '\n'
            if (compound) {
                if (!lastNewline)
                    sb.append('\n')
                sb.append("command_list_end")
            } else if (lastNewline) {
                sb.deleteCharAt(sb.length - 1)
            }
            return sb.toString()
        }

        override fun getInsertionInfo(): InsertionInfo {
            return mInsertionInfo
        }

        override fun addFilters(f: TagFilters) {
            mTagFilters.merge(f)
        }

    }

    @CommandTraits(name = "idle", trait = Trait.Required)
    class Idle : Command("idle", 2) {

        private var database: Boolean = false
        private var update: Boolean = false
        @JvmField
        var stored_playlist: Boolean = false
        private var playlist: Boolean = false
        private var player: Boolean = false
        private var mixer: Boolean = false
        private var output: Boolean = false
        private var options: Boolean = false
        private var partition: Boolean = false
        private var sticker: Boolean = false
        private var subscription: Boolean = false
        private var message: Boolean = false

        override fun acceptLine(s: String?) {
            lineSplitter.split(s)
            // Every line must be "changed: <name>". The name sets the Boolean field of the same
            // name to true, for example "changed: stored_playlist". Names without a matching field
            // are logged and ignored.
            if (lineSplitter.size != 2 || lineSplitter.part(0) != "changed")
                throw CommandException(R.string.protocol_exception_invalid_response_line, abbreviate(16, s), commandName)
            try {
                applyKeyValueInternal(lineSplitter.part(1), "true", this)
            } catch (ignore: NoSuchFieldException) {
            } catch (ex: Exception) {
                throw CommandException(s, commandName, ex)
            }
        }

        fun hasDatabase(): Boolean {
            return database
        }

        fun hasUpdate(): Boolean {
            return update
        }

        fun hasPlaylist(): Boolean {
            return playlist
        }

        fun hasPlayer(): Boolean {
            return player
        }

        fun hasMixer(): Boolean {
            return mixer
        }

        fun hasOutput(): Boolean {
            return output
        }

        fun hasOptions(): Boolean {
            return options
        }

        fun hasPartition(): Boolean {
            return partition
        }

        fun hasSticker(): Boolean {
            return sticker
        }

        /**
         * True if any subsystem was reported, including subscription and message, which have no
         * getter.
         */
        fun hasChanges(): Boolean {
            return database || update || stored_playlist || playlist || player || mixer || output || options || partition || sticker ||
                    subscription || message
        }

        override fun toString(): String {
            val sb = StringBuilder()
                    .append("Idle: ")
            if (hasChanges()) {
                if (database)
                    sb.append("[database]")
                if (update)
                    sb.append("[update]")
                if (stored_playlist)
                    sb.append("[stored_playlist]")
                if (playlist)
                    sb.append("[playlist]")
                if (player)
                    sb.append("[player]")
                if (mixer)
                    sb.append("[mixer]")
                if (output)
                    sb.append("[output]")
                if (options)
                    sb.append("[options]")
                if (partition)
                    sb.append("[partition]")
                if (sticker)
                    sb.append("[sticker]")
                if (subscription)
                    sb.append("[subscription]")
                if (message)
                    sb.append("[message]")
            } else {
                sb.append("[No changes]")
            }
            return sb.toString()
        }

        override fun duplicate(): Command {
            throw NullPointerException()
        }

    }

    @CommandTraits(name = "consume", trait = Trait.Optional)
    class Consume(consume: Boolean, oneshot: Boolean) : Command("consume " + if (consume) if (oneshot) "oneshot" else '1' else '0', 2)

    @CommandTraits(name = "DbUpdate", trait = Trait.NotCommand)
    open class DbUpdate : Command {

        private val mData = Data()

        constructor(command: String) : super(command, 2)

        final override fun acceptLine(s: String?) {
            lineSplitter.split(s)
            if (lineSplitter.size != 2)
                throw CommandException(s, commandName, 5)
            try {
                // Response keys fill Data by name. Only updating_db is held, and other keys are
                // logged and ignored.
                applyKeyValueInternal(lineSplitter.part(0), lineSplitter.part(1), mData)
            } catch (ignore: NoSuchFieldException) {
            } catch (ex: Exception) {
                throw CommandException(lineSplitter.part(0), s, commandName, ex)
            }
        }

        final override fun toString(): String {
            return "DbUpdate{" +
                    "updating_db=" + mData.updating_db +
                    '}'.toString() +
                    super.toString()
        }

        protected class Data {

            var updating_db: Int = 0
                private set

        }

        /**
         * The path is quoted and escaped, so spaces and quotes in it reach the server as one
         * argument.
         */
        constructor(command: String, path: String) : super(command + " \"" + Command.escape(path) + '"', 2)

    }

    @CommandTraits(name = "lsinfo", trait = Trait.Required)
    class DirList : Command {

        class DirEntry {

            val path: String
            private val mType: Type
            var trackInfo: TrackInfo? = null
                private set
            var lastModified: String

            enum class Type {
                FILE, DIRECTORY, PLAYLIST
            }

            constructor(path: String, type: Type) : this(path, type, null)

            constructor(path: String, type: Type, lastMod: String?) {
                this.path = path
                this.mType = type
                this.lastModified = ""
                if (lastMod != null)
                    this.lastModified = lastMod
                // Only file entries get a TrackInfo, with file set to the entry path. Directories
                // and playlists keep only path and Last-Modified.
                if (isFile) {
                    val info = TrackInfo()
                    info.file = path
                    trackInfo = info
                }
            }

            val isDirectory: Boolean
                get() = mType == Type.DIRECTORY

            val isFile: Boolean
                get() = mType == Type.FILE

            val isPlaylist: Boolean
                get() = mType == Type.PLAYLIST

            fun applyKeyValue(key: String, value: String) {
                if (isFile) {
                    val info = trackInfo
                    if (info != null) {
                        applyKeyValueInternal(key, value, info)
                    }
                }
                // Last-Modified is kept on the entry for every type. For files it is also applied
                // to the TrackInfo.
                if ("Last-Modified" == key) {
                    lastModified = value
                }
            }

            override fun toString(): String {
                return "DirEntry(" +
                        "path='$path'" +
                        ", mType=$mType" +
                        ", trackInfo=$trackInfo" +
                        ", lastModified='$lastModified'" +
                        ", isFile=$isFile" +
                        ", isDirectory=$isDirectory" +
                        ", isPlaylist=$isPlaylist" +
                        ')'
            }

        }

        private val mRootPaths = ArrayList<String>()
        private var mCurrentEntry: DirEntry? = null

        constructor(path: String) : this(path, null)

        constructor(path: String, consumer: ResultsConsumer<Any>?) : super("<prepare>", consumer) {
            mRootPaths.add(path)
        }

        override fun acceptLine(s: String?) {
            lineSplitter.split(s)
            if (lineSplitter.size != 2)
                throw CommandException(s, commandName, 5)
            val key = lineSplitter.part(0)
            val `val` = lineSplitter.part(1)
            // A file, directory or playlist line starts a new entry. The entry built so far is
            // delivered first, so entries reach the consumer in response order.
            when (key) {
                "file" -> {
                    flushCurrentEntry()
                    mCurrentEntry = DirEntry(`val`, DirEntry.Type.FILE)
                }
                "directory" -> {
                    flushCurrentEntry()
                    mCurrentEntry = DirEntry(`val`, DirEntry.Type.DIRECTORY)
                }
                "playlist" -> {
                    flushCurrentEntry()
                    mCurrentEntry = DirEntry(`val`, DirEntry.Type.PLAYLIST)
                }
                else -> try {
                    // Attribute lines before the first entry line are dropped, because there is no
                    // current entry yet.
                    mCurrentEntry?.applyKeyValue(key, `val`)
                } catch (ignore: NoSuchFieldException) {
                } catch (ex: Exception) {
                    throw CommandException(lineSplitter.part(0), s, commandName, ex)
                }

            }
        }

        override fun getPreparedCommand(mpdProtocol: ServerCapabilities): String {
            val count = mRootPaths.size
            val sb = StringBuilder()
            // mRootPaths always holds at least the constructor path. More than one path is sent as
            // a command list of lsinfo commands.
            if (count > 1) {
                sb.append("command_list_begin\n")
                for (path in mRootPaths) {
                    sb.append("lsinfo \"")
                    sb.append(Command.escape(path))
                    sb.append("\"\n")
                }
                sb.append("command_list_end")
            } else {
                sb.append("lsinfo \"")
                sb.append(Command.escape(mRootPaths[0]))
                sb.append('"'.toString())
            }
            return sb.toString()
        }

        override fun notifyFailure() {
            // Delivers the entry still being built, so a partial response doesn't lose its last
            // entry.
            flushCurrentEntry()
            super.notifyFailure()
        }

        fun flushCurrentEntry() {
            val entry = mCurrentEntry
            if (entry != null) {
                val consumer = resultsConsumer
                if (consumer != null) {
                    // Once delivered, the entry is cleared, so a second flush sends nothing.
                    consumer.onResult(entry)
                } else {
                    Log.e(TAG, "Results consumer is null in command " + this)
                }
                mCurrentEntry = null
            }
        }

    }

    interface InsertionCommand {

        fun getInsertionInfo(): InsertionInfo

    }

    interface Filterable {

        fun addFilters(f: TagFilters)

    }

    @CommandTraits(name = "BookmarksLoad", trait = Trait.NotCommand)
    class BookmarksLoad : Command(null, 3) {

        private val bookmarkStickers = mutableListOf<BookmarkSticker>()

        private var mCurrentSticker: BookmarkSticker? = null

        override fun acceptLine(s: String?) {
            lineSplitter.split(s)
            if (lineSplitter.size != 2)
                throw CommandException(s, commandName, 5)
            val key = lineSplitter.part(0)
            val value = lineSplitter.part(1)
            if (key == "file") {
                // Each file line closes the previous bookmark: it is kept in the list and
                // delivered to the consumer before a new one starts.
                if (mCurrentSticker != null) {
                    bookmarkStickers.add(mCurrentSticker!!)
                    resultsConsumer?.onResult(mCurrentSticker!!)
                    mCurrentSticker = null
                }
                mCurrentSticker = BookmarkSticker(value)
            } else if (mCurrentSticker == null || !TextUtils.equals(key, "sticker")) {
                throw CommandException(s, commandName, 7)
            } else {
                mCurrentSticker!!.addSticker(value, s)
            }
        }

        fun getBookmarkStickers(): List<BookmarkSticker> {
            return bookmarkStickers
        }

        override fun notifyFailure() {
            // The bookmark still open when the response stops is kept and delivered, like one
            // closed by a file line.
            if (mCurrentSticker != null) {
                bookmarkStickers.add(mCurrentSticker!!)
                resultsConsumer?.onResult(mCurrentSticker!!)
                mCurrentSticker = null
            }
            super.notifyFailure()
        }

        override fun getPreparedCommand(mpdProtocol: ServerCapabilities): String {
            // The empty URI makes the sticker search cover songs from the database root.
            return "sticker find song \"\" \"mafa.bookmark\""
        }

    }

}
