/*
 * Models MPD protocol commands as subclasses of Command. Each one builds its request text and
 * parses the reply line by line, ending with a stored Result. parseLine() handles the OK and ACK
 * terminators itself and passes every other line to the subclass's acceptLine(); raw chunks go to
 * readBinary() while mCommandMode is Binary. Commands created with the placeholder text get their
 * real text from getPreparedCommand2() only when getCommandForProtocol() is called with the server
 * capabilities, so that call must come before the text is sent. notifySuccess() and
 * notifyFinished() bracket a reply, and list-style commands flush their last pending item in
 * notifyFinished(); sendReply() then delivers the finished command to a one-shot callback and to a
 * Handler. Many replies are copied onto fields by reflection through applyKeyValue(), so those
 * field names must match the reply keys.
 */
package software.pelvivia.android.mpd.server

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import androidx.collection.ArraySet
import androidx.core.util.Pair
import app.db.server.MpdTag
import app.ui3.LabelProvider
import app.ui4.TextUtils2
import app.ui4.UiUtils
import com.google.common.collect.ImmutableList
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.EnumSet
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.roundToInt
import software.pelvivia.android.mpd.R

/**
 * MPD command
 *
 * @param command         MPD command
 * @param resultsConsumer consumer of command's results
 */
abstract class Command(
    command: String = PREPARE_COMMAND,
    var resultsConsumer: ResultsConsumer? = null
) {

    // ----------------------------------------------------------------------------
    // Interfaces

    /**
     * Interface of a callback used to notify about results related to this command
     */
    interface ResultsConsumer {

        /**
         * Called from notifySuccess() when the reply to the command starts to be read.
         */
        fun onStart()

        /**
         * Called from notifyFinished(). The list commands in this file hand over their last
         * pending item before this call, so onItem() never follows onFinish() for the same reply.
         */
        fun onFinish()

        /**
         * Called from cancel(). It is called even when a result was stored before, because
         * cancel() notifies consumers whether or not CANCELLED was actually recorded.
         */
        fun onFailure()

        /**
         * Called for each result item.
         */
        fun onItem(item: Any?)
    }

    /**
     * Interface of a callback used to notify about aggregated command results
     */
    interface AggregatesConsumer {

        fun onAggregateBegin()

        fun onCommandBegin()

        fun onAggregateResult()

        fun onAggregateEnd()

        fun onAggregateSuccess()

        fun onAggregateFailure()

        fun onAggregateTimeout()

        fun onSlowConnection()

        fun onCancelled()

        fun onAggregateComplete()

        fun onStart()

        fun onFinish()

        /**
         * Tracks.finishTrack() calls this once for each artist value not seen before in the same
         * reply, when mAggregate is true; the value itself is not passed, so a consumer can only
         * count them.
         */
        fun onArtist()

        /**
         * Called once for each Date value new to this reply, under the same conditions as
         * onArtist().
         */
        fun onDate()

        /**
         * Called once for each Performer value new to this reply, under the same conditions as
         * onArtist().
         */
        fun onPerformer()

        /**
         * Called when a track's first Album value has not been seen before in this reply; further
         * album values of a multi-valued Album are not counted.
         */
        fun onAlbum()

        /**
         * Called once for each AlbumArtist value new to this reply, under the same conditions as
         * onArtist().
         */
        fun onAlbumArtist()

        /**
         * Called once for each Composer value new to this reply, under the same conditions as
         * onArtist().
         */
        fun onComposer()

        /**
         * Called once for each Genre value new to this reply, under the same conditions as
         * onArtist().
         */
        fun onGenre()

        /**
         * Unlike the other tag callbacks, this is called for every finished track that has a
         * non-empty title, with no de-duplication.
         */
        fun onTitle()

        fun onName()

        /**
         * Called once for each Disc value new to this reply, under the same conditions as
         * onArtist().
         */
        fun onDisc()

        fun onAck()

        fun onFailure()

        fun onReply()
    }

    /**
     * Lets a caller narrow a command's query with more filter expressions after construction. Most
     * implementations merge the new filter into the existing one through Filter2.and(), or take it
     * as the first filter when none is set; Search only logs the call and ignores the filter.
     */
    interface Filterable {
        fun addFilter(filter: Filter2)
    }

    /**
     * Implemented by the commands that put tracks into the queue: AddToQueue, FindAdd and
     * PlaylistAddToQueue. The returned object is built in their constructors, and its lastPosition
     * is set from the playlistlength line of the reply.
     */
    interface InsertionCommand {
        fun getInsertionInfo(): PendingPlaybackChanges
    }

    /**
     * Interface of callback used to notify when reply arrives
     */
    fun interface ReplyCallback {

        /**
         * @param command command which received reply
         */
        fun onReply(command: Command)
    }

    // ----------------------------------------------------------------------------
    // Enums

    /**
     * Mode of Command
     */
    enum class Mode {

        /**
         * Raw textual data
         */
        Text,

        /**
         * ByteBuffer
         */
        Binary
    }

    /**
     * Command execution result
     */
    enum class Result {
        /** MPD returned OK  */
        MPD_OK,
        /** MPD returned ERROR  */
        MPD_ERR,
        TIMEOUT,
        CONN_ERR,
        CONN_CLOSED,
        /** MPD protocol error  */
        PROTO_ERR,
        INTERNAL,
        /** Unknown result  */
        UNKNOWN,
        /**
         * Stored by cancel() only when no other result was stored before, because it goes through
         * setResult().
         */
        CANCELLED,
        CONN_LIMIT,
        SIZE_LIMIT
    }

    enum class Accessibility {
        Supported,
        NoPermission,
        Unsupported
    }

    /**
     * Read from each nested class's CommandTraits annotation by the companion init block: Required
     * names go into requiredCommands, Optional names into optionalCommands, and NotCommand names
     * into neither set.
     */
    enum class Trait {
        NotCommand,
        Required,
        Optional
    }

    /**
     * isHardCancelled is true only for a cancelled command whose mode is HARD; commands start
     * SOFT, ListPartitionsOutputs switches itself to HARD in its init block, and
     * updateCancellationMode() can change it at any time.
     */
    enum class CancellationMode {
        SOFT,
        HARD
    }

    // ----------------------------------------------------------------------------

    var attachment: Any? = null

    /**
     * Set by cancel() and cleared by reset(). AlbumArtBase.readBinary() still consumes the chunk
     * bytes while it is set but stops writing them to the output stream.
     */
    var isCancelled: Boolean = false
        private set

    /**
     * When true, Tracks.finishTrack() reports newly seen tag values to mAggregateConsumer. It
     * starts false and has a private setter.
     */
    var mAggregate: Boolean = false
        private set

    /**
     * Gets onStart() and onFinish() from notifySuccess() and notifyFinished(), onCancelled() from
     * cancel(), and the per-tag callbacks from Tracks when mAggregate is set.
     */
    var mAggregateConsumer: AggregatesConsumer? = null
        private set

    /**
     * True once getCommandForProtocol() has replaced the placeholder. reset() uses it to put the
     * placeholder back, so a prepared command is rebuilt for the next send while an explicit
     * command string is left as it is.
     */
    private var mPreparedCommand: Boolean = false

    /**
     * One-shot: sendReply() clears it before invoking it, so each callback set here runs at most
     * once.
     */
    private var mReplyCallback: ReplyCallback? = null

    /**
     * Maximum number of tracks that Tracks keeps in its list; 0 or less means no limit. FindRecent
     * and ListPlaylist set it from their constructor arguments.
     */
    var mResultsLimit: Int = 0

    /**
     * Re-arms sending only when the target actually changes. Setting the same handler again keeps
     * an already sent reply from being sent twice.
     */
    var replyHandler: Handler? = null
        set(replyHandler) {
            if (field != replyHandler) {
                field = replyHandler
                isReplySent = false
            }
        }

    /**
     * Set by sendReply() only when a Handler message is posted. Cleared by reset(), by
     * setReplyCallback(), and by assigning a different replyHandler, including null.
     */
    var isReplySent: Boolean = false
        private set

    var timeout: Long = 0

    /**
     * The text sent to the server, which may hold several lines inside a command list. It holds
     * the PREPARE_COMMAND placeholder until getCommandForProtocol() builds it, and reset() can put
     * the placeholder back.
     */
    var command: String = command
        private set

    /**
     * One splitter per command, reused for every reply line. Values read with getPart() belong to
     * the last parse2() call, so each acceptLine() reads them before it parses another line.
     */
    val lineSplitter: LineSplitter = LineSplitter()

    /**
     * AlbumArtBase switches this to Binary when a binary header line arrives, and readBinary()
     * switches it back to Text once the chunk and the byte after it are consumed.
     */
    var mCommandMode: Mode = Mode.Text

    /**
     * When true, Tracks keeps each finished track in its list; when false, tracks go only to the
     * ResultsConsumer. It starts true and has a private setter.
     */
    var mAccumulate: Boolean = true
        private set

    var cancellationMode: CancellationMode = CancellationMode.SOFT

    /**
     * Readable companion of result: "OK" after markOk(), a resource message for MPD errors and
     * cancellation, the empty string after reset().
     */
    var resultString: String? = ""
        private set

    /**
     * Written only by setResult() and markOk(). setResult() refuses to overwrite anything but
     * UNKNOWN; markOk() overwrites whatever is stored.
     */
    var result: Result = Result.UNKNOWN
        private set

    /**
     * Computed once at construction from the initial command text, so it is true only for an empty
     * command such as VersionLine. Later changes to command by getCommandForProtocol() or reset()
     * do not update it.
     */
    val isReadOnly: Boolean = this.command.length == 0

    /**
     * Setting null calls setResult(UNKNOWN, ""), which changes nothing once another result is
     * stored; reset() therefore clears result itself before it assigns null here. Setting a
     * failure stores MPD_ERR with the parsed message text, or with the raw ACK line when the line
     * did not parse.
     */
    var mpdFailure: MpdFailure? = null
        set(mpdFailure) {
            field = mpdFailure
            if (mpdFailure == null) {
                setResult(Result.UNKNOWN, "")
                return
            }
            // A parsed ACK whose braces held no command name gets this command's name filled in,
            // so later messages can name the command.
            if (mpdFailure.is_valid && TextUtils.isEmpty(mpdFailure.currentCommand)) {
                mpdFailure.currentCommand = commandName
            }
            // Goes through setResult(), so a result stored before, such as CANCELLED, is kept and
            // the error text is not recorded in resultString; mpdFailure itself is still assigned.
            setResultWithResource(
                Result.MPD_ERR,
                R.string.cmd_result_mpd_error,
                if (mpdFailure.is_valid) mpdFailure.message_text else mpdFailure.response_line
            )
        }

    val isBinaryMode: Boolean
        get() = mCommandMode == Mode.Binary

    val isResultOk: Boolean
        get() = result == Result.MPD_OK

    /**
     * UNKNOWN means that no result has been stored yet; setResult() writes only while this is
     * false.
     */
    fun hasResult(): Boolean = result != Result.UNKNOWN

    val isHardCancelled: Boolean
        get() = isCancelled && cancellationMode == CancellationMode.HARD

    /**
     * Writes directly and bypasses setResult()'s first-result-wins rule, so it replaces any result
     * stored before, including CANCELLED.
     */
    fun markOk() {
        result = Result.MPD_OK
        resultString = OK
    }

    /**
     * Also clears isReplySent, so a command whose reply was already posted to a handler can be
     * delivered again by the next sendReply().
     */
    fun setReplyCallback(mReplyCallback: ReplyCallback?) {
        this.mReplyCallback = mReplyCallback
        isReplySent = false
    }

    /**
     * Handles a reply line which is neither OK nor ACK
     */
    @Throws(MpdResponseException::class)
    open fun acceptLine(line: String) {
        // The base class accepts no data lines at all, so any command that expects a reply body
        // must override this; an unexpected line fails the reply with MpdResponseException.
        throw MpdResponseException(line, commandName, 7)
    }

    /**
     * Called only from getCommandForProtocol(), and only for commands whose text is still the
     * placeholder. This base version logs and returns the placeholder, which then stays as the
     * command text with mPreparedCommand set.
     */
    open fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
        Log.e(TAG, "getPreparedCommand2() was not implemented in " + javaClass.name)
        return PREPARE_COMMAND
    }

    /**
     * Returns how many buffer bytes were consumed. The base class consumes none and throws unless
     * the command has switched itself into Binary mode first.
     */
    @Throws(IOException::class, MpdResponseException::class)
    open fun readBinary(buffer: ByteBuffer): Int {
        if (mCommandMode != Mode.Binary) {
            throw MpdResponseException(R.string.protocol_exception_unexpected_binary_mode, commandName)
        }
        return 0
    }

    /**
     * @return true when the reply is complete
     */
    @Throws(MpdResponseException::class)
    open fun parseLine(line: String): Boolean {
        // parseLine() returns true when the reply is complete. An empty line is treated as a
        // protocol error instead of being skipped.
        if (line.isEmpty()) {
            Log.e(TAG, "readLine returned null in command: $this")
            throw MpdResponseException(R.string.protocol_exception_empty_response_line, commandName)
        }
        // Only the exact text OK ends the reply here, so a line such as the server greeting read
        // by VersionLine, or list_OK, goes on to acceptLine().
        if (line == OK) {
            markOk()
            return true
        }
        // Any line beginning with ACK ends the reply as a failure. The mpdFailure setter parses it
        // into an MpdFailure and stores MPD_ERR.
        if (line.startsWith(ACK)) {
            Log.e(TAG, "$line in command $this")
            mpdFailure = MpdFailure(line)
            return true
        }
        // A data line completes the reply only if acceptLine() itself stored MPD_OK or MPD_ERR.
        acceptLine(line)
        // VersionLine.acceptLine() calls markOk(), which is how a reply that never gets an OK line
        // still ends here.
        val result = this.result
        return result == Result.MPD_OK || result == Result.MPD_ERR
    }

    /**
     * With both a callback and a handler set, both receive the reply: the callback runs first on
     * the calling thread, then the handler is sent a MSG_MPD_RESPONSE message carrying this
     * command.
     */
    fun sendReply() {
        if (isReplySent) {
            Log.w(TAG, "Reply \"$resultString\" already sent in command $this")
            return
        }
        // The callback is one-shot: it is cleared before it runs, so a nested sendReply() cannot
        // call it twice. isReplySent is set only when a handler is present, so a callback-only
        // command never triggers the duplicate warning.
        val mReplyCallback = this.mReplyCallback
        if (mReplyCallback != null) {
            this.mReplyCallback = null
            mReplyCallback.onReply(this)
        }
        val replyHandler = this.replyHandler
        if (replyHandler != null) {
            isReplySent = true
            // The receiver gets the command itself as the message object and reads its result and
            // parsed data from it.
            replyHandler.obtainMessage(MSG_MPD_RESPONSE, this).sendToTarget()
        }
    }

    /**
     * Prepares the command to be sent again. The result, the cancel flag and the reply flag are
     * cleared and a prepared command returns to the placeholder, while consumers, handlers and the
     * data subclasses have parsed are left as they are.
     */
    open fun reset(): Command {
        // Cleared before mpdFailure is set to null, because the mpdFailure setter writes only
        // while the result is UNKNOWN.
        result = Result.UNKNOWN
        resultString = ""
        isCancelled = false
        isReplySent = false
        mpdFailure = null
        // Only a command built through getCommandForProtocol() goes back to the placeholder, so the next
        // resolve rebuilds it for the server capabilities given then.
        if (mPreparedCommand) {
            command = PREPARE_COMMAND
        }
        return this
    }

    /**
     * Called when the reply to this command starts to be read
     */
    open fun notifySuccess() {
        // Subclasses that override this, such as Status and TagList, call the super method, so
        // consumers still receive onStart().
        resultsConsumer?.onStart()
        mAggregateConsumer?.onStart()
    }

    /**
     * Called when the reply to this command has ended
     */
    open fun notifyFinished() {
        // DirList, BookmarksLoad, ListOutputs, ListPartitions, Playlists, Tracks and TagList each
        // flush their last pending item before calling this, so consumers see every item before
        // onFinish().
        resultsConsumer?.onFinish()
        mAggregateConsumer?.onFinish()
    }

    /**
     * Resolves the string resource with the given arguments through ServerUtils, then stores it
     * under the same first-result-wins rule as setResult().
     */
    fun setResultWithResource(code: Result, resId: Int, vararg args: Any?): Boolean {
        return setResult(code, ServerUtils.getString(resId, *args))
    }

    /**
     * Stores the result only if none was stored before
     */
    fun setResult(code: Result, resultString: String?): Boolean {
        // Synchronized on the command, so two concurrent callers cannot both store; whichever call
        // comes first keeps its code and text, and the later one returns false.
        synchronized(this) {
            if (!hasResult()) {
                result = code
                this.resultString = resultString
                return true
            }
        }
        return false
    }

    /**
     * Used in log messages. E.g. a 50-character command gives its first 32 characters, and a
     * 10-character one is returned whole.
     */
    fun shortCommand(): String {
        val command = this.command
        return command.substring(0, minOf(32, command.length))
    }

    fun updateCancellationMode(mode: CancellationMode) {
        cancellationMode = mode
    }

    fun updateTimeout(timeout: Long) {
        this.timeout = timeout
    }

    /**
     * Sets the flag and tries to store CANCELLED, which is skipped when another result was already
     * stored. Consumers are notified in either case.
     */
    fun cancel() {
        isCancelled = true
        setResultWithResource(Result.CANCELLED, R.string.cmd_result_cancelled)
        resultsConsumer?.onFailure()
        mAggregateConsumer?.onCancelled()
    }

    /**
     * Assigning null through the replyHandler setter also clears isReplySent, so a later
     * sendReply() neither logs the duplicate warning nor posts anything, and the callback was
     * already cleared by sendReply().
     */
    fun sendReplyAndRelease() {
        sendReply()
        replyHandler = null
    }

    /**
     * Only the placeholder is replaced. An explicit command string is returned unchanged, and
     * getPreparedCommand2() is never called for it.
     */
    fun getCommandForProtocol(mpdProtocol: ServerCapabilities): String {
        if (command == PREPARE_COMMAND) {
            command = getPreparedCommand2(mpdProtocol)
            mPreparedCommand = true
        }
        return command
    }

    /**
     * Name of the command: the first word of the command line, or the name from
     * [CommandTraits] / the class name when the command is not known yet
     */
    val commandName: String
        get() {
        // E.g. addid "a.mp3" 3 gives addid and ping is returned whole. A command still holding the
        // placeholder gives the name from its CommandTraits annotation, such as playlistadd, or
        // else its simple class name. A space at index 0 does not count as a split point.
        val command = this.command
        val index = command.indexOf(SPACE_CHAR)
        if (index > 0) {
            return command.substring(0, index)
        }
        if (!command.isBlank() && command != PREPARE_COMMAND) {
            return command
        }
        // The annotation is read by reflection on every call that reaches this point, which
        // happens only for unresolved or blank commands.
        val cls = javaClass
        var simpleName = cls.simpleName
        try {
            val annotation = cls.getAnnotation(CommandTraits::class.java)
            if (annotation != null) {
                simpleName = annotation.name
            }
        } catch (e: Exception) {
            // fall back to the class name
        }
        return simpleName
    }

    override fun toString(): String {
        return javaClass.simpleName + " {mCommandMode=" + mCommandMode + ", resultsConsumer=" + resultsConsumer +
                ", mAggregateConsumer=" + mAggregateConsumer + ", mResultsLimit=" + mResultsLimit + ", mAggregate=" +
                mAggregate + ", mAccumulate=" + mAccumulate + ", mCommand='" + command + "', mPreparedCommand=" +
                mPreparedCommand + ", mReplyTo=" + replyHandler + ", mReplyCallback=" + mReplyCallback +
                ", mReplySent=" + isReplySent + ", mCancellationMode=" + cancellationMode + ", mResultStr='" +
                resultString + "', mResultCode=" + result + ", mCancelled=" + isCancelled + ", mReadOnly=" +
                isReadOnly + ", mTimeoutMs=" + timeout + ", mAttachment=" + attachment + "}"
    }

    companion object {

        private const val ACK = "ACK"
        const val CMD_LIST_BEGIN = "command_list_begin"
        const val CMD_LIST_END = "command_list_end"
        const val CMD_LIST_OK_BEGIN = "command_list_ok_begin"
        /**
         * Initial StringBuilder capacity for one command line; only a sizing hint and no limit on
         * the text.
         */
        private const val ESTIMATED_LINE_SIZE = 256
        /**
         * Separates the commands inside a command list.
         */
        const val LINE_SEP: Char = '\n'
        private const val LIST_OK = "list_OK"
        /**
         * The message code that sendReply() uses when it posts this command to replyHandler.
         */
        const val MSG_MPD_RESPONSE: Int = 1
        private const val OK = "OK"
        /**
         * A sentinel for "build the command later". It must never be sent as a command, since
         * getCommandForProtocol() replaces it.
         */
        private const val PREPARE_COMMAND = "<prepare>"
        const val QUOTE_CHAR: Char = '"'
        const val RANGE_SEP_CHAR: Char = ':'
        const val SPACE_CHAR: Char = ' '

        val TAG: String = "Command"

        /**
         * Filled once by the companion init block from the Required traits of the classes declared
         * directly inside Command. Classes declared anywhere else are not scanned.
         */
        @JvmField
        val requiredCommands: MutableSet<String> = ArraySet(0)

        /**
         * Same as requiredCommands for Optional traits. Both are sets, so a name used by two
         * classes, such as rm or list, is stored once.
         */
        @JvmField
        val optionalCommands: MutableSet<String> = ArraySet(0)

        /**
         * The single shared instance behind parseDate(). The literal Z in the pattern is matched
         * as text; the zone comes from the explicit UTC setting.
         */
        @SuppressLint("SimpleDateFormat")
        val sMpdDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }

        /**
         * Assigns [value] to the field of [target] named like [key], with dashes turned into
         * underscores. A string field that already holds text gets the value appended after " - ".
         *
         * @throws NoSuchFieldException when [target] has no field of that name
         */
        @JvmStatic
        @Throws(Exception::class)
        fun applyKeyValue(key: String, value: String, target: Any) {
            // A response key maps to a field name, for example "Last-Modified" becomes
            // "Last_Modified". Fields of superclasses are found too.
            val fieldName = key.replace('-', '_')
            // Walks from the runtime class up through each superclass, so a field declared in a
            // parent class is also found on a subclass instance. Private fields match too, because
            // getDeclaredField() is used.
            var cls: Class<*>? = target.javaClass
            var field: java.lang.reflect.Field? = null
            while (cls != null && field == null) {
                field = try {
                    cls.getDeclaredField(fieldName)
                } catch (e: NoSuchFieldException) {
                    null
                }
                cls = cls.superclass
            }
            if (field == null) {
                throw NoSuchFieldException(fieldName)
            }
            // Lets the write reach private fields and the backing fields of Kotlin properties with
            // private setters, such as the counters of BaseCount.Data and the flags of Idle.
            field.isAccessible = true
            val type = field.type
            when {
                // Numeric text that does not parse throws NumberFormatException. Callers wrap it
                // in MpdResponseException, while most of them ignore NoSuchFieldException for keys
                // without a matching field.
                type == Int::class.javaPrimitiveType -> field.setInt(target, value.toInt())
                type == Long::class.javaPrimitiveType -> field.setLong(target, value.toLong())
                type == Float::class.javaPrimitiveType -> field.setFloat(target, value.toFloat())
                type == Double::class.javaPrimitiveType -> field.setDouble(target, value.toDouble())
                // toBoolean() gives true only for the text true in any letter case, so Idle's
                // "true" sets a flag and any other text stores false.
                type == Boolean::class.javaPrimitiveType -> field.setBoolean(target, value.toBoolean())
                type == String::class.java -> {
                    // When a key repeats, a String field keeps all values. For example two lines
                    // with A and B give "A - B". Null or blank current text is replaced rather than
                    // joined.
                    val current = field.get(target) as String?
                    field.set(target, if (current != null && !current.isBlank()) "$current - $value" else value)
                }
                type == MpdName::class.java -> {
                    // An existing MpdName gets the value added instead of being replaced.
                    val current = field.get(target) as MpdName?
                    if (current == null) {
                        field.set(target, MpdName(value))
                    } else {
                        current.add(value)
                    }
                }
                // Constants are matched ignoring case, so a reply value of track or TRACK selects
                // ReplayGainMode.track; a name that matches no constant throws
                // IllegalArgumentException.
                type.isEnum -> {
                    val enumValue = type.enumConstants?.firstOrNull { (it as Enum<*>).name.equals(value, ignoreCase = true) }
                        ?: throw IllegalArgumentException("No enum constant " + type.name + "." + value)
                    field.set(target, enumValue)
                }
                else -> throw Exception("applyKeyValue: " + type + ": field type not implemented")
            }
        }

        /**
         * Used for arguments placed inside double quotes. The backslash is doubled first, so the
         * backslashes added in front of quotes are not escaped a second time; e.g. say "hi"
         * becomes say \"hi\".
         */
        @JvmStatic
        fun escape(str: String): String {
            return str.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
        }

        /**
         * PlaylistInfo uses this to turn its Last_Modified text into a Date.
         */
        @JvmStatic
        fun parseDate(dateString: String): Date? {
            try {
                // Returns null and logs when the string does not match sMpdDateFormat.
                return sMpdDateFormat.parse(dateString)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to convert date string: \"$dateString\"")
                return null
            }
        }

        /** Replaces slashes, backslashes and line breaks in [name] with underscores. */
        @JvmStatic
        fun sanitizeName(name: String): String {
            // The pattern is compiled again on each call. E.g. rock/pop becomes rock_pop, and a
            // name with a line break gets an underscore in its place.
            return Pattern.compile("[/\n\r\\\\]").matcher(name).replaceAll("_")
        }

        // collect the command names declared by the nested command classes
        init {
            // Runs once, when the companion object is initialised. It scans only the classes
            // declared directly inside Command, skips Null, and logs each Command subclass without
            // a CommandTraits annotation instead of failing.
            for (cls in Command::class.java.declaredClasses) {
                if (Command::class.java.isAssignableFrom(cls) && cls != Null::class.java) {
                    try {
                        val traits: CommandTraits? = cls.getAnnotation(CommandTraits::class.java)
                        if (traits == null) {
                            Log.e(TAG, "Missing command traits: " + cls.simpleName)
                        } else {
                            val commandName = traits.name
                            when (traits.trait) {
                                Trait.NotCommand -> {}
                                Trait.Required -> requiredCommands.add(commandName)
                                Trait.Optional -> optionalCommands.add(commandName)
                            }
                        }
                    } catch (ex: Exception) {
                        Log.e(TAG, "Missing command traits: " + cls.simpleName + ", " + ex)
                    }
                }
            }
        }
    }

    /**
     * Skipped by the companion's trait scan, so its name is not added to either command set.
     */
    @CommandTraits(name = "Null", trait = Trait.NotCommand)
    class Null : Command("null")

    /**
     * The position is appended only when it is not -1. E.g. AddId("a.mp3", 3) sends addid "a.mp3"
     * 3, and AddId("a.mp3") sends addid "a.mp3".
     */
    @CommandTraits(name = "addid", trait = Trait.Optional)
    class AddId @JvmOverloads constructor(private val filePath: String, position: Int = -1) :
        Command("addid \"" + escape(filePath) + "\"" + (if (position == -1) "" else " $position")) {

        // assigned reflectively from the reply, whose key is "Id"
        val Id: Int = -1

        @Throws(MpdResponseException::class)
        override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            // Lines without a value give fewer than two parts and are skipped silently instead of
            // failing the reply.
            if (lineSplitter.partCount == 2) {
                try {
                    applyKeyValue(lineSplitter.getPart(0), lineSplitter.getPart(1), this)
                } catch (e: NoSuchFieldException) {
                    // keys without a matching field are ignored
                } catch (e: Exception) {
                    throw MpdResponseException(line, commandName, e)
                }
            }
        }

        /**
         * Id stays -1 when the reply carried no Id line.
         */
        fun hasId(): Boolean {
            return Id != -1
        }
    }

    /**
     * Built with tracks, it wraps one playlistadd per track in a command list; built with a path,
     * it sends a single playlistadd. The two constructors set exactly one of the two, so the text
     * is built from one branch.
     */
    @CommandTraits(name = "playlistadd", trait = Trait.Optional)
    class AddTacksToPlaylist : Command {
        private val mPlaylistName: String
        private var mPath: String? = null
        private var mTracks: List<String>? = null

        constructor(playlistName: String, tracks: List<String>) : super() {
            mPlaylistName = playlistName
            mTracks = tracks
        }

        constructor(playlistName: String, path: String) : super() {
            mPlaylistName = playlistName
            mPath = path
        }

        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val playlistName = escape(mPlaylistName)
            val mTracks = this.mTracks
            var builder: StringBuilder? = null
            if (mTracks != null) {
                // An empty track list still produces the list header and trailer with no commands
                // between them.
                builder = StringBuilder(mTracks.size * ESTIMATED_LINE_SIZE)
                builder.append(CMD_LIST_BEGIN).append(LINE_SEP)
                for (track in mTracks) {
                    builder.append("playlistadd \"")
                    builder.append(playlistName)
                    builder.append("\" \"")
                    builder.append(escape(track))
                    builder.append("\"\n")
                }
                builder.append(CMD_LIST_END)
            }
            val mPath = this.mPath
            if (mPath != null) {
                builder = StringBuilder(ESTIMATED_LINE_SIZE)
                builder.append("playlistadd \"")
                builder.append(playlistName)
                builder.append("\" \"")
                builder.append(escape(mPath))
                builder.append(QUOTE_CHAR)
            }
            return builder?.toString() ?: ""
        }
    }

    /**
     * Each tag is cleared with cleartagid before its values are added, so the command replaces a
     * tag's values instead of appending to them. E.g. tags [(Genre, [Rock, Pop])] on track 7 give
     * cleartagid 7 "Genre" and then two addtagid lines for Rock and Pop; a tag with an empty value
     * list is only cleared.
     */
    @CommandTraits(name = "addtagid", trait = Trait.Optional)
    class AddTagId(
        private val trackId: Int,
        private val tags: List<Pair<String, List<String>>>
    ) : Command(PREPARE_COMMAND) {

        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val builder = StringBuilder(CMD_LIST_BEGIN + LINE_SEP)
            for (tag in tags) {
                val tagName: String = tag.first
                builder.append("cleartagid ")
                builder.append(trackId)
                builder.append(" \"")
                builder.append(escape(tagName))
                builder.append("\"\n")
                for (value in tag.second) {
                    builder.append("addtagid ")
                    builder.append(trackId)
                    builder.append(" \"")
                    builder.append(escape(tagName))
                    builder.append("\" \"")
                    builder.append(escape(value))
                    builder.append("\"\n")
                }
            }
            return builder.append(CMD_LIST_END).toString()
        }
    }

    /**
     * Sends one command list that counts the matching tracks and then finds them, so a single
     * reply fills trackCount and duration from the count part, and the first file, artists, dates
     * and composers from the find part. The Count and Find objects are used only to build the
     * text.
     */
    @CommandTraits(name = "AlbumByName", trait = Trait.NotCommand)
    class AlbumByName(
        private val mAlbumTag: MpdTag,
        private val mAlbumName: String,
        private val mAlbumArtist: String?,
        private val mAlbumDate: String?
    ) : Command(), Command.Filterable {
        /**
         * Extra filters added through addFilter(); they are ANDed into the album query when the
         * text is built.
         */
        private var mTagFilters: Filter2? = null

        /**
         * Counts file lines only to tell the first one apart; trackCount holds the server's own
         * count.
         */
        private var mTracksCount: Int = 0

        val firstTrack: TrackInfo = TrackInfo()

        var trackCount: Int = 0
            private set

        /**
         * Sets of this kind keep each value once across all tracks. The getters return fresh
         * copies, so callers cannot change the stored sets.
         */
        private val mArtists: MutableSet<String> = ArraySet<String>(0)

        val artists: ArrayList<String?>?
            get() = ArrayList<String?>(mArtists)


        private val mDates: MutableSet<String> = ArraySet<String>(0)

        val dates: ArrayList<String?>?
            get() = ArrayList<String?>(mDates)

        private val mComposers: MutableSet<String> = ArraySet<String>(0)

        val composers: ArrayList<String?>?
            get() = ArrayList<String?>(mComposers)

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
                            // written into firstTrack. trackCount comes from the count reply's
                            // "songs" line, not from this counter.
                            mTracksCount++
                            if (mTracksCount == 1) {
                                // The key is file, so applyKeyValue() sets only the path of
                                // firstTrack; tag lines that follow are collected into the sets
                                // below, not into firstTrack.
                                applyKeyValue(lineSplitter.getPart(0), lineSplitter.getPart(1), firstTrack)
                            }
                        }

                        "songs" -> {
                            // songs and playtime come from the count part of the list, not from
                            // the find part.
                            trackCount = lineSplitter.getPart(1).toInt()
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

                        "Composer" -> {
                            mComposers.add(lineSplitter.getPart(1))
                        }

                        else -> {}
                    }

                } catch (e: NoSuchFieldException) {
                    // Keys without a matching field are skipped.
                } catch (e: Exception) {
                    throw MpdResponseException(lineSplitter.getPart(0), line, this.commandName, e)
                }
            } else {
                // A line without a value fails the whole reply here, unlike AddId, which skips
                // such lines.
                throw MpdResponseException(line, commandName, 5)
            }
        }

        /**
         * The first filter is taken as is, later ones are merged into it with and().
         */
        public override fun addFilter(filter: Filter2) {
            if (mTagFilters == null) mTagFilters = filter
            else mTagFilters!!.and(filter)
        }

        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            // Always starts with the album condition. The album artist and date conditions are
            // ANDed on only when they are non-null and non-blank; e.g. an album name with a blank
            // date gives just the album and artist conditions.
            var filters: Filter2? = Filter2(EqualityExpression(mAlbumTag, mAlbumName))

            if (mAlbumArtist != null && !mAlbumArtist.isBlank()) {
                val expr = EqualityExpression(MpdTag.albumartist, mAlbumArtist)
                // filters was assigned a non-null Filter2 just above, so the !! here and below
                // does not throw.
                val existing = filters!!.expression
                if (existing is EmptyExpression) filters.expression =
                    expr
                else filters.expression = AndExpression(existing, expr)
            }

            if (mAlbumDate != null && !mAlbumDate.isBlank()) {
                val expr = EqualityExpression(MpdTag.date, mAlbumDate)
                val existing = filters!!.expression
                if (existing is EmptyExpression) filters.expression =
                    expr
                else filters.expression = AndExpression(existing, expr)
            }

            if (mTagFilters != null) filters!!.and(mTagFilters)

            // Count and Find are built only to borrow their command text; neither is sent on its
            // own.
            val cnt = Count(filters!!)
            val find: Find = Find(filters, ServerPlaceholder())

            val sb = StringBuilder("command_list_begin\n")
            sb.append(cnt.getPreparedCommand2(mpdProtocol))
            // With tagtypes sub-commands, the find part returns only the Artist and Date tags, and
            // the tag types that were enabled before are switched on again after it. When that
            // earlier list is blank, the connection keeps only Artist and Date enabled.
            if (mpdProtocol.supportsFeature(ProtocolFeature.tagtypes_sub_commands)) {
                val enableTags: EnumSet<TagType> =
                    EnumSet.of(TagType.Artist, TagType.Date)
                // Tag types to re-enable once the query is done
                val enabled = mpdProtocol.enabledTagTypes.joinToString(" ")

                sb.append("\ntagtypes clear\ntagtypes enable ")
                    .append(enableTags.joinToString(" "))
                    .append('\n').append(find.getPreparedCommand2(mpdProtocol))

                if (!enabled.isBlank())
                    sb.append("\ntagtypes clear\ntagtypes enable ").append(enabled)
            } else sb.append('\n').append(find.getPreparedCommand2(mpdProtocol))
            sb.append("\n" + "command_list_end")

            return sb.toString()
        }
    }

    /**
     * Sends any text and keeps the raw reply. Data lines are accepted without parsing, and the
     * text of every line, including the final OK or ACK line, goes into response.
     */
    @CommandTraits(name = "Any", trait = Trait.NotCommand)
    class AnyCommand(command: String) : Command(command) {
        private val mResponse: StringBuilder = StringBuilder()

        public override fun acceptLine(line: String) {
        }

        @Throws(MpdResponseException::class)
        public override fun parseLine(line: String): Boolean {
            // Appended before the base class checks the line, so the terminating OK or ACK line is
            // kept in response too.
            mResponse.append(line).append('\n')
            return super.parseLine(line)
        }

        val response: String
            get() = mResponse.toString()
    }

    /**
     * The text is count followed by the filter expression; BaseCount parses the reply into the
     * song count and total time.
     */
    @CommandTraits(name = "count", trait = Trait.Required)
    class Count : BaseCount, Command.Filterable {
        private var mTagFilters: Filter2

        /**
         * Starts from the placeholder, so the filter becomes text only when
         * getCommandForProtocol() is called with the server capabilities.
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

        public override fun addFilter(filter: Filter2) {
            mTagFilters.and(filter)
        }
    }
    /**
     * Adds a path or a list of tracks, optionally clearing the queue first, then appends the
     * commands produced by PlayerOptions and by PendingPlaybackChanges for the inserted range.
     */
    @CommandTraits(name = "add", trait = Trait.Optional)
    class AddToQueue : Command, Command.InsertionCommand {
        private val mReplace: Boolean
        private var mPath: String?
        private var mTracks: List<TrackInfo>?
        private val mPlayerOptions: PlayerOptions
        private val mInsertionInfo: PendingPlaybackChanges

        override fun getInsertionInfo(): PendingPlaybackChanges = mInsertionInfo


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
            // Replacing forces the position and queue length given to PendingPlaybackChanges to 0
            // and playInsertion to true, because the queue is cleared before the add.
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
            // The list is copied into a new ArrayList, so later changes to the caller's list do
            // not change the command text.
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
                commandName, 5
            )

            val key = lineSplitter.getPart(0)
            val value = lineSplitter.getPart(1)

            // Only playlistlength is read from the reply, and its value becomes
            // mInsertionInfo.lastPosition. A value that does not parse is logged, not thrown, and
            // other keys are ignored.
            if (TextUtils.equals(key, "playlistlength")) {
                try {
                    mInsertionInfo.lastPosition = value.toInt()
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to parse songs count in response: " + line)
                }
            }
        }

        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val open_ended_move_feature_supported =
                mpdProtocol.supportsFeature(ProtocolFeature.open_ended_move)
            // A command list is used when clearing, when adding more than one track, or when
            // PendingPlaybackChanges reports pending commands. A single add of a path with nothing
            // pending is sent as one bare command.
            val str_list_commands_required: Boolean = (mReplace ||
                    ((if (mTracks != null) mTracks!!.size else 0) > 1 || mInsertionInfo.hasPendingChanges()))

            // Capacity hint of 256 characters per add line; a path counts as one line.
            val sb = StringBuilder(256 * (if (mPath != null) 1 else if (mTracks != null) mTracks!!.size else 1))
            if (str_list_commands_required) sb.append("command_list_begin")

            if (mReplace) {
                // The isEmpty() checks put a newline between commands without writing a leading
                // one when no list header was written.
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

            // Both calls may append further lines. The check below decides what to do about a
            // trailing newline they leave.
            mPlayerOptions.appendTo(sb, mpdProtocol)
            mInsertionInfo.appendCommands(sb, open_ended_move_feature_supported)

            // no_nl holds whether the text ends with a newline: inside a list one is added only
            // when missing before command_list_end, and a bare command has its trailing newline
            // removed.
            val no_nl = sb.get(sb.length - 1) == '\n'

            if (str_list_commands_required) {
                if (!no_nl) sb.append('\n')
                sb.append("command_list_end")
            } else if (no_nl) sb.deleteCharAt(sb.length - 1)

            return sb.toString()
        }
    }
    /**
     * The request asks for the chunk starting at outSize, the byte count already received. Because
     * reset() puts the placeholder back, sending the command again after reset() requests the next
     * chunk.
     */
    @CommandTraits(name = "albumart", trait = Trait.Optional)
    class AlbumArt(path: String, os: OutputStream) : AlbumArtBase(path, os) {
        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            return "albumart \"" + Command.Companion.escape(path) + "\" " + outSize
        }
    }

    /**
     * Receives a picture in chunks. The header lines give size, offset and the chunk length;
     * readBinary() then copies that many raw bytes to the output stream and adds them to outSize.
     * isComplete becomes true once outSize reaches size.
     */
    @CommandTraits(name = "binary", trait = Trait.NotCommand)
    open class AlbumArtBase(val path: String, private val mData: OutputStream) : Command() {
        private var binary: Int = 0
        private var mOutSize: Int = 0
        private var offset: Int = 0

        /**
         * Total size of the picture from the size line; 0 until a reply has been read.
         */
        @JvmField
        var size: Int = 0

        val outSize: Int
            get() = mOutSize

        /**
         * Also true before any reply is read, when both values are still 0.
         */
        val isComplete: Boolean
            get() = mOutSize == size

        @Throws(MpdResponseException::class)
        public final override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) throw MpdResponseException(
                line,
                commandName, 5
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
                        // readBinary.
                        mCommandMode = Mode.Binary
                    }
                }
            } catch (e: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), line, this.commandName, e)
            }
        }

        // Writes the pending chunk bytes; the byte after the chunk switches back to text mode.
        @Throws(IOException::class)
        public final override fun readBinary(buffer: ByteBuffer): Int {
            // E.g. binary 100 with 60 bytes left in the buffer: 60 are written, binary drops to 40
            // and 60 is returned. A following call with 50 bytes left writes 40, binary reaches 0,
            // then one more byte is consumed and the mode returns to Text, so 41 is returned.
            var count = Math.min(buffer.remaining(), binary)
            if (binary > 0) {
                // A cancelled command still advances the buffer and the counters, so the reading
                // stays in step with the server's framing even though nothing is written.
                if (!isCancelled) {
                    mData.write(buffer.array(), buffer.position(), count)
                }
                buffer.position(buffer.position() + count)
                binary -= count
                mOutSize += count
            }
            // When the buffer ends exactly at the end of the chunk, the byte after it is consumed
            // by the next call, which then returns 1.
            if (binary == 0 && buffer.hasRemaining()) {
                buffer.get()
                mCommandMode = Mode.Text
                count++
            }
            return count
        }

        final override fun toString(): String {
            return "AlbumArtBase{path='$path', size=$size, binary=$binary, offset=$offset, mOutSize=$mOutSize}" +
                    super.toString()
        }
    }

    /**
     * Parses a count reply into songs and playtime. Count supplies the request text from its
     * filter, and BaseCount itself is registered as NotCommand.
     */
    @CommandTraits(name = "count", trait = Trait.NotCommand)
    open class BaseCount(command: String) : Command(command) {
        /**
         * Filled through applyKeyValue(), so its fields keep the reply's key names; other keys are
         * ignored.
         */
        private val mData: Data = Data()

        val totalTime: Int
            get() = mData.playtime

        val songCount: Int
            get() = mData.songs

        @Throws(MpdResponseException::class)
        public final override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) throw MpdResponseException(
                line,
                commandName, 5
            )
            try {
                applyKeyValue(lineSplitter.getPart(0), lineSplitter.getPart(1), mData)
            } catch (e: NoSuchFieldException) {
                // Keys without a matching field are skipped.
            } catch (e: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), line, this.commandName, e)
            }
        }

        /**
         * The private setters do not stop applyKeyValue(), which writes the backing fields by
         * reflection.
         */
        class Data {
            var playtime: Int = 0
                private set

            var songs: Int = 0
                private set
        }
    }

    /**
     * Sets the largest chunk size the server uses for binary replies such as albumart and
     * readpicture.
     */
    @CommandTraits(name = "binarylimit", trait = Trait.Optional)
    class BinaryLimit(binaryLimit: Int) : Command("binarylimit $binaryLimit")

    /**
     * Deletes the bookmark sticker from each given file. Two or more files go in one command list,
     * a single file is sent bare, and no files give empty text.
     */
    @CommandTraits(name = "BookmarkDelete", trait = Trait.NotCommand)
    class BookmarkDelete(vararg files: String) : Command() {
        /**
         * arrayOf(*files) builds a new array, so later changes to the caller's array do not reach
         * the command.
         */
        val files: Array<String> = arrayOf(*files)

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
    class BookmarkSet(val file: String, private val title: String, val time: Int) : Command() {
        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            // Sticker value: "<time>@<title>"
            val value = Math.abs(time).toString() + "@" + Command.Companion.escape(title)
            // E.g. time -90 and title Intro give the value 90@Intro; abs() drops the sign, and the
            // title is escaped because the value is sent inside quotes.
            return "sticker set song \"" + Command.Companion.escape(file) + "\" \"mafa.bookmark\" \"" + value + "\""
        }
    }

    /**
     * One bookmark read back by BookmarksLoad: the file from the file line, plus the time and
     * title parsed from its sticker value. time stays -1 when the value cannot be parsed.
     */
    class BookmarkSticker(file: String) {
        var file: String = file
            private set

        var title: String = ""
            private set

        var time: Int = -1
            private set

        /**
         * E.g. mafa.bookmark=90@Intro gives time 90 and title Intro, and mafa.bookmark=90 gives
         * time 90 with an empty title. Only the first @ splits, so a title may contain @. A value
         * without the prefix is logged and leaves every field unchanged.
         */
        fun parse(value: String, line: String) {
            if (!value.startsWith(VALUE_PREFIX)) {
                Log.w(TAG, "Failed to parse bookmark: " + line)
                return
            }
            val rest = value.substring(VALUE_PREFIX.length)
            var separator = rest.indexOf(TITLE_SEPARATOR)
            if (separator == -1) {
                separator = rest.length
            } else {
                title = rest.substring(separator + 1)
            }
            val timeText = rest.substring(0, separator)
            try {
                // A time that is not an integer is logged and leaves time at its earlier value,
                // while a title parsed just before is kept.
                time = timeText.toInt()
            } catch (e: Exception) {
                Log.w(TAG, "Failed to parse bookmark time: line = $line, time = $timeText")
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

    @CommandTraits(name = "deleteid", trait = Trait.Optional)
    class DeleteId(id: Int) : Command("deleteid " + id)

    @CommandTraits(name = "delpartition", trait = Trait.Optional)
    class DeletePartition(private val partitionName: String) : Command("delpartition " + '"'.toString() + Command.escape(partitionName) + '"'.toString()) {

        fun getPartitionName(): String {
            return partitionName
        }

    }

    /**
     * The value is clamped to 0..15 before formatting; e.g. 20 sends crossfade 15 and -3 sends
     * crossfade 0.
     */
    @CommandTraits(name = "crossfade", trait = Trait.Optional)
    class CrossFade(xfade: Int) : Command(String.format(Locale.ENGLISH, "crossfade %d", xfade.coerceIn(CrossFade.XFADE_MIN, CrossFade.XFADE_MAX))) {

        companion object {

            const val XFADE_MIN = 0
            const val XFADE_MAX = 15

        }

    }

    @CommandTraits(name = "close", trait = Trait.Required)
    class Close : Command("close")

    /**
     * With a window, only the first match is requested (window 0:1). A server without window
     * support gets the unwindowed find and a warning is logged. Only the presence of the window
     * object matters; its contents are not read.
     */
    @CommandTraits(name = "find", trait = Trait.Required)
    class Find : Tracks, Filterable {

        private var mTagFilters: Filter2? = null
        private var mWindow: ServerPlaceholder? = null

        constructor(filter: Filter2) : super() {
            this.mTagFilters = filter
        }

        constructor(filter: Filter2, window: ServerPlaceholder) : super() {
            this.mTagFilters = filter
            this.mWindow = window
        }

        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder()
                    .append("find ")
            mTagFilters?.appendTo(sb, mpdProtocol)
            if (mWindow != null) {
                if (mpdProtocol.supportsFeature(ProtocolFeature.search_and_find_window)) {
                    sb.append(' '.toString()).append("window 0:1")
                } else {
                    Log.w(TAG, "Window not supported by find command")
                }
            }
            return sb.toString()
        }

        override fun addFilter(mTagFilters: Filter2) {
            val current = this.mTagFilters
            if (current != null) {
                current.and(mTagFilters)
                this.mTagFilters = current
            } else {
                this.mTagFilters = mTagFilters
            }
        }

    }

    /**
     * Picks the filter-expression form or the older modified-since argument form once, at
     * construction, from the capabilities passed in; how many tracks are kept is capped through
     * mResultsLimit.
     */
    @CommandTraits(name = "FindRecent", trait = Trait.NotCommand)
    class FindRecent(timestamp: Long, limit: Int, mpdProtocol: ServerCapabilities) : Tracks(if (mpdProtocol.supportsFeature(ProtocolFeature.filter_v2_expression))
            "find \"(modified-since '$timestamp')\"" else "find modified-since $timestamp") {

        init {
            mResultsLimit = limit
        }

    }

    /**
     * Adds every track matching the filter to the queue, with the same clearing, player options
     * and insertion handling as AddToQueue; addFilter() narrows the filter before the text is
     * built.
     */
    @CommandTraits(name = "findadd", trait = Trait.Optional)
    class FindAdd(private val mTagFilters: Filter2,
                  private val mReplace: Boolean,
                  insertionPosition: Int,
                  playInsertion: Boolean,
                  queueLength: Int,
                  playerOptions: PlayerOptions?
    ) : Command(), Filterable, InsertionCommand {

        private val mPlayerOptions = if (playerOptions != null) PlayerOptions(playerOptions) else PlayerOptions.DEFAULT

        private val mInsertionInfo: PendingPlaybackChanges

        init {
            mInsertionInfo = PendingPlaybackChanges(if (mReplace) 0 else insertionPosition, if (mReplace) 0 else queueLength,
                    playInsertion || mReplace,
                    mPlayerOptions.shuffle)
        }

        override fun acceptLine(s: String) {
            lineSplitter.parse2(s)
            if (lineSplitter.partCount != 2)
                throw MpdResponseException(s, commandName, 5)
            val key = lineSplitter.getPart(0)
            val value = lineSplitter.getPart(1)
            if (TextUtils.equals(key, "playlistlength")) {
                try {
                    mInsertionInfo.lastPosition = Integer.parseInt(value)
                } catch (ex: Exception) {
                    Log.e(TAG, "Failed to parse songs count in response: $s")
                }

            }
        }

        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val openEndedRange = mpdProtocol.supportsFeature(ProtocolFeature.open_ended_move)
            // A command list is needed whenever more than the bare findadd is sent: a clear before
            // it, a shuffle, move or play after it, or non-default player options.
            val compound = mReplace || mInsertionInfo.hasPendingChanges() || mPlayerOptions != PlayerOptions.DEFAULT
            val sb = StringBuilder()
            if (compound)
                sb.append("command_list_begin")
            // mReplace also makes compound true, so clear always follows the list header on its
            // own line.
            if (mReplace)
                sb.append("\nclear")
            if (compound)
                sb.append('\n')
            sb.append("findadd ")
            mTagFilters.appendTo(sb, mpdProtocol)
            mPlayerOptions.appendTo(sb, mpdProtocol)
            mInsertionInfo.appendCommands(sb, openEndedRange)
            // Same trailing-newline rule as AddToQueue: kept before command_list_end and dropped
            // for a bare command.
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

        override fun getInsertionInfo(): PendingPlaybackChanges {
            return mInsertionInfo
        }

        override fun addFilter(f: Filter2) {
            mTagFilters.and(f)
        }

    }

    /**
     * Each changed line names a subsystem, and applyKeyValue() sets the Boolean field of that name
     * to true, so the field names must match the subsystem names exactly. Names without a matching
     * field are ignored.
     */
    @CommandTraits(name = "idle", trait = Trait.Required)
    class Idle : Command("idle") {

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

        override fun acceptLine(s: String) {
            lineSplitter.parse2(s)
            // Any line other than changed: <name> fails the reply; the line is passed through
            // escapeControlChars() before it goes into the message.
            if (lineSplitter.partCount != 2 || lineSplitter.getPart(0) != "changed")
                throw MpdResponseException(R.string.protocol_exception_invalid_response_line, ServerUtils.escapeControlChars(16, s), commandName)
            try {
                applyKeyValue(lineSplitter.getPart(1), "true", this)
            } catch (ignore: NoSuchFieldException) {
            } catch (ex: Exception) {
                throw MpdResponseException(s, commandName, ex)
            }
        }

        val isDatabase: Boolean
            get() = database

        val isUpdate: Boolean
            get() = update

        val isPlaylist: Boolean
            get() = playlist

        val isPlayer: Boolean
            get() = player

        val isMixer: Boolean
            get() = mixer

        val isOutput: Boolean
            get() = output

        val isOptions: Boolean
            get() = options

        val isPartition: Boolean
            get() = partition

        val isSticker: Boolean
            get() = sticker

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

        fun duplicate(): Command {
            throw NullPointerException()
        }

    }

    /**
     * Sends 1, 0 or oneshot; oneshot is chosen only when consume is true. E.g. (true, false) sends
     * consume 1.
     */
    @CommandTraits(name = "consume", trait = Trait.Optional)
    class Consume(consume: Boolean, oneshot: Boolean) : Command("consume " + if (consume) if (oneshot) "oneshot" else '1' else '0')

    /**
     * Shared by update and rescan. An optional path is appended in quotes, and the reply's
     * updating_db value is stored by reflection; other keys are ignored.
     */
    @CommandTraits(name = "DbUpdate", trait = Trait.NotCommand)
    open class DbUpdate : Command {

        private val mData = Data()

        constructor(command: String) : super(command)

        final override fun acceptLine(s: String) {
            lineSplitter.parse2(s)
            if (lineSplitter.partCount != 2)
                throw MpdResponseException(s, commandName, 5)
            try {
                applyKeyValue(lineSplitter.getPart(0), lineSplitter.getPart(1), mData)
            } catch (ignore: NoSuchFieldException) {
            } catch (ex: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), s, commandName, ex)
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
         * E.g. command update with path music/new gives update "music/new".
         */
        constructor(command: String, path: String) : super(command + " \"" + Command.escape(path) + '"')

    }

    /**
     * Lists directory contents. Each file, directory or playlist line starts a new DirEntry, the
     * key lines after it fill that entry, and the entry goes to the ResultsConsumer when the next
     * one begins or the reply ends.
     */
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

            /**
             * A file entry gets a TrackInfo with its path preset, so the key lines that follow can
             * fill its tags; directories and playlists have no TrackInfo.
             */
            constructor(path: String, type: Type, lastMod: String?) {
                this.path = path
                this.mType = type
                this.lastModified = ""
                if (lastMod != null)
                    this.lastModified = lastMod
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

            /**
             * For files every key is written into the TrackInfo. An unknown key throws
             * NoSuchFieldException out of here before the Last-Modified check, which the caller
             * ignores; Last-Modified itself matches a TrackInfo field, so it reaches lastModified
             * for every entry type.
             */
            fun applyKeyValue(key: String, value: String) {
                if (isFile) {
                    val info = trackInfo
                    if (info != null) {
                        Command.applyKeyValue(key, value, info)
                    }
                }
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

        constructor(path: String, consumer: ResultsConsumer?) : super("<prepare>", consumer) {
            mRootPaths.add(path)
        }

        override fun acceptLine(s: String) {
            lineSplitter.parse2(s)
            if (lineSplitter.partCount != 2)
                throw MpdResponseException(s, commandName, 5)
            val key = lineSplitter.getPart(0)
            val `val` = lineSplitter.getPart(1)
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
                    // Key lines before the first entry line are dropped, because there is no
                    // current entry yet.
                    mCurrentEntry?.applyKeyValue(key, `val`)
                } catch (ignore: NoSuchFieldException) {
                } catch (ex: Exception) {
                    throw MpdResponseException(lineSplitter.getPart(0), s, commandName, ex)
                }

            }
        }

        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val count = mRootPaths.size
            val sb = StringBuilder()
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

        /**
         * The last entry has no entry line after it, so it is flushed here before consumers get
         * onFinish().
         */
        override fun notifyFinished() {
            flushCurrentEntry()
            super.notifyFinished()
        }

        /**
         * With no consumer the entry is logged and dropped; DirList keeps no list of its own.
         */
        fun flushCurrentEntry() {
            val entry = mCurrentEntry
            if (entry != null) {
                val consumer = resultsConsumer
                if (consumer != null) {
                    consumer.onItem(entry)
                } else {
                    Log.e(TAG, "Results consumer is null in command " + this)
                }
                mCurrentEntry = null
            }
        }

    }
    /**
     * Finds every song carrying the bookmark sticker. Each file line starts a BookmarkSticker and
     * its sticker line fills it; finished bookmarks are both stored in the list and passed to the
     * consumer.
     */
    @CommandTraits(name = "BookmarksLoad", trait = Trait.NotCommand)
    class BookmarksLoad : Command() {

        private val bookmarkStickers = mutableListOf<BookmarkSticker>()

        private var mCurrentSticker: BookmarkSticker? = null

        override fun acceptLine(s: String) {
            lineSplitter.parse2(s)
            if (lineSplitter.partCount != 2)
                throw MpdResponseException(s, commandName, 5)
            val key = lineSplitter.getPart(0)
            val value = lineSplitter.getPart(1)
            if (key == "file") {
                if (mCurrentSticker != null) {
                    bookmarkStickers.add(mCurrentSticker!!)
                    resultsConsumer?.onItem(mCurrentSticker!!)
                    mCurrentSticker = null
                }
                mCurrentSticker = BookmarkSticker(value)
            } else if (mCurrentSticker == null || !TextUtils.equals(key, "sticker")) {
                // A sticker line before any file line, or a key other than file or sticker, fails
                // the reply.
                throw MpdResponseException(s, commandName, 7)
            } else {
                mCurrentSticker!!.parse(value, s)
            }
        }

        fun getBookmarkStickers(): List<BookmarkSticker> {
            return bookmarkStickers
        }

        override fun notifyFinished() {
            if (mCurrentSticker != null) {
                bookmarkStickers.add(mCurrentSticker!!)
                resultsConsumer?.onItem(mCurrentSticker!!)
                mCurrentSticker = null
            }
            super.notifyFinished()
        }

        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            return "sticker find song \"\" \"mafa.bookmark\""
        }

    }

    /**
     * Splits a response line into its key and value parts.
     */
    class LineSplitter {
        /**
         * Reused for every parsed line.
         */
        private val mParts = arrayOfNulls<String>(MAX_LINE_PARTS)
        /**
         * Number of parts found by the last parse2() call, 0 to 2.
         */
        private var mNumParts = 0

        val partCount: Int
            get() = mNumParts

        /**
         * Slots at and past partCount keep text from earlier lines, so only indexes below
         * partCount give parts of the current line.
         */
        fun getPart(idx: Int): String {
            val s = mParts[idx]!!
            return s
        }

        /**
         * Parse a response line of form "<key>: <value>".
         */
        fun parse2(line: String) {
            // Examples: file: a.mp3 gives file and a.mp3; Title:x gives Title and x; playlist
            // followed by a colon and one space gives playlist and an empty value; a line ending
            // in a bare colon gives one part; a line without a colon gives none. Only the first
            // colon splits, so time: 12:34 gives time and 12:34.
            mNumParts = 0
            val data_length = line.length
            val index = line.indexOf(SEPARATOR)
            if (-1 != index) {
                // Even if nothing after separator
                mParts[mNumParts++] = line.substring(0, index)
                val right_of_separator = index + 1
                if (right_of_separator < data_length) {
                    var first_char_after_sep = line[right_of_separator]
                    // Only one space after the colon is skipped; any further spaces stay at the
                    // start of the value.
                    val rhs_begin = right_of_separator + (if (first_char_after_sep == ' ') 1 else 0)
                    if (rhs_begin < data_length) {
                        mParts[mNumParts++] = line.substring(rhs_begin, data_length)
                    } else {
                        // Be sure that you check partCount() == 2
                        mParts[mNumParts++] = ""
                    }
                }
            }
        }

        companion object {
            private const val MAX_LINE_PARTS = 2
            private const val SEPARATOR = ':'
        }
    }


    /**
     * Parses an ACK line into error code, list index, command name and message. is_valid is false
     * when the line does not match, and then only response_line holds real data while the others
     * keep their defaults.
     */
    class MpdFailure(line: String) {
        @JvmField
        val response_line: String

        private var error = -1
        private var command_list_num = -1
        var currentCommand: String = "?"
        var message_text: String = "?"
            private set

        /**
         * Linear search over the enum; a code that is not listed, or -1 after a failed parse,
         * gives UnknownError.
         */
        val errorCode: MpdErrorCode
            get() {
                for (mpdErrorCode in MpdErrorCode.entries) {
                    if (mpdErrorCode.errorCode == error) {
                        return mpdErrorCode
                    }
                }
                return MpdErrorCode.UnknownError
            }
        var is_valid: Boolean = false
            private set

        init {
            this.response_line = line

            val matcher = sPattern.matcher(line)
            if (matcher.matches() && matcher.groupCount() == 4) {
                try {
                    // Both numbers are digits only, but a value too large for an Int makes toInt()
                    // throw, which marks the failure invalid instead of propagating.
                    error = matcher.group(1)!!.toInt()
                    command_list_num = matcher.group(2)!!.toInt()
                    currentCommand = matcher.group(3)!!
                    message_text = matcher.group(4)!!
                    is_valid = true
                } catch (ignored: Exception) {
                    is_valid = false
                }
            } else {
                is_valid = false
            }

            if (!this.is_valid) {
                Log.e(TAG, "Failed to parse response line: " + this.response_line)
            }
        }

        override fun toString(): String {
            return "MpdFailure{" +
                "response_line='" + response_line + '\'' +
                ", error=" + error +
                ", command_list_num=" + command_list_num +
                ", currentCommand='" + currentCommand + '\'' +
                ", message_text='" + message_text + '\'' +
                ", is_valid=" + is_valid +
                '}'
        }

        companion object {
            /**
             * For example, "ACK [50@0] {play} No such song" gives error 50, command_list_num 0,
             * currentCommand "play" and message_text "No such song".
             */
            private val sPattern: Pattern = Pattern.compile("^ACK \\[(\\d+)@(\\d+)] \\{(.*)\\} (.*)$")
        }
    }
    /**
     * The numeric codes from the [code@index] part of an ACK line; UnknownError with -1 is the
     * fallback for any other value.
     */
    enum class MpdErrorCode(val errorCode: Int) {
        UnknownError(-1),
        ACK_ERROR_NOT_LIST(1),
        ACK_ERROR_ARG(2),

        ACK_ERROR_PASSWORD(3),
        ACK_ERROR_PERMISSION(4),

        ACK_ERROR_UNKNOWN(5),
        ACK_ERROR_NO_EXIST(50),

        ACK_ERROR_PLAYLIST_MAX(51),
        ACK_ERROR_SYSTEM(52),
        ACK_ERROR_PLAYLIST_LOAD(53),
        ACK_ERROR_UPDATE_ALREADY(54),
        ACK_ERROR_PLAYER_SYNC(55),
        ACK_ERROR_EXIST(56);

        companion object
    }

    /**
     * Plain tagtypes query; TagTypesBase collects the reply into tagTypes.
     */
    @CommandTraits(name = "tagtypes", trait = Trait.Optional)
    class ListTagTypes : TagTypesBase() {
        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            return "tagtypes"
        }
    }

    /**
     * Chooses the command word by isEnabled; e.g. (2, false) sends disableoutput 2.
     */
    @CommandTraits(name = "enableoutput", trait = Trait.Optional)
    class OutputEnable(outputId: Int, isEnabled: Boolean) :
        Command((if (isEnabled) "enableoutput " else "disableoutput ") + outputId)
    /**
     * Collects the value of each tagtype line into tagTypes. Lines with any other key are logged
     * and skipped instead of failing the reply.
     */
    @CommandTraits(name = "tagtypes", trait = Trait.NotCommand)
    open class TagTypesBase : Command() {
        val tagTypes: MutableList<String>

        init {
            tagTypes = ArrayList()
        }

        final override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if ((lineSplitter.partCount != 2)) {
                throw MpdResponseException(line, commandName, 5)
            }
            val leftPart = lineSplitter.getPart(0)
            val rightPart = lineSplitter.getPart(1)

            if (TextUtils.equals(leftPart, "tagtype")) {
                tagTypes.add(rightPart)
            } else {
                Log.e(
                    TAG,
                    "Expected 'tagtype', found " + leftPart + ", in command: " + this@TagTypesBase
                )
            }
        }
    }
    /**
     * Streams the values of one tag to the consumer. Lines without a value, lines of another tag
     * and empty values are skipped without failing the reply.
     */
    @CommandTraits(name = "list", trait = Trait.Required)
    class ListTag(private val mListTag: MpdTag, private val mTagFilters: Filter2) : Command(),
        Filterable {

        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder()
            sb.append("list ")
                .append(mListTag.name)
                .append(' ')
            mTagFilters.appendTo(sb, mpdProtocol)
            return sb.toString()
        }

        public override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if ((lineSplitter.partCount != 2)) {
                // A malformed line is only logged, with a built exception attached for context,
                // and the reply carries on.
                Log.w(
                    TAG, shortCommand(),
                    MpdResponseException(line, commandName, 5),
                )
                return
            }
            val leftPart = lineSplitter.getPart(0)
            val rightPart = lineSplitter.getPart(1)
            // The key is compared case-sensitively with MpdTag.name, unlike TagList, which
            // lowercases incoming keys.
            if ((leftPart != mListTag.name) || rightPart.isEmpty()) {
                return
            }
            resultsConsumer?.onItem(rightPart)
        }

        override fun addFilter(filter: Filter2) {
            mTagFilters.and(filter)
        }
    }

    @CommandTraits(name = "moveid", trait = Trait.Optional)
    class MoveId(trackId: Int, position: Int) :
        Command("moveid " + trackId + " " + position)

    /**
     * With playMoved, the move and a play of the target position go in one command list. E.g.
     * Move(3, 5, 0, true) sends move 3:5 0 and then play 0 inside the list; with false only move
     * 3:5 0 is sent.
     */
    @CommandTraits(name = "move", trait = Trait.Optional)
    class Move(
        fromBeginPosition: Int, fromEndPosition: Int, toPosition: Int, playMoved: Boolean
    ) : Command(
        (if (playMoved)
            ("command_list_begin\n" + buildMoveCommand(fromBeginPosition, fromEndPosition, toPosition) + "\n"
                + "play " + toPosition + "\n"
                + "command_list_end")
        else
            buildMoveCommand(
                fromBeginPosition,
                fromEndPosition,
                toPosition
            )),
    ) {
        companion object {
            /**
             * E.g. buildMoveCommand(3, 5, 0) gives move 3:5 0; both range ends are written as
             * given.
             */
            fun buildMoveCommand(fromBegin: Int, fromEndOrNeg: Int, to: Int): String {
                return "move " + fromBegin + ":" + fromEndOrNeg + " " + to
            }
        }
    }


    /**
     * One partition as listed by listpartitions, with its raw key/value properties.
     * ListPartitionsOutputs adds the outputs found in that partition.
     */
    class PartitionInfo(val name: String) {
        private val mProperties: MutableMap<String, String> = ArrayMap()

        val outputs: ArrayList<ListOutputs.Output>

        init {
            outputs = ArrayList()
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        fun setProperty(key: String, value: String) {
            mProperties[key] = value
        }

        val isDefault: Boolean
            get() = name == "default"

        override fun toString(): String {
            return "PartitionInfo {" +
                "\nmName = '" + name +
                "'\nmProperties = " + mProperties +
                "\nmOutputs = " + outputs +
                "\n}"
        }


        /**
         * ImmutableList.copyOf() takes a snapshot, so outputs added later do not show up in it.
         */
        val outputsCopy: ImmutableList<ListOutputs.Output>
            get() = ImmutableList.copyOf(outputs)

        fun name2(): String {
            return name
        }
    }

    /**
     * Each outputid line starts a new Output, and the lines of that block, the outputid line
     * included, are applied to it by reflection.
     */
    @CommandTraits(name = "outputs", trait = Trait.Optional)
    class ListOutputs : Command("outputs") {
        private var mCurrentOutput: Output? = null
        val outputs: MutableList<Output>

        init {
            outputs = ArrayList()
        }

        public override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            val partCount = lineSplitter.partCount
            if (partCount != 2) {
                throw MpdResponseException(line, commandName, 5)
            }

            try {
                val field_name = lineSplitter.getPart(0)
                val field_value = lineSplitter.getPart(1)

                // "outputid" starts the next output
                if (field_name == "outputid") {
                    // An output is only stored when the next "outputid" starts, so the last one is
                    // still pending when the lines run out. notifyFinished stores it.
                    if ((mCurrentOutput != null)) {
                        outputs.add(mCurrentOutput!!)
                    }
                    mCurrentOutput = Output()
                }

                // Lines before the first outputid have no current output and are dropped.
                if (mCurrentOutput != null) {
                    applyKeyValue(field_name, field_value, mCurrentOutput!!)
                }
            } catch (e: NoSuchFieldException) {
                // Unknown key: ignored
            } catch (e: Exception) {
                throw MpdResponseException(
                    lineSplitter.getPart(0), line, commandName, e
                )
            }
        }

        override fun notifyFinished() {
            if ((mCurrentOutput != null)) {
                outputs.add(mCurrentOutput!!)
                mCurrentOutput = null
            }
            super.notifyFinished()
        }

        /**
         * Field names mirror the reply keys so applyKeyValue() can set them. attribute is a String
         * field, so repeated attribute lines are joined with " - " into one value.
         */
        @Suppress("unused")
        class Output {
            @JvmField
            var outputid: Int = 0

            @JvmField
            var outputname: String = ""

            @JvmField
            var plugin: String = ""

            @JvmField
            var outputenabled: Int = 1

            @JvmField
            var attribute: String = ""

            override fun toString(): String {
                return "Output {" +
                    " outputid = " + outputid +
                    ", outputname = '" + outputname + '\'' +
                    ", outputenabled = " + outputenabled +
                    ", attribute = " + attribute +
                    " }"
            }

            companion object {
                const val DUMMY_OUTPUT: String = "dummy"
            }
        }
    }

    /**
     * Asks for the queue entries from beginPosition up to end as one range; e.g. (0, 50) sends
     * playlistinfo 0:50. beginPosition is kept for the caller.
     */
    @CommandTraits(name = "playlistinfo", trait = Trait.Required)
    class PlayQueue : Tracks {
        val beginPosition: Int

        constructor(beginPosition: Int, end: Int) : super(
            "playlistinfo " + beginPosition + ":" + end
        ) {
            this.beginPosition = beginPosition
        }
    }

    /**
     * commands lists the commands the connection may use and notcommands the ones it may not; the
     * value of each command line is collected, and other keys are logged.
     */
    @CommandTraits(name = "commands", trait = Trait.Required)
    class ListCommands(commands: Boolean) : Command((if (commands) "commands" else "notcommands")) {
        private val Commands: MutableList<String>

        init {
            Commands = ArrayList()
        }

        public override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if ((lineSplitter.partCount != 2)) {
                throw MpdResponseException(line, commandName, 5)
            }
            val leftPart = lineSplitter.getPart(0)
            val rightPart = lineSplitter.getPart(1)
            if (TextUtils.equals(leftPart, "command")) {
                Commands.add(rightPart)
            } else {
                Log.e(
                    TAG,
                    "Expected 'command', found " + leftPart + ", in command: " + this@ListCommands
                )
            }
        }

        val commands: MutableList<String>
            get() = Commands
    }

    /**
     * Visits every given partition in turn to read its outputs, then switches back to the current
     * partition. It uses command_list_ok_begin, so each sub-command's reply ends with a list_OK
     * line that acceptLine() uses to keep track of where it is.
     */
    @CommandTraits(name = "listpartitionsoutputs", trait = Trait.NotCommand)
    class ListPartitionsOutputs(currentPartition: String, partitions: List<PartitionInfo>) :
        Command("<prepare>") {
        private var mCurrentPartitionsIndex = 0
        private var mListOutputsCommand: ListOutputs? = null
        private val mCurrentPartitionName: String
        private val partitions: List<PartitionInfo>
        /**
         * True while the next list_OK ends a partition command, false while it ends an outputs
         * command; it flips on each list_OK.
         */
        private var mPartitionResponse: Boolean

        init {
            mCurrentPartitionName = currentPartition

            // Copy the caller's list
            val partitionsList: MutableList<PartitionInfo> = ArrayList()
            partitionsList.addAll(partitions)
            this.partitions = partitionsList
            mPartitionResponse = true
            cancellationMode = CancellationMode.HARD
        }

        public override fun acceptLine(line: String) {
            // E.g. partitions A and B: list_OK for partition A opens a ListOutputs, output lines
            // fill it, list_OK for outputs copies them into A, and B goes the same way. The final
            // switch back to the current partition produces one more list_OK, which opens a
            // ListOutputs that receives nothing.
            if (line == "list_OK") {
                // Responses alternate between a "partition" and an "outputs" command
                if (mPartitionResponse) {
                    mListOutputsCommand = ListOutputs()
                } else {
                    if ((mListOutputsCommand != null)) {
                        mListOutputsCommand!!.notifyFinished()
                        // notifyFinished flushes the last pending Output into the outputs list
                        // before the copy. The index advances once per outputs response, in the
                        // same order as the partitions list.
                        partitions[mCurrentPartitionsIndex++].outputs.addAll(mListOutputsCommand!!.outputs)
                    }
                }
                mPartitionResponse = !mPartitionResponse
            } else {
                // Lines between list_OK markers go to the nested ListOutputs; there is none before
                // the first list_OK, so such lines are dropped.
                if (mListOutputsCommand != null) {
                    mListOutputsCommand!!.acceptLine(line)
                }
            }
        }

        override fun notifyFinished() {
            // Drops the nested parser; outputs already copied into the partitions stay where they
            // are.
            mListOutputsCommand = null
            super.notifyFinished()
        }

        /**
         * E.g. partitions [default, p2] with current p2 give partition default, outputs, partition
         * p2, outputs, partition p2, each on its own line inside the list. Names are escaped here
         * but written without quotes.
         */
        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder("command_list_ok_begin\n")
            for (info in partitions) {
                sb.append("partition ").append(escape(info.name2())).append("\n")
                    .append("outputs\n")
            }
            return sb.append("partition ").append(escape(mCurrentPartitionName))
                .append("\n" + "command_list_end").toString()
        }

        /**
         * NOT the current partition.
         */
        fun getPartitions(): List<PartitionInfo> {
            return partitions
        }
    }

    @CommandTraits(name = "newpartition", trait = Trait.Optional)
    class NewPartition(partitionName: String) :
        Command(("newpartition \"" + escape(partitionName)) + "\"") {

        companion object {
            /**
             * Matches a single character from letters, digits, underscore and dash, not a whole
             * name.
             */
            val ValidPartitionName: Regex = "[a-zA-Z_0-9\\-]".toRegex()
        }
    }

    /**
     * Each partition line starts a new PartitionInfo. That line and the ones after it are all
     * stored as properties, so the name also appears under the key partition.
     */
    @CommandTraits(name = "listpartitions", trait = Trait.Optional)
    class ListPartitions : Command("listpartitions") {
        private var mCurrentPartition: PartitionInfo? = null
        val partitions: MutableList<PartitionInfo>

        init {
            partitions = ArrayList()
        }

        public override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if ((lineSplitter.partCount != 2)) {
                throw MpdResponseException(line, commandName, 5)
            }

            val leftPart = lineSplitter.getPart(0)
            val rightPart = lineSplitter.getPart(1)

            if (leftPart == "partition") {
                if ((mCurrentPartition != null)) {
                    partitions.add(mCurrentPartition!!)
                }
                mCurrentPartition = PartitionInfo(rightPart)
            }

            // A property line before the first partition line fails the reply.
            if (mCurrentPartition == null) {
                throw MpdResponseException(line, commandName, 7)
            }

            mCurrentPartition!!.setProperty(leftPart, rightPart)
        }

        override fun notifyFinished() {
            if ((mCurrentPartition != null)) {
                partitions.add(mCurrentPartition!!)
                mCurrentPartition = null
            }
            super.notifyFinished()
        }
    }

    @CommandTraits(name = "moveoutput", trait = Trait.Optional)
    class MoveOutput constructor(
        private val mCurrentPartition: String,
        private val mTargetPartition: String,
        private val mOutputName: String
    ) :
        Command("<prepare>") {
        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            // When source and target partition are the same, moveoutput is sent bare without
            // switching.
            if (mCurrentPartition == mTargetPartition) {
                return "moveoutput \"" + escape(mOutputName) + "\""
            }

            // Switch to the target partition, move the output there, then switch back
            val p2_enc = escape(mTargetPartition)
            val outputNameEnc = escape(mOutputName)
            val p1_enc = escape(mCurrentPartition)
            return ("command_list_begin\n" +
                "partition \"" + p2_enc + "\"\n" +
                "moveoutput \"" + outputNameEnc + "\"\n" +
                "partition \"" + p1_enc + "\"\n" +
                "command_list_end")
        }
    }

    /**
     * longForm sends listplaylistinfo, which carries tags for each track; otherwise listplaylist
     * is sent. At most maxTracks tracks are kept, and 0 or less keeps all.
     */
    @CommandTraits(name = "listplaylist", trait = Trait.Required)
    class ListPlaylist(private val name: String, longForm: Boolean, maxTracks: Int) :
        Tracks(
            ((if (longForm)
                ("listplaylistinfo \"")
            else ("listplaylist \"")) +
                escape(name) + "\"")
        ) {
        init {
            mResultsLimit = maxTracks
        }
    }
    /**
     * Always sends pause 1; this class has no resume form.
     */
    @CommandTraits(name = "pause", trait = Trait.Optional)
    class Pause : Command("pause 1")

    @CommandTraits(name = "next", trait = Trait.Optional)
    class Next : Command("next")

    @CommandTraits(name = "playid", trait = Trait.Optional)
    class PlayId(id: Int) : Command((("playid " + id)))

    @CommandTraits(name = "play", trait = Trait.Optional)
    class Play : Command {
        constructor() : super("play")

        /**
         * @param pos play track at this zero-based index
         */
        constructor(pos: Int) : super(("play " + pos))
    }

    /**
     * Quoted and escaped, so quotes or backslashes in the password reach the server as part of the
     * argument.
     */
    @CommandTraits(name = "password", trait = Trait.Required)
    class Password(password: String) :
        Command(("password \"" + escape(password) + "\""))

    @CommandTraits(name = "ping", trait = Trait.Required)
    class Ping : Command("ping")

    /**
     * Loads a stored playlist into the queue with the same clearing, player options and insertion
     * handling as AddToQueue; a command list is used when replacing or when insertion commands
     * follow.
     */
    @CommandTraits(name = "load", trait = Trait.Optional)
    class PlaylistAddToQueue(
        private val mReplace: Boolean,
        insertionPosition: Int,
        queueLength: Int,
        playInsertion: Boolean,
        private val mPlaylistName: String,
        playerOptions: PlayerOptions?
    ) : Command(), InsertionCommand {
        private val mPlayerOptions: PlayerOptions =
            if (playerOptions != null) PlayerOptions(playerOptions) else PlayerOptions.DEFAULT
        private val mInsertionInfo: PendingPlaybackChanges

        init {
            val insertionInfoStartPosition = if (mReplace) 0 else insertionPosition
            val insertionInfoSongsInputCount = if (mReplace) 0 else queueLength
            val insertionInfoPlayInsertion = playInsertion || mReplace
            mInsertionInfo = PendingPlaybackChanges(
                        insertionInfoStartPosition,
                insertionInfoSongsInputCount,
                insertionInfoPlayInsertion,
                mPlayerOptions.shuffle
            )
        }

        @Throws(MpdResponseException::class)
        override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) {
                throw MpdResponseException(line, commandName, 5)
            }
            val key = lineSplitter.getPart(0)
            val value = lineSplitter.getPart(1)
            when {
                TextUtils.equals(key, "playlistlength") -> {
                    try {
                        mInsertionInfo.lastPosition = value.toInt()
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to parse songs count in response: $line")
                    }
                }
            }
        }

        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            val canOpenEnd = protocol.supportsFeature(ProtocolFeature.open_ended_move)
            // Unlike FindAdd, player options alone do not switch to a command list here.
            val commandList =
                mReplace || mInsertionInfo.hasPendingChanges()
            val sb = StringBuilder(768)
            if (commandList) {
                sb.append("command_list_begin").append('\n')
            }
            if (mReplace) {
                sb.append("clear").append('\n')
            }
            sb.append("load \"").append(escape(mPlaylistName)).append('"')
            mPlayerOptions.appendTo(sb, protocol)
            mInsertionInfo.appendCommands(sb, canOpenEnd)
            // Same trailing-newline rule as AddToQueue: kept before command_list_end and dropped
            // for a bare command.
            val endsLineBreak = sb[sb.length - 1] == '\n'
            if (commandList) {
                if (!endsLineBreak) sb.append('\n')
                sb.append("command_list_end")
            } else if (endsLineBreak) {
                sb.deleteCharAt(sb.length - 1)
            }
            return sb.toString()
        }

        override fun getInsertionInfo(): PendingPlaybackChanges {
            return mInsertionInfo
        }
    }

    @CommandTraits(name = "playlistclear", trait = Trait.Optional)
    class PlaylistClear(name: String) : Command("playlistclear \"" + escape(name) + "\"")

    @CommandTraits(name = "rm", trait = Trait.Optional)
    class PlaylistDelete(name: String) : Command("rm \"" + escape(name) + "\"")

    /**
     * Looks in the queue for tracks whose tag exactly equals the value; the reply is parsed as
     * tracks.
     */
    @CommandTraits(name = "playlistfind", trait = Trait.Required)
    class PlaylistFind(private val mMpdTag: MpdTag, private val mTagValue: String) : Tracks() {
        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            return "playlistfind " + ServerUtils.tagName(mMpdTag) + " \"" + escape(mTagValue) + "\""
        }
    }

    /**
     * One stored playlist from listplaylists. playlist and Last_Modified are set by reflection
     * from the reply keys, and parseLastModified() turns the text into a Date.
     */
    class PlaylistInfo {
        @JvmField
        var Last_Modified = ""
        private var mLastModDate: Date? = null
        @JvmField
        var mIsStoredPlaylist = true
        @JvmField
        var playlist = ""

        /**
         * Falls back to the raw Last_Modified text when it did not parse, was never parsed, or the
         * format returned null.
         */
        fun formatLastModified(format: DateFormat): String {
            val date = mLastModDate
            if (date != null) {
                val formatted = format.format(date)
                if (formatted != null) {
                    return formatted
                }
            }
            return Last_Modified
        }

        fun parseLastModified() {
            mLastModDate = parseDate(Last_Modified)
        }

        fun setLastModified(modDate: String) {
            Last_Modified = modDate
            mLastModDate = parseDate(modDate)
        }

        override fun toString(): String {
            return "PlaylistInfo {" +
                "playlist = '" + playlist + "', " +
                "Last_Modified = '" + Last_Modified + "'}"
        }
    }

    /**
     * songs and playtime stay at Unknown (-1) when the reply leaves them out; other keys are
     * ignored.
     */
    @CommandTraits(name = "playlistlength", trait = Trait.Optional)
    class PlaylistLength(playlistName: String) :
        Command("playlistlength \"" + escape(playlistName) + "\"") {
        class Data {
            @JvmField
            var songs = Unknown
            @JvmField
            var playtime = Unknown
        }

        private val data = Data()

        @Throws(MpdResponseException::class)
        override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) {
                throw MpdResponseException(line, commandName, 5)
            }
            try {
                val key = lineSplitter.getPart(0)
                val value = lineSplitter.getPart(1)
                applyKeyValue(key, value, data)
            } catch (e: NoSuchFieldException) {
                // keys without a matching field are ignored
            } catch (e: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), line, commandName, e)
            }
        }

        fun getData(): Data {
            return data
        }

        companion object {
            val Unknown: Int = -1
        }
    }

    @CommandTraits(name = "rename", trait = Trait.Optional)
    class PlaylistRename(name: String, newName: String) : Command(
        "rename \"" + escape(name) + "\" \"" + escape(newName) + "\"")

    /**
     * Several terms become one filter requiring all of them when the server supports filter
     * expressions; otherwise only the first term is sent. E.g. terms [love, song] on a title tag
     * give two contains conditions joined with and().
     */
    @CommandTraits(name = "playlistsearch", trait = Trait.Required)
    class PlaylistSearch(mpdTag: MpdTag, searchTerms: Array<String>) : Tracks("<prepare>") {
        private val mMpdTag: MpdTag = mpdTag
        private val mTokens: Array<String> = searchTerms

        init {
            // Rejects, at construction, an empty term list or an empty first term; later terms are
            // not checked.
            require(!(mTokens.isEmpty() || mTokens[0].isEmpty())) { "PlaylistSearch command must have at least one non-empty search term" }
        }

        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            return if (mTokens.size > 1 && protocol.supportsFeature(ProtocolFeature.filter_v2_expression)) {
                val filter = Filter2.contains(mMpdTag, mTokens[0])
                for (index in 1 until mTokens.size) {
                    filter.and(Filter2.contains(mMpdTag, mTokens[index]))
                }
                StringBuilder().apply {
                    append("playlistsearch ")
                    filter.appendTo(this, protocol)
                }.toString()
            } else {
                "playlistsearch " + ServerUtils.tagName(mMpdTag) + " \"" + escape(mTokens[0]) + "\""
            }
        }
    }

    /**
     * Each playlist line starts a PlaylistInfo. A finished entry gets its date parsed, is stored
     * in the list and is passed to the consumer.
     */
    @CommandTraits(name = "listplaylists", trait = Trait.Optional)
    class Playlists : Command {
        private val playlists: MutableList<PlaylistInfo> = ArrayList(6)
        private var mCurPlaylist: PlaylistInfo? = null

        constructor() : super("listplaylists")

        constructor(consumer: ResultsConsumer?) : super("listplaylists", consumer)

        @Throws(MpdResponseException::class)
        override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) {
                throw MpdResponseException(line, commandName, 5)
            }
            val key = lineSplitter.getPart(0)
            val value = lineSplitter.getPart(1)
            try {
                if ("playlist" == key) {
                    mCurPlaylist?.let {
                        it.parseLastModified()
                        playlists.add(it)
                        resultsConsumer?.onItem(it)
                        mCurPlaylist = null
                    }
                    mCurPlaylist = PlaylistInfo()
                }
                // The playlist line itself is applied to the new entry too, which sets its name; a
                // key before the first playlist line is only logged.
                mCurPlaylist?.let { applyKeyValue(key, value, it) } ?: Log.w(
                    TAG,
                    "no current playlist - $key"
                )
            } catch (e: NoSuchFieldException) {
                // keys without a matching field are ignored
            } catch (e: Exception) {
                // Logged before rethrowing; a NoSuchFieldException for keys without a field was
                // ignored just above.
                Log.e(TAG, "list playlists parse response failed", e)
                throw MpdResponseException(key, line, commandName, e)
            }
        }

        /**
         * Errors while flushing the last entry are only logged, so consumers still receive
         * onFinish().
         */
        override fun notifyFinished() {
            try {
                mCurPlaylist?.let {
                    it.parseLastModified()
                    playlists.add(it)
                    resultsConsumer?.onItem(it)
                    mCurPlaylist = null
                }
            } catch (e: Exception) {
                Log.e(
                    TAG, "list playlists end response failed", e
                )
            }
            super.notifyFinished()
        }

        fun getPlaylists(): List<PlaylistInfo> {
            return playlists
        }
    }

    /**
     * The rm commands are always wrapped in a list, even for one name; an empty list sends only
     * the list header and trailer.
     */
    @CommandTraits(name = "rm", trait = Trait.Optional)
    class PlaylistsDelete(private val playlists: List<String>) : Command() {
        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            val builder = StringBuilder("command_list_begin").append('\n')
            for (playlist in playlists) {
                builder.append("rm \"").append(escape(playlist)).append("\"\n")
            }
            return builder.append("command_list_end").toString()
        }
    }

    @CommandTraits(name = "previous", trait = Trait.Optional)
    class Previous() : Command("previous")

    @CommandTraits(name = "clear", trait = Trait.Optional)
    class QueueClear() : Command("clear")

    /**
     * With playlist_save_mode support, create is sent explicitly; otherwise plain save is sent.
     */
    @CommandTraits(name = "save", trait = Trait.Optional)
    class QueueSave(private val mPlaylistName: String) : Command("<prepare>") {
        enum class SaveMode(private val mStringResId: Int) : LabelProvider {
            APPEND(R.string.queue_save_append), REPLACE(R.string.queue_save_replace), CREATE(R.string.queue_save_create);

            override fun label(context: Context): String {
                return context.getString(mStringResId)
            }
        }

        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            return "save \"" + escape(mPlaylistName) + "\"" +
                if (protocol.supportsFeature(ProtocolFeature.playlist_save_mode)) " create" else ""
        }
    }

    /**
     * CREATE sends plain save. APPEND needs playlist_save_mode and without it sends plain save
     * after a warning. REPLACE without it deletes the playlist and saves again in one command
     * list.
     */
    @CommandTraits(name = "QueueSaveExisting", trait = Trait.NotCommand)
    class QueueSaveExisting(private val mPlaylistName: String, private val mSaveMode: QueueSave.SaveMode) :
        Command("<prepare>") {
        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            val escapedPlaylistName = escape(mPlaylistName)
            var command = "save \"" + escapedPlaylistName + "\""
            when (mSaveMode) {
                QueueSave.SaveMode.CREATE -> {}
                QueueSave.SaveMode.APPEND -> if (protocol.supportsFeature(ProtocolFeature.playlist_save_mode)) {
                    command = command + " append"
                } else {
                    Log.w(TAG, "Append not supported before mpd v0.24")
                }
                QueueSave.SaveMode.REPLACE -> if (protocol.supportsFeature(ProtocolFeature.playlist_save_mode)) {
                    command = command + " replace"
                } else {
                    command =
                        "command_list_begin" + '\n' + "rm \"" + escapedPlaylistName + "\"" + '\n' + command + '\n' + "command_list_end"
                }
            }
            return command
        }
    }

    @CommandTraits(name = "random", trait = Trait.Optional)
    class Random(random: Boolean) : Command("random " + if (random) "1" else "0")

    /**
     * Same chunked reading as AlbumArt, using readpicture; outSize is the offset of the next
     * chunk.
     */
    @CommandTraits(name = "readpicture", trait = Trait.Optional)
    class ReadPicture(path: String, os: OutputStream) : AlbumArtBase(
        path, os) {
        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            return "readpicture \"" + escape(path) + "\" " + outSize
        }
    }

    @CommandTraits(name = "repeat", trait = Trait.Optional)
    class Repeat(repeat: Boolean) : Command("repeat " + if (repeat) "1" else "0")
    /**
     * The reply key replay_gain_mode matches the private field name, so applyKeyValue() sets it
     * from the enum names ignoring case; other keys are ignored.
     */
    @CommandTraits(name = "replay_gain_status", trait = Trait.Optional)
    class ReplayGainStatus() : Command("replay_gain_status") {
        private var replay_gain_mode: ReplayGainMode = ReplayGainMode.off

        @Throws(MpdResponseException::class)
        override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) {
                throw MpdResponseException(line, commandName, 5)
            }
            try {
                val key = lineSplitter.getPart(0)
                val value = lineSplitter.getPart(1)
                applyKeyValue(key, value, this)
            } catch (e: NoSuchFieldException) {
                // keys without a matching field are ignored
            } catch (e: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), line, commandName, e)
            }
        }

        fun getReplayGainMode(): ReplayGainMode {
            return replay_gain_mode
        }
    }
    @CommandTraits(name = "rescan", trait = Trait.Optional)
    class Rescan : DbUpdate {
        constructor() : super("rescan")
        constructor(path: String) : super("rescan", path)
    }
    @CommandTraits(name = "search", trait = Trait.Optional)
    class Search(mpdTag: MpdTag, searchTerms: Array<String>) : Tracks("<prepare>"), Filterable {
        private val mMpdTag: MpdTag = mpdTag
        private val mTokens: Array<String> = searchTerms

        init {
            require(!(mTokens.isEmpty() || mTokens[0].isEmpty())) { "Search command must have at least one non-empty search term" }
        }

        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            val tokens = mTokens
            val tag = mMpdTag
            return if (tokens.size > 1 && protocol.supportsFeature(ProtocolFeature.filter_contains_operator)) {
                val filter = Filter2.contains(tag, tokens[0])
                for (index in 1 until tokens.size) {
                    filter.and(Filter2.contains(tag, tokens[index]))
                }
                StringBuilder("search ").apply {
                    filter.appendTo(this, protocol)
                }.toString()
            } else {
                "search " + ServerUtils.tagName(tag) + " \"" + escape(tokens[0]) + "\""
            }
        }

        /**
         * Filters are not supported here: the call is logged with a stack trace and the filter is
         * dropped.
         */
        override fun addFilter(other: Filter2) {
            Log.e(TAG, "andFilter not implemented in Command.Search", Throwable())
        }
    }

    /**
     * A relative seek gets an explicit plus sign for values of 0 or more, and a negative value
     * already carries its minus. E.g. relative(10f) sends seekcur +10.0 when fractions are
     * supported and relative(-5f) sends seekcur -5.0.
     */
    @CommandTraits(name = "seekcur", trait = Trait.Optional)
    class SeekCurrent private constructor(private val mSeconds: Float, private val mRelative: Boolean) :
        Command("<prepare>") {
        companion object {
            /**
              * @param seconds How much to advance (relative) or the position to advance to (absolute).
              * */
            fun relative(seconds: Float): SeekCurrent {
                return SeekCurrent(seconds, true)
            }

            /**
              * @param seconds How much to advance (relative) or the position to advance to (absolute).
              * */
            fun absolute(seconds: Float): SeekCurrent {
                return SeekCurrent(seconds, false)
            }
        }

        override fun getPreparedCommand2(protocol: ServerCapabilities): String {
            val secondsStr: String =
                if (protocol.supportsFeature(ProtocolFeature.seek_with_fractions)) mSeconds.toString()
                else UiUtils.roundFloatToInt(mSeconds).toString()
            return "seekcur " + (if (mRelative && mSeconds >= 0) "+" else "") + secondsStr
        }
    }

    // @formatter:off
    @CommandTraits(name = "partition", trait = Command.Trait.Optional)
    class SwitchToPartition(partitionName: String) : Command(
        "partition \"" + escape(partitionName) + "\""
    )

    /**
     * The priority is clamped to 0..255 and written before the id; e.g. (12, 300) sends prioid 255
     * 12.
     */
    @CommandTraits(name = "prioid", trait = Command.Trait.Optional)
    class SetPriority(trackId: Int, priority: Int) : Command(
        "prioid " + priority.coerceIn(MIN_PRIORITY, MAX_PRIORITY) + " " + trackId
    ) {
        companion object {
            const val MIN_PRIORITY = 0
            const val MAX_PRIORITY = 255
        }
    }
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "replay_gain_mode", trait = Command.Trait.Optional)
    class SetReplayGain(mode: ReplayGainMode) : Command("replay_gain_mode " + mode.name)
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "seekid", trait = Command.Trait.Optional)
    class SeekId(songId: Int, seconds: Float, mpdProtocol: ServerCapabilities) :
        Command("seekid " + songId + " " +
                if (mpdProtocol.supportsFeature(ProtocolFeature.seek_with_fractions)) {
                    /**
                     * Kept as a float string when fractional seeking is supported; otherwise
                     * rounded to the nearest integer, e.g. 12.6 becomes 13.
                     */
                    seconds.toString()
                } else {
                    seconds.roundToInt().toString()
                })
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "sticker", trait = Command.Trait.Optional)
    object Sticker : Command() {
        // Same sticker name as the literal used by BookmarkSet, BookmarkDelete, BookmarksLoad and
        // BookmarkSticker.
        const val BOOKMARK_STICKER_NAME = "mafa.bookmark"
        // Equal to the time a BookmarkSticker holds before a value is parsed.
        const val BOOKMARK_NOT_SET = -1

    }
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "stop", trait = Command.Trait.Optional)
    class Stop : Command("stop")
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "shuffle", trait = Command.Trait.Optional)
    class Shuffle : Command {
        constructor () : super("shuffle")

        /**
         * Without arguments the whole queue is shuffled; this form sends a range, e.g. (2, 10)
         * gives shuffle 2:10.
         */
        constructor (beginPosition: Int, endPosition: Int)
                : super(String.format(Locale.ENGLISH, "shuffle %d:%d", beginPosition, endPosition))
    }
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "single", trait = Command.Trait.Optional)
    class Single(single: Boolean, oneshot: Boolean) : Command(
        "single " + if (single) if (oneshot) "oneshot" else "1" else "0"
    )
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "stats", trait = Command.Trait.Required)
    class Stats : Command("stats") {

        /**
         * Field names follow the stats reply keys so applyKeyValue() can fill them; equals() and
         * hashCode() cover every field.
         */
        class Data() {
            @JvmField
            var artists: Int = 0
            @JvmField
            var albums: Int = 0
            @JvmField
            var songs: Int = 0
            @JvmField
            var uptime: Int = 0
            @JvmField
            var playtime: Int = 0
            @JvmField
            var db_playtime: Int = 0
            @JvmField
            var db_update: Long = 0

            constructor (stats: Data) : this() {
                copyFrom(stats)
            }

            fun copyFrom(d: Data) {
                artists = d.artists
                albums = d.albums
                songs = d.songs
                uptime = d.uptime
                playtime = d.playtime
                db_playtime = d.db_playtime
                db_update = d.db_update
            }

            override
            fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other == null) {
                    return false
                }
                if (other !is Data) {
                    return false
                }
                if (albums != other.albums) {
                    return false
                }
                if (artists != other.artists) {
                    return false
                }
                if (db_playtime != other.db_playtime) {
                    return false
                }
                if (db_update != other.db_update) {
                    return false
                }
                if (playtime != other.playtime) {
                    return false
                }
                if (songs != other.songs) {
                    return false
                }
                return uptime == other.uptime
            }

            override
            fun hashCode(): Int {
                val prime = 31
                var result = 1
                result = prime * result + albums
                result = prime * result + artists
                result = prime * result + db_playtime
                // Folds the 64-bit db_update into an Int by XOR of its two halves.
                result = prime * result + (db_update xor (db_update ushr 32)).toInt()
                result = prime * result + playtime
                result = prime * result + songs
                result = prime * result + uptime
                return result
            }

            override
            fun toString(): String {
                return "Data{artists=" + artists + ", albums=" + albums + ", songs=" + songs +
                        ", uptime=" + uptime + ", playtime=" + playtime +
                        ", db_playtime=" + db_playtime + ", db_update=" + db_update + "}"
            }
        }

        @JvmField
        val mData = Data()

        @Throws(MpdResponseException::class)
        override
        fun acceptLine(
                line: String
        ) {
            lineSplitter.parse2(line)
            if (lineSplitter.partCount != 2) {
                throw MpdResponseException(line, commandName, 5)
            }
            try {
                applyKeyValue(lineSplitter.getPart(0), lineSplitter.getPart(1), mData)
            } catch (e: NoSuchFieldException) {
                // Fields unknown to Data are ignored
            } catch (e: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), line, commandName, e)
            }
        }

        override
        fun toString(): String {
            return "Stats { mData = " + mData + "}"
        }
    }
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "status", trait = Command.Trait.Required)
    class Status : Command("status") {

        /**
         * Filled in place as each status line arrives; notifySuccess() stamps updateTime and
         * notifyFinished() derives mElapsed and mDuration from time.
         */
        @JvmField
        val mData = Data()

        @Throws(MpdResponseException::class)
        override
        fun acceptLine(
                line: String
        ) {
            lineSplitter.parse2(line)
            try {
                // A key/value line goes straight into Data. A line with a key but no value is
                // accepted only for lastloadedplaylist, which is cleared; any other such line is
                // logged.
                if (lineSplitter.partCount == 2) {
                    applyKeyValue(lineSplitter.getPart(0), lineSplitter.getPart(1), mData)
                    return
                }
                // A line with no colon gives zero parts and fails the reply.
                if (lineSplitter.partCount != 1) {
                    throw MpdResponseException(line, commandName, 5)
                }
                if (lineSplitter.getPart(0).equals("lastloadedplaylist")) {
                    mData.lastloadedplaylist = ""
                    return
                }
                Log.w(
                    TAG,
                    String.format(
                        Locale.ENGLISH,
                        "Field without value \"%s\" in response to command " +
                                "\"%s\"",
                        lineSplitter.getPart(0),
                        command
                    )
                )
            } catch (e: NoSuchFieldException) {
                // Fields unknown to Data are ignored
            } catch (e: Exception) {
                throw MpdResponseException(lineSplitter.getPart(0), line, commandName, e)
            }
        }

        override
        fun notifySuccess() {
            // Records, in wall-clock milliseconds, when the reply started to be read.
            mData.updateTime = System.currentTimeMillis()
            super.notifySuccess()
        }

        override
        fun notifyFinished() {
            // Splits time into mElapsed and mDuration before consumers learn that the reply has
            // ended.
            mData.parseTime()
            super.notifyFinished()
        }

        override
        fun toString(): String {
            return "Status { mData = " + mData + "}"
        }

        override
        fun reset(): Command {
            throw NullPointerException()
        }

        /**
         * The no-argument constructor calls reset(), so a new Data holds reset()'s values rather
         * than the field initializers: single, consume and partition are empty, and elapsed and
         * duration are 0.
         */
        class Data {
            @JvmField
            var error: String = ""
            @JvmField
            var volume: Int = -1
            @JvmField
            var repeat: Int = 0
            @JvmField
            var random: Int = 0
            @JvmField
            var single: String = SINGLE_OFF
            @JvmField
            var consume: String = "0"
            @JvmField
            var partition: String = "default"
            @JvmField
            var playlist: Int = 0
            @JvmField
            var playlistlength: Int = 0
            @JvmField
            var xfade: Int = 0
            @JvmField
            var mixrampdb: Float = 0.0f
            @JvmField
            var mixrampdelay: Float = 0.0f
            @JvmField
            var updating_db: Int = 0
            @JvmField
            var state: String = ""
            @JvmField
            var song: Int = -1
            @JvmField
            var songid: Int = -1
            @JvmField
            var time: String = ""
            @JvmField
            var elapsed: Float = -1f
            @JvmField
            var bitrate: Int = 0
            @JvmField
            var audio: String = ""
            @JvmField
            var nextsong: Int = -1
            @JvmField
            var nextsongid: Int = -1
            @JvmField
            var duration: Float = -1f
            @JvmField
            var lastloadedplaylist: String = ""
            @JvmField
            var updateTime: Long = 0
            /**
             * -1 until parseTime() finds a usable time field; timeDuration and timeElapsed report
             * -1 as 0.
             */
            @JvmField
            var mDuration: Int = -1
            @JvmField
            var mElapsed: Int = -1

            constructor() {
                reset()
            }

            /**
             * Copies every field, including the parsed mElapsed and mDuration and updateTime.
             */
            constructor(data: Data) {
                error = data.error
                volume = data.volume
                repeat = data.repeat
                random = data.random
                single = data.single
                consume = data.consume
                partition = data.partition
                playlist = data.playlist
                playlistlength = data.playlistlength
                xfade = data.xfade
                mixrampdb = data.mixrampdb
                mixrampdelay = data.mixrampdelay
                updating_db = data.updating_db
                state = data.state
                song = data.song
                songid = data.songid
                time = data.time
                bitrate = data.bitrate
                audio = data.audio
                nextsong = data.nextsong
                nextsongid = data.nextsongid
                elapsed = data.elapsed
                duration = data.duration
                lastloadedplaylist = data.lastloadedplaylist
                updateTime = data.updateTime
                mElapsed = data.mElapsed
                mDuration = data.mDuration
            }

            // Duration taken from the "time" field, 0 if unknown
            val timeDuration: Int
                get() = if (mDuration == -1) 0 else mDuration

            // Elapsed time taken from the "time" field, 0 if unknown
            val timeElapsed: Int
                get() = if (mElapsed == -1) 0 else mElapsed

            fun reset() {
                error = ""
                volume = -1
                repeat = 0
                random = 0
                single = ""
                consume = ""
                partition = ""
                playlist = 0
                playlistlength = 0
                xfade = 0
                mixrampdb = 0.0f
                mixrampdelay = 0.0f
                updating_db = 0
                state = ""
                song = -1
                songid = -1
                time = ""
                elapsed = 0.0f
                bitrate = 0
                audio = ""
                nextsong = -1
                nextsongid = -1
                duration = 0.0f
                lastloadedplaylist = ""
                updateTime = 0L
                mDuration = -1
                mElapsed = -1
            }

            // Splits "elapsed:duration" into mElapsed and mDuration
            fun parseTime() {
                // E.g. time 83:240 gives mElapsed 83 and mDuration 240. Text that does not split
                // into exactly two parts leaves both unchanged, and a part that is not an integer
                // leaves only its own field unchanged.
                if (time.length > 0) {
                    val parts = time.split(":".toRegex()).dropLastWhile{ it.isEmpty() }
                            .toTypedArray()
                    if (parts.size == 2) {
                        try {
                            this.mElapsed = parts[0].toInt()
                        } catch (e: NumberFormatException) {
                            Log.e(TAG, "Invalid time string from server " + time, e)
                        }
                        try {
                            this.mDuration = parts[1].toInt()
                        } catch (e: NumberFormatException) {
                            Log.e(TAG, "Invalid time string from server " + time, e)
                        }
                    }
                }
            }

            override
            fun toString(): String {
                return "Status.Data {error='" + error + "', volume=" + volume +
                        ", repeat=" + repeat + ", random=" + random +
                        ", single=" + single + ", consume=" + consume +
                        ", partition=" + partition + ", playlist=" + playlist +
                        ", playlistlength=" + playlistlength + ", xfade=" + xfade +
                        ", mixrampdb=" + mixrampdb + ", mixrampdelay=" + mixrampdelay +
                        ", updating_db=" + updating_db + ", state='" + state +
                        "', song=" + song + ", songid=" + songid +
                        ", time='" + time + "', elapsed=" + elapsed +
                        ", bitrate=" + bitrate + ", audio='" + audio +
                        "', nextsong=" + nextsong + ", nextsongid=" + nextsongid +
                        ", duration=" + duration + ", lastloadedplaylist=" + lastloadedplaylist +
                        ", mDuration=" + mDuration + ", mElapsed=" + mElapsed +
                        ", mUpdateTime=" + updateTime + "}"
            }

            companion object {
                const val SINGLE_ON = "1"
                const val SINGLE_OFF = "0"
                const val ONESHOT = "oneshot"
                const val STATE_PLAY = "play"
                const val STATE_PAUSE = "pause"
                const val STATE_STOP = "stop"
            }
        }
    }
    // @formatter:on

    //region Enabled/Disabled Outputs

    // @formatter:off
    @CommandTraits(name = "setOutputs", trait = Command.Trait.NotCommand)
    class SetOutputs : Command() {
        /**
         * Pairs of output id and wanted state; adding the same id twice sends both commands.
         */
        private val mOutputs = ArrayList<Pair<Int, Boolean>>(2)

        fun isEmpty2(): Boolean {
            return mOutputs.isEmpty()
        }

        fun addOutput(outputId: Int, enable: Boolean) {
            mOutputs.add(Pair(outputId, enable))
        }

        override
        fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder()
            // More than one output uses a command list with a newline after each command, one
            // output is sent bare, and none gives empty text.
            val useCommandList = mOutputs.size > 1
            if (useCommandList) {
                sb.append("command_list_begin\n")
            }
            // Sorted by id in place, so the sending order does not depend on the order of
            // addOutput() calls.
            Collections.sort(mOutputs) { lhs, rhs -> lhs.first.compareTo(rhs.first) }
            for (output in mOutputs) {
                sb.append(if (output.second) "enableoutput " else "disableoutput ").append(output.first)
                if (useCommandList) {
                    sb.append('\n')
                }
            }
            if (useCommandList) {
                sb.append("command_list_end")
            }
            return sb.toString()
        }

        companion object {
            const val DEFAULT_ID = 0
        }

    }
    // @formatter:on

    //endregion


    // @formatter:off
    @CommandTraits(name = "tagtypes", trait = Command.Trait.NotCommand)
    class SetTagTypes(
            mpdProtocol: ServerCapabilities,
            private val mTagTypesToSet: EnumSet<TagType>
    ) : TagTypesBase() {

        init {
            // Tag types the server does not support are removed from the set passed in, and that
            // same set is modified.
            mTagTypesToSet.retainAll(mpdProtocol.copySupportedTagTypes())
        }

        override
        fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            // Clears every tag type, enables the kept ones, then sends tagtypes again so
            // TagTypesBase collects the resulting list; with nothing kept, all tag types stay
            // disabled.
            val sb = StringBuilder("command_list_begin\ntagtypes clear\n")
            if (!mTagTypesToSet.isEmpty()) {
                sb.append("tagtypes enable")
                for (tagType in mTagTypesToSet) {
                    sb.append(' ').append(tagType.name)
                }
                sb.append('\n')
            }
            sb.append("tagtypes\ncommand_list_end")
            return sb.toString()
        }
    }
    // @formatter:on

    // @formatter:off
    enum class ReplayGainMode(private val mStringResId: Int) : LabelProvider {
        /**
         * The constant names are sent as they are by SetReplayGain and matched ignoring case by
         * ReplayGainStatus, so they must stay the protocol's mode words.
         */
        off(R.string.replay_gain_mode_off),

        track(R.string.replay_gain_mode_track),

        album(R.string.replay_gain_mode_album),

        auto(R.string.replay_gain_mode_auto);

        override
        fun label(context: Context): String {
            return context.getString(mStringResId)
        }
    }
    // @formatter:on

    @CommandTraits(name = "list", trait = Trait.Required)
    class TagList private constructor(
        val tag: MpdTag,
        private var mTagFilters: Filter2?,
        consumer: ResultsConsumer?
    ) : Command("<prepare>", consumer), Filterable {
        /**
         * Leaves the filter and the consumer null; addFilter() adds filters, and resultsConsumer
         * can be set later.
         */
        constructor(tag: MpdTag) : this(tag, null, null)
        private val mTagName: String = tag.name
        /**
         * Counts valid items flushed, whether or not they are delivered to the consumer.
         */
        var count = 0
            private set
        /**
         * When set through setCountOnly(), items are counted but not passed to the consumer.
         */
        private var mCountOnly = false
        private var mGroupTagFirst = false
        private val mGroupTags = ArrayList<MpdTag>()
        private val mGroupTagNames = ArrayList<String>()
        /**
         * The current value of each group tag, at the same index as in mGroupTags; allocated in
         * notifySuccess().
         */
        private var mGroupTagValues: Array<String>? = null
        private var mCurrentItem: ListItem? = null
        /**
         * Items with an empty name are dropped and not counted. Without group tags the consumer
         * receives the name string, with group tags the whole ListItem.
         */
        fun flushCurrentItem() {
            val item = mCurrentItem
            mCurrentItem = null
            if (item != null && item.isValid) {
                count++
                if (mCountOnly) return
                if (resultsConsumer == null) Log.e(TAG,
                    "Results consumer is null in command " + this)
                else resultsConsumer!!.onItem(if (mGroupTags.isEmpty()) item.name else item)
                if (mAggregateConsumer != null) Log.e(TAG,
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
            // Stored lowercased because acceptLine lowercases each incoming tag before the indexOf
            // lookup; mixed case here would never match.
            mGroupTagNames.add(tag.name.lowercase(Locale.getDefault()))
        }

        override fun acceptLine(line: String) {
            lineSplitter.parse2(line)
            val tag = if (lineSplitter.partCount > 0) lineSplitter.getPart(0).lowercase(Locale.getDefault()) else ""
            val value = if (lineSplitter.partCount > 1) lineSplitter.getPart(1) else ""
            // In group-first mode, group tag lines come before the primary lines they apply to,
            // and each primary line copies the current group values into its item. E.g. grouping
            // by genre: Genre: Rock, Album: A, Album: B gives items A and B, both with the genre
            // property Rock.
            if (mGroupTagFirst) {
                if (tag.equals(mTagName, ignoreCase = true)) {
                    // A new primary tag line closes the previous item. The last item is flushed
                    // only by notifyFinished() or an explicit flushCurrentItem() call.
                    if (mCurrentItem != null) flushCurrentItem()
                    mCurrentItem = ListItem(value)
                    for (i in mGroupTags.indices) {
                        val tag = mGroupTags[i].name
                        // mGroupTagValues is only allocated in notifySuccess(), with one slot per group
                        // tag at that moment. A group tag added after notifySuccess() has no slot, and
                        // group-first lines before notifySuccess() would find no array.
                        val groupTagValue = mGroupTagValues!![i]
                        // Keys here are the MpdTag names as declared, while the other mode stores
                        // keys lowercased.
                        mCurrentItem!!.setProperty(tag, groupTagValue)
                    }
                } else {
                    // A tag that is neither the primary tag nor a group tag is logged and skipped,
                    // not failed.
                    val ix = mGroupTagNames.indexOf(tag)
                    if (ix == -1) {
                        Log.w(TAG,
                            "Unexpected group tag: " + tag + ", in command: " + shortCommand())
                        return
                    }
                    if (mCurrentItem != null) flushCurrentItem()
                    // Group tags listed before this one in mGroupTags are reset to empty when its
                    // value changes; e.g. with groups [Genre, Composer], a Composer line clears
                    // the stored Genre value.
                    mGroupTagValues!![ix] = value
                    for (i in 0 until ix) mGroupTagValues!![i] = ""
                }
            } else if (tag.equals(mTagName, ignoreCase = true)) {
                // In the default mode, group values follow the primary line and are set on the
                // current item as they arrive; e.g. Album: A then Genre: Rock gives item A with
                // property genre = Rock.
                if (mCurrentItem != null) flushCurrentItem()
                mCurrentItem = ListItem(value)
            } else if (tag.isNotEmpty() && value.isNotEmpty()) {
                mCurrentItem?.setProperty(tag.lowercase(Locale.getDefault()), value)
            }
        }

        /**
         * Produces list, the tag name, the filter text when one is set, and then one group clause
         * per group tag in the order they were added.
         */
        public override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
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

        override fun notifySuccess() {
            super.notifySuccess()
            // Allocated after the super call, with one empty slot per group tag registered at this
            // moment.
            mGroupTagValues = Array(mGroupTags.size) { "" }
        }

        override fun notifyFinished() {
            flushCurrentItem()
            super.notifyFinished()
        }

        override fun addFilter(filter: Filter2) {
            mTagFilters = if (mTagFilters != null) {
                mTagFilters!!.and(filter)
                mTagFilters
            } else filter
        }

        /**
         * name is the value of the primary tag. An empty name makes the item invalid, and
         * flushCurrentItem() drops it.
         */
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
    /**
     * Exact lookup of one file through find file; the reply is parsed as tracks.
     */
    @CommandTraits(name = "TrackByFile", trait = Trait.NotCommand)
    class TrackByFile(file: String) : Tracks("find file \"" + Command.escape(file) + "\"")
    /**
     * The id is sent in quotes; firstTrack is null when the reply had no track.
     */
    @CommandTraits(name = "playlistid", trait = Trait.Required)
    class TrackById(id: Int) : Tracks("playlistid \"" + id + "\"") {
        val firstTrack: TrackInfo?
            get() = if (tracks.isEmpty()) null else tracks[0]
    }

    /**
     * Field names mirror the tag keys of track replies so applyKeyValue() can fill them. Tags that
     * may repeat are MpdName fields, so repeated lines add values instead of replacing them.
     */
    open class TrackInfo {
        /**
         * The MpdName fields go through copy(), while strings and numbers are assigned directly.
         */
        fun copyFrom(trackInfo: TrackInfo) {
            if (this === trackInfo) return
            isBareFilePath = trackInfo.isBareFilePath
            created = trackInfo.created
            file = trackInfo.file
            Time = trackInfo.Time
            Track = trackInfo.Track
            Format = trackInfo.Format
            Work = trackInfo.Work.copy()
            Label = trackInfo.Label.copy()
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
        /**
         * Private; set only through setPosition() or by the Pos key through applyKeyValue().
         * NO_POSITION until then.
         */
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
        /**
         * Filled from the duration key as a float; getDuration() prefers it over Time when it is
         * positive.
         */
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

        constructor(trackInfo: TrackInfo) {
            Pos = NO_POSITION
            copyFrom(trackInfo)
        }

        /**
         * Set by Tracks.finishTrack() from elapsedRealtimeNanos() when the track is kept in the
         * list.
         */
        var created: Long = 0
        /**
         * True while a track has only its file line; Tracks clears it as soon as a known key is
         * applied.
         */
        var isBareFilePath = false
        fun getPosition() = Pos

        /**
         * E.g. duration 241.5 returns 241.5, and duration 0 with Time 240 returns 240.0.
         */
        fun getDuration() = if (duration > 0) duration else Time.toFloat()

        val playlistPosition: Int
            get() = Pos

        fun getAlbumName(): String {
            return Album.describe()
        }

        val artistName: String
            get() = if (!Artist.isEmpty) {
                // artistName takes the first non-empty of Artist, AlbumArtist, Composer, Performer
                // and Conductor, or the empty string when all are empty.
                Artist.describe()
            } else if (!AlbumArtist.isEmpty) {
                AlbumArtist.describe()
            } else if (!Composer.isEmpty) {
                Composer.describe()
            } else if (!Performer.isEmpty) {
                Performer.describe()
            } else if (!Conductor.isEmpty) {
                Conductor.describe()
            } else {
                ""
            }

        /**
         * Returns the priorityCap-th available label, in the order Name, Album, Artist,
         * AlbumArtist, Composer, Performer, Conductor, then file; Name counts only when Title is
         * also set. E.g. with Album and Artist set and no Name, cap 1 gives the album, cap 2 the
         * artist, cap 3 the file and cap 4 an empty string.
         */
        fun getDisplayName(priorityCap: Int): String {
            var priority = 0
            if (!(Name.isEmpty() || Title.isEmpty())) {
                priority++
                if (priority >= priorityCap) return Name
            }
            if (!Album.isEmpty()) {
                if (++priority >= priorityCap) return Album.describe()
            }
            if (!Artist.isEmpty()) {
                if (++priority >= priorityCap) return Artist.describe()
            }
            if (!AlbumArtist.isEmpty()) {
                if (++priority >= priorityCap) return AlbumArtist.describe()
            }
            if (!Composer.isEmpty()) {
                if (++priority >= priorityCap) return Composer.describe()
            }
            if (!Performer.isEmpty()) {
                if (++priority >= priorityCap) return Performer.describe()
            }
            if (!Conductor.isEmpty()) {
                if (++priority >= priorityCap) return Conductor.describe()
            }
            priority++
            return if (priority >= priorityCap) file else ""
        }

        /**
         * 0 when Disc is empty or its described text does not parse as an integer, such as 1/2.
         */
        val discNumber: Int
            get() = if (Disc.isEmpty()) 0 else try {
                Integer.parseInt(Disc.describe())
            } catch (e: Exception) {
                0
            }

        /**
         * Falls back to Name, then to the last path segment of file; e.g. music/a/b.mp3 with no
         * Title and no Name gives b.mp3.
         */
        val titleOrName: String
            get() = if (!Title.isEmpty()) {
                Title.describe()
            } else {
                if (Name.isEmpty()) File(file).name else Name
            }

        fun hasFile(): Boolean {
            return !TextUtils.isEmpty(file)
        }

        /**
         * A track counts as having a duration when getDuration() is above 0, so Time 0 with
         * duration 0 gives false.
         */
        fun hasDuration(): Boolean = getDuration() > 0f

        /**
         * A track without a duration, such as a stream, cannot be seeked.
         */
        fun isSeekable(): Boolean = hasDuration()

        /**
         * Only files of the database get bookmarks, not stream URIs.
         */
        fun isBookmarkable(): Boolean = !IsUriPattern.matcher(file).matches()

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

        /**
         * The disc and track parts are built only when non-zero; with both present they are joined
         * by the dash-separated resource string, and with neither the result is null.
         */
        fun formatDiscAndTrack(resources: Resources): String? {
            val discCode = discNumber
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

        /**
         * Compares field by field; created, Added, isBareFilePath, mDurationStr and the
         * MUSICBRAINZ fields take no part in it.
         */
        fun isSameAs(another: TrackInfo?): Boolean {
            if (another == null) return false
            if (this === another) return true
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
                return compareTrackNumbers(
                    o1 as TrackInfo?,
                    o2 as TrackInfo?
                )
            }

            companion object {
                @JvmStatic
                fun compareTrackNumbers(track1: TrackInfo?, track2: TrackInfo?): Int {
                    // Nulls sort first; then the album's first value through a null-safe compare,
                    // then the disc number, then the track number. E.g. two tracks of one album on
                    // disc 1 with track numbers 3 and 10 sort 3 before 10.
                    if (track1 == null && track2 == null) return 0
                    if (track1 == null) return -1
                    if (track2 == null) return 1
                    val albumName1 = track1.Album.first()
                    val albumName2 = track2.Album.first()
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

    @CommandTraits(name = "Tracks", trait = Trait.NotCommand)
    open class Tracks : Command {

        /**
         * Sum of Time over finished tracks.
         */
        private var duration: Int = 0
        private var mCurTrack: TrackInfo? = null
        /**
         * Counts every finished track, including those not kept when mAccumulate is false.
         */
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

        /**
         * Scratch set reused by finishTrack() to find the tag values not seen before.
         */
        private val mTempSet = HashSet<String>()

        constructor(cmd: String)
            : super(cmd) {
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

        constructor() : super() {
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
            // Once mResultsLimit tracks are kept, every further line is skipped. E.g. limit 2: the
            // third file line finishes track 2, returns without starting a track, and later lines
            // fail this check. With mAccumulate false the list stays empty and the limit never
            // applies.
            if (mResultsLimit <= 0 || mTracks.size < mResultsLimit) {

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
                            // A file line closes the previous track first, so each track is
                            // complete before the next one starts; directory and playlist lines
                            // also close it, and their key lines then find no current track and
                            // are logged.
                            finishTrack()
                            if (mResultsLimit > 0 && mTracks.size >= mResultsLimit) return
                            val t = TrackInfo()
                            t.file = value
                            t.isBareFilePath = true
                            mCurTrack = t
                        }
                        "directory", "playlist" -> finishTrack()
                        else -> {
                            val c = mCurTrack
                            if( c != null) {
                                applyKeyValue(key, value, c)

                                // An unknown key throws NoSuchFieldException before this line, so
                                // only known keys clear the flag.
                                c.isBareFilePath = false
                            } else {
                                Log.w(
                                    TAG,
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

        final override fun notifyFinished() {
            finishTrack()
            super.notifyFinished()
        }

        /**
         * Also called for directory and playlist lines and from notifyFinished(); it does nothing
         * when there is no current track.
         */
        fun finishTrack() {
            val t = this.mCurTrack
            if (t != null) {
                this.tracksCount++
                this.duration += t.Time

                if (mAccumulate) {
                    t.created = SystemClock.elapsedRealtimeNanos()
                    this.mTracks.add(t)
                }

                resultsConsumer?.onItem(t)

                // Each tag callback fires once per value new to this command, not once per track;
                // titles fire for every track that has one.
                if (mAggregate) {
                    if (!t.Title.isEmpty()) {
                        mAggregateConsumer?.onTitle()
                    }

                    // Only the album's first value is tracked, so the other values of a
                    // multi-valued Album are not counted.
                    if (!t.Album.isEmpty() && albums.add(t.Album.first())) {
                        mAggregateConsumer?.onAlbum()
                    }

                    if (!t.Artist.isEmpty()) {
                        // mTempSet ends up holding only the values new to this reply; e.g. already
                        // seen {A} and track artists {A, B} give one onArtist() call and add B to
                        // artists.
                        mTempSet.clear()
                        t.Artist.addTo(mTempSet)
                        mTempSet.removeAll(artists)
                        if (!mTempSet.isEmpty()) {
                            artists.addAll(mTempSet)
                            val consumer = mAggregateConsumer
                            if (consumer != null) {
                                for (key in mTempSet) {
                                    consumer.onArtist()
                                }
                            }
                        }
                    }

                    if (!t.AlbumArtist.isEmpty()) {
                        mTempSet.clear()
                        t.AlbumArtist.addTo(mTempSet)
                        mTempSet.removeAll(mAlbumArtists)
                        if (!mTempSet.isEmpty()) {
                            mAlbumArtists.addAll(mTempSet)
                            val consumer = mAggregateConsumer
                            if (consumer != null) {
                                for (key in mTempSet) {
                                    consumer.onAlbumArtist()
                                }
                            }
                        }
                    }

                    if (!t.Genre.isEmpty()) {
                        mTempSet.clear()
                        t.Genre.addTo(mTempSet)
                        mTempSet.removeAll(mGenres)
                        if (!mTempSet.isEmpty()) {
                            mGenres.addAll(mTempSet)
                            val consumer = mAggregateConsumer
                            if (consumer != null) {
                                for (key in mTempSet) {
                                    consumer.onGenre()
                                }
                            }
                        }
                    }
                    if (!t.Composer.isEmpty()) {
                        mTempSet.clear()
                        t.Composer.addTo(mTempSet)
                        mTempSet.removeAll(mComposers)
                        if (!mTempSet.isEmpty()) {
                            mComposers.addAll(mTempSet)
                            val consumer = mAggregateConsumer
                            if (consumer != null) {
                                for (key in mTempSet) {
                                    consumer.onComposer()
                                }
                            }
                        }
                    }

                    if (!t.Performer.isEmpty()) {
                        mTempSet.clear()
                        t.Performer.addTo(mTempSet)
                        mTempSet.removeAll(mPerformers)
                        if (!mTempSet.isEmpty()) {

                            mPerformers.addAll(mTempSet)
                            val consumer = mAggregateConsumer
                            if (consumer != null) {
                                for (key in mTempSet) {
                                    consumer.onPerformer()
                                }
                            }
                        }
                    }

                    if (!t.Date.isEmpty()) {
                        mTempSet.clear()
                        t.Date.addTo(mTempSet)
                        mTempSet.removeAll(mDates)
                        if (!mTempSet.isEmpty()) {

                            mDates.addAll(mTempSet)
                            val consumer = mAggregateConsumer
                            if (consumer != null) {
                                for (key in mTempSet) {
                                    consumer.onDate()
                                }
                            }
                        }
                    }

                    if (!t.Disc.isEmpty()) {
                        mTempSet.clear()
                        t.Disc.addTo(mTempSet)
                        mTempSet.removeAll(mDiscs)
                        if (!mTempSet.isEmpty()) {

                            mDiscs.addAll(mTempSet)
                            val consumer = mAggregateConsumer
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

    @CommandTraits(name = "update", trait = Trait.Optional)
    class Update : DbUpdate {
        constructor() : super("update")

        constructor(path: String) : super("update", path)
    }

    /**
     * Collects the value of each handler line; other keys are logged and skipped.
     */
    @CommandTraits(name = "urlhandlers", trait = Trait.Optional)
    class UrlHandlers : Command("urlhandlers") {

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
                    Log.e(TAG, "Expected 'handler', found $key, in command: $this")
                }
            }
        }
    }

    /**
     * Reads the greeting line, which arrives without any command having been sent; the empty
     * command text makes isReadOnly true.
     */
    @CommandTraits(name = "VersionLine", trait = Trait.NotCommand)
    class VersionLine : Command("") {
        @JvmField
        var mpdVersion = ""

        @Throws(MpdResponseException::class)
        override fun acceptLine(str: String) {
            val versionParts = str.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (versionParts.size != 3 || !TextUtils.equals("OK", versionParts[0]) || !TextUtils.equals("MPD", versionParts[1])) {
                throw MpdResponseException(
                    R.string.protocol_exception_invalid_version_line,
                    ServerUtils.escapeControlChars(16, str)
                )
            }

            // The third word of the greeting is stored as the version; the first two must be OK
            // and MPD, or the line fails.
            this.mpdVersion = versionParts[2]

            // The greeting has no separate OK line, so success is marked here, and that also makes
            // parseLine() report the reply as complete.
            markOk()
        }
    }

    /**
     * The volume is clamped to 0..100; e.g. 120 sends setvol 100 and -5 sends setvol 0.
     */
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
        )
    ) {

        companion object {

            const val VOLUME_MIN = 0
            const val VOLUME_MAX = 100
        }
    }
}
