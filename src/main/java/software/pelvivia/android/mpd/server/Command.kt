package software.pelvivia.android.mpd.server

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.collection.ArraySet
import androidx.core.util.Pair
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import text.Messages

/**
 * MPD command
 *
 * @param command         MPD command
 * @param mResultsConsumer consumer of command's results
 */
abstract class Command(
    command: String = PREPARE_COMMAND,
    var mResultsConsumer: ResultsConsumer? = null
) {

    // ----------------------------------------------------------------------------
    // Interfaces

    /**
     * Interface of a callback used to notify about results related to this command
     */
    interface ResultsConsumer {

        fun onStarted()

        fun onFinished()

        fun onCancelled()

        fun onResult(result: Any)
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

        fun onStarted()

        fun onFinished()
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
        CANCELLED,
        CONN_LIMIT,
        SIZE_LIMIT
    }

    enum class Accessibility {
        Supported,
        NoPermission,
        Unsupported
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

    // ----------------------------------------------------------------------------

    var attachment: Any? = null

    var isCancelled: Boolean = false
        private set

    var mAggregate: Boolean = false
        private set

    var mAggregateConsumer: AggregatesConsumer? = null
        private set

    private var mPreparedCommand: Boolean = false

    private var mReplyCallback: ReplyCallback? = null

    var mResultsLimit: Int = 0

    var replyHandler: Handler? = null
        private set

    var replySent: Boolean = false
        private set

    var timeout: Long = 0

    var command: String = command
        private set

    val mLineSplitter: LineSplitter = LineSplitter()

    var mCommandMode: Mode = Mode.Text

    var mAccumulate: Boolean = true
        private set

    var cancellationMode: CancellationMode = CancellationMode.SOFT

    var resultString: String? = ""
        private set

    var result: Result = Result.UNKNOWN
        private set

    /**
     * This is evaluated once, from the constructor argument. It is true only for an empty command,
     * never for the placeholder, and it does not follow later changes to command.
     */
    val isReadOnly: Boolean = this.command.length == 0

    /**
     * Setting a failure records MPD_ERR only if no result is stored yet. Setting null stores
     * UNKNOWN with an empty string.
     */
    var mMpdFailure: MpdFailure? = null
        set(mpdFailure) {
            field = mpdFailure
            if (mpdFailure == null) {
                setResult(Result.UNKNOWN, "")
                return
            }
            if (mpdFailure.isParsed && TextUtils.isEmpty(mpdFailure.command)) {
                mpdFailure.command = commandName()
            }
            setResult(
                Result.MPD_ERR,
                R.string.cmd_result_mpd_error,
                if (mpdFailure.isParsed) mpdFailure.message else mpdFailure.response_line
            )
        }

    val isBinary: Boolean
        get() = mCommandMode == Mode.Binary

    val isSuccessful: Boolean
        get() = result == Result.MPD_OK

    val hasResult: Boolean
        get() = result != Result.UNKNOWN

    /**
     * True only when cancelled while in HARD mode. A SOFT cancel leaves this false.
     */
    val isHardCancelled: Boolean
        get() = isCancelled && cancellationMode == CancellationMode.HARD

    fun markOk() {
        result = Result.MPD_OK
        resultString = OK
    }

    /**
     * Re-arms sending only when the target actually changes. Passing the same handler again keeps
     * an already sent reply from being sent twice.
     */
    fun replyTo(replyHandler: Handler?) {
        if (this.replyHandler != replyHandler) {
            this.replyHandler = replyHandler
            replySent = false
        }
    }

    /**
     * Any new callback, including null, allows the reply to be sent again.
     */
    fun setReplyCallback(mReplyCallback: ReplyCallback?) {
        this.mReplyCallback = mReplyCallback
        replySent = false
    }

    /**
     * Handles a reply line which is neither OK nor ACK
     */
    @Throws(MpdResponseException::class)
    open fun parseLine(line: String) {
        // By default, any data line is a protocol error. Commands that expect data must override
        // this.
        throw MpdResponseException(Messages.format(16, line), commandName())
    }

    open fun getPreparedCommand(mpdProtocol: ServerCapabilities): String {
        Log.e(TAG, "getPreparedCommand() was not implemented in " + javaClass.name)
        return PREPARE_COMMAND
    }

    @Throws(IOException::class, MpdResponseException::class)
    open fun processBinary(buffer: ByteBuffer): Int {
        if (mCommandMode != Mode.Binary) {
            throw MpdResponseException(R.string.protocol_exception_unexpected_binary_mode, commandName())
        }
        return 0
    }

    /**
     * @return true when the reply is complete
     */
    @Throws(MpdResponseException::class)
    open fun processLine(line: String): Boolean {
        // An empty line is treated as a missing reply, not as data.
        if (line.isEmpty()) {
            Log.e(TAG, "readLine returned null in command: $this")
            throw MpdResponseException(R.string.protocol_exception_empty_response_line, commandName())
        }
        if (line == OK) {
            markOk()
            return true
        }
        // An ACK line ends the reply. The failure setter turns it into MPD_ERR.
        if (line.startsWith(ACK)) {
            Log.e(TAG, "$line in command $this")
            mMpdFailure = MpdFailure(line)
            return true
        }
        // A data line completes the reply only if parseLine() itself stored MPD_OK or MPD_ERR.
        parseLine(line)
        val result = this.result
        return result == Result.MPD_OK || result == Result.MPD_ERR
    }

    fun sendReply() {
        if (replySent) {
            Log.w(TAG, "Reply \"$resultString\" already sent in command $this")
            return
        }
        // The callback is one-shot: it is cleared before it runs, so a nested sendReply() cannot
        // call it twice. replySent is set only when a handler is present, so a callback-only
        // command never triggers the duplicate warning.
        val mReplyCallback = this.mReplyCallback
        if (mReplyCallback != null) {
            this.mReplyCallback = null
            mReplyCallback.onReply(this)
        }
        val replyHandler = this.replyHandler
        if (replyHandler != null) {
            replySent = true
            replyHandler.obtainMessage(MSG_MPD_RESPONSE, this).sendToTarget()
        }
    }

    open fun reset(): Command {
        result = Result.UNKNOWN
        resultString = ""
        isCancelled = false
        replySent = false
        mMpdFailure = null
        // Only a command built through resolveCommand() goes back to the placeholder, so the next
        // resolve rebuilds it for the server capabilities given then.
        if (mPreparedCommand) {
            command = PREPARE_COMMAND
        }
        return this
    }

    open fun notifyStarted() {
        mResultsConsumer?.onStarted()
        mAggregateConsumer?.onStarted()
    }

    open fun notifyFinished() {
        mResultsConsumer?.onFinished()
        mAggregateConsumer?.onFinished()
    }

    fun setResult(code: Result, resId: Int, vararg args: Any?): Boolean {
        return setResult(code, MpdStandaloneApp.getString(resId, *args))
    }

    /**
     * Stores the result only if none was stored before
     */
    fun setResult(code: Result, resultString: String?): Boolean {
        // The check and the store happen under one lock, so when a cancel and a reply race,
        // whichever sets a result first wins and the other call returns false. Only reset() can
        // clear a stored result.
        synchronized(this) {
            if (!hasResult) {
                result = code
                this.resultString = resultString
                return true
            }
        }
        return false
    }

    fun shortCommand(): String {
        val command = this.command
        // At most 32 characters. For example, a 40-character command is cut to its first 32, and a
        // shorter one is returned whole.
        return command.substring(0, minOf(32, command.length))
    }

    fun useCancellationMode(mode: CancellationMode) {
        cancellationMode = mode
    }

    fun useTimeout(timeout: Long) {
        this.timeout = timeout
    }

    /**
     * The CANCELLED result is stored only if no result exists yet. The consumers are notified in
     * either case.
     */
    fun cancel() {
        isCancelled = true
        setResult(Result.CANCELLED, R.string.cmd_result_cancelled)
        mResultsConsumer?.onCancelled()
        mAggregateConsumer?.onCancelled()
    }

    /**
     * The handler is dropped after sending, so a later sendReply() can reach only a new target.
     */
    fun sendReplyAndDetach() {
        sendReply()
        replyHandler = null
    }

    /**
     * Only the placeholder is replaced. An explicit command string is returned unchanged, and
     * getPreparedCommand() is never called for it.
     */
    fun resolveCommand(mpdProtocol: ServerCapabilities): String {
        if (command == PREPARE_COMMAND) {
            command = getPreparedCommand(mpdProtocol)
            mPreparedCommand = true
        }
        return command
    }

    /**
     * Name of the command: the first word of the command line, or the name from
     * [CommandTraits] / the class name when the command is not known yet
     */
    fun commandName(): String {
        val command = this.command
        // index > 0 means only a space after the first character splits. For example, `addid
        // "a.mp3" 3` gives "addid". The placeholder falls back to the CommandTraits name, then to
        // the simple class name.
        val index = command.indexOf(SPACE_CHAR)
        if (index > 0) {
            return command.substring(0, index)
        }
        if (!command.isBlank() && command != PREPARE_COMMAND) {
            return command
        }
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
        return javaClass.simpleName + " {mCommandMode=" + mCommandMode + ", mResultsConsumer=" + mResultsConsumer +
                ", mAggregateConsumer=" + mAggregateConsumer + ", mResultsLimit=" + mResultsLimit + ", mAggregate=" +
                mAggregate + ", mAccumulate=" + mAccumulate + ", mCommand='" + command + "', mPreparedCommand=" +
                mPreparedCommand + ", mReplyTo=" + replyHandler + ", mReplyCallback=" + mReplyCallback +
                ", mReplySent=" + replySent + ", mCancellationMode=" + cancellationMode + ", mResultStr='" +
                resultString + "', mResultCode=" + result + ", mCancelled=" + isCancelled + ", mReadOnly=" +
                isReadOnly + ", mTimeoutMs=" + timeout + ", mAttachment=" + attachment + "}"
    }

    companion object {

        private const val ACK = "ACK"
        const val CMD_LIST_BEGIN = "command_list_begin"
        const val CMD_LIST_END = "command_list_end"
        const val CMD_LIST_OK_BEGIN = "command_list_ok_begin"
        private const val ESTIMATED_LINE_SIZE = 256
        const val LINE_SEP: Char = '\n'
        private const val LIST_OK = "list_OK"
        const val MSG_MPD_RESPONSE: Int = 1
        private const val OK = "OK"
        /**
         * A sentinel for "build the command later". It must never be sent as a command, since
         * resolveCommand() replaces it.
         */
        private const val PREPARE_COMMAND = "<prepare>"
        const val QUOTE_CHAR: Char = '"'
        const val RANGE_SEP_CHAR: Char = ':'
        const val SPACE_CHAR: Char = ' '

        val TAG: String = "Command"

        @JvmField
        val requiredCommands: MutableSet<String> = ArraySet(0)

        @JvmField
        val optionalCommands: MutableSet<String> = ArraySet(0)

        @SuppressLint("SimpleDateFormat")
        val sMpdDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")

        // collect the command names declared by the nested command classes
        init {
            // Only classes nested inside Command are found here. Null is skipped, and NotCommand
            // traits are registered in neither set.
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

    @CommandTraits(name = "Null", trait = Trait.NotCommand)
    class Null : Command("null")

    /**
     * A position of -1 omits the argument. For example, AddId("a.mp3", 3) sends `addid "a.mp3" 3`,
     * and AddId("a.mp3") sends `addid "a.mp3"`.
     */
    @CommandTraits(name = "addid", trait = Trait.Optional)
    class AddId @JvmOverloads constructor(private val filePath: String, position: Int = -1) :
        Command("addid \"" + escape(filePath) + "\"" + (if (position == -1) "" else " $position")) {

        // assigned reflectively from the reply
        val id: Int = -1

        @Throws(MpdResponseException::class)
        override fun parseLine(line: String) {
            mLineSplitter.split(line)
            // Only lines that split into exactly two parts are applied. Other lines are ignored
            // without error.
            if (mLineSplitter.count() == 2) {
                try {
                    assignField(mLineSplitter.get(0), mLineSplitter.get(1), this)
                } catch (e: NoSuchFieldException) {
                    // keys without a matching field are ignored
                } catch (e: Exception) {
                    throw MpdResponseException(line, commandName(), e)
                }
            }
        }

        /**
         * -1 is kept until a reply line assigns an id.
         */
        fun hasId(): Boolean {
            return id != -1
        }
    }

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

        override fun getPreparedCommand(mpdProtocol: ServerCapabilities): String {
            val playlistName = escape(mPlaylistName)
            val mTracks = this.mTracks
            var builder: StringBuilder? = null
            // Each track becomes its own playlistadd inside one command list. An empty list yields
            // just the begin and end markers.
            if (mTracks != null) {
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
            // A path replaces any list output. The constructors set only one of the two, so the
            // empty-string result is reached only if neither is set.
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

    @CommandTraits(name = "addtagid", trait = Trait.Optional)
    class AddTagId(
        private val trackId: Int,
        private val tags: List<Pair<String, List<String>>>
    ) : Command(PREPARE_COMMAND) {

        /**
         * For each tag, cleartagid runs before its addtagid lines, so the given values replace the
         * existing ones. An empty value list only clears the tag. Everything goes out in one
         * command list.
         */
        override fun getPreparedCommand(mpdProtocol: ServerCapabilities): String {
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
}
