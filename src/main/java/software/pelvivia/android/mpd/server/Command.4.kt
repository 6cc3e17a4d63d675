package software.pelvivia.android.mpd.server

import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import com.google.common.collect.ImmutableList
import java.util.regex.Pattern

abstract class Command {

    /**
     * Splits a response line into its key and value parts.
     */
    class LineSplitter {
        /**
         * Reused for every parsed line.
         */
        private val mParts = arrayOfNulls<String>(MAX_LINE_PARTS)
        private var mNumParts = 0

        val partCount: Int
            get() = mNumParts

        fun getPart(idx: Int): String {
            // mParts is never cleared between lines. An index at or beyond partCount can still
            // return a value left over from an earlier line, so check partCount before reading
            // part 1.
            val s = mParts[idx]!!
            return s
        }

        /**
         * Parse a response line of form "<key>: <value>".
         */
        fun parse2(line: String) {
            // Resetting the count first means a line without a colon ends with partCount 0,
            // whatever the previous line left.
            mNumParts = 0
            val data_length = line.length
            val index = line.indexOf(SEPARATOR)
            if (-1 != index) {
                // Even if nothing after separator
                mParts[mNumParts++] = line.substring(0, index)
                val right_of_separator = index + 1
                // If the colon is the last character, only the key is stored and partCount is 1.
                // Callers treat that as malformed.
                if (right_of_separator < data_length) {
                    var first_char_after_sep = line[right_of_separator]
                    // At most one space after the colon is skipped. "Title:  a" yields " a", and
                    // "Title: " yields an empty value with partCount 2.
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


    class MpdFailure(line: String) {
        @JvmField
        val response_line: String

        private var error = -1
        private var command_list_num = -1
        var current_command: String = "?"
        var message_text: String = "?"
            private set

        /**
         * An unparsed line leaves error at -1, which maps to UnknownError. So does any code not in
         * the enum.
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
                // toInt fails on digit runs too large for Int. Fields assigned before the failure
                // keep their parsed values, while is_valid stays false.
                try {
                    error = matcher.group(1)!!.toInt()
                    command_list_num = matcher.group(2)!!.toInt()
                    current_command = matcher.group(3)!!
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
                ", current_command='" + current_command + '\'' +
                ", message_text='" + message_text + '\'' +
                ", is_valid=" + is_valid +
                '}'
        }

        companion object {
            /**
             * For example, "ACK [50@0] {play} No such song" gives error 50, command_list_num 0,
             * current_command "play" and message_text "No such song".
             */
            private val sPattern: Pattern = Pattern.compile("^ACK \\[(\\d+)@(\\d+)] \\{(.*)\\} (.*)$")
        }
    }

    interface Filterable {
        fun addFilter(filter: Filter2)
    }

    enum class CancellationMode {
        SOFT, HARD
    }

    enum class Trait {
        NotCommand, Required, Optional
    }

    interface ResultsConsumer {
        fun onStart()
        fun onFinish()
        fun onFailure()

        /**
         * Called for each result item.
         */
        fun onItem(item: Any)
    }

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

    @CommandTraits(name = "tagtypes", trait = Trait.Optional)
    class ListTagTypes : TagTypesBase() {
        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            return "tagtypes"
        }
    }

    /**
     * For example, (3, false) sends "disableoutput 3". The trait names only the enable command.
     */
    @CommandTraits(name = "enableoutput", trait = Trait.Optional)
    class OutputEnable(outputId: Int, isEnabled: Boolean) :
        Command((if (isEnabled) "enableoutput " else "disableoutput ") + outputId)

    @CommandTraits(name = "tagtypes", trait = Trait.NotCommand)
    open class TagTypesBase : Command() {
        val tagTypes: MutableList<String>

        init {
            tagTypes = ArrayList()
        }

        final override fun acceptLine(line: String) {
            getLineSplitter().parse2(line)
            // A line without a value aborts the whole response. A line with a different key is
            // only logged.
            if ((getLineSplitter().partCount != 2)) {
                throw MpdResponseException(line, getName(), 5)
            }
            val leftPart = getLineSplitter().getPart(0)
            val rightPart = getLineSplitter().getPart(1)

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

    @CommandTraits(name = "Null", trait = Trait.NotCommand)
    class Null : Command("null")

    @CommandTraits(name = "list", trait = Trait.Required)
    class ListTag(private val mListTag: MpdTag, private val mTagFilters: Filter2) : Command(),
        Filterable {

        override fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            val sb = StringBuilder()
            sb.append("list ")
                .append(mListTag.name)
                .append(' ')
            // Filters are appended after "list <tag> ", so an empty filter leaves a trailing
            // space.
            mTagFilters.appendTo(sb, mpdProtocol)
            return sb.toString()
        }

        public override fun acceptLine(line: String) {
            getLineSplitter().parse2(line)
            // Unlike the other parsers, a malformed line here is logged and skipped instead of
            // ending the response.
            if ((getLineSplitter().partCount != 2)) {
                Log.w(
                    TAG, commandPreview,
                    MpdResponseException(line, getName(), 5),
                )
                return
            }
            val leftPart = getLineSplitter().getPart(0)
            val rightPart = getLineSplitter().getPart(1)
            // Lines for other keys and empty values are skipped and never reach the consumer.
            if ((leftPart != mListTag.name) || rightPart.isEmpty()) {
                return
            }
            resultsConsumer?.onItem(rightPart)
        }

        override fun addFilter(filter: Filter2) {
            // This adds the filter to mTagFilters, the Filter2 passed to the constructor, so the
            // change shows in the next prepared command.
            mTagFilters.and(filter)
        }
    }

    @CommandTraits(name = "moveid", trait = Trait.Optional)
    class MoveId(trackId: Int, position: Int) :
        Command("moveid " + trackId + " " + position)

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
             * For example, Move(2, 5, 7, true) sends "command_list_begin\nmove 2:5 7\nplay
             * 7\ncommand_list_end". With playMoved false it sends only "move 2:5 7".
             */
            fun buildMoveCommand(fromBegin: Int, fromEndOrNeg: Int, to: Int): String {
                return "move " + fromBegin + ":" + fromEndOrNeg + " " + to
            }
        }
    }


    class PartitionInfo(private val name: String) {
        private val mProperties: MutableMap<String, String> = ArrayMap()

        val outputs: ArrayList<ListOutputs.Output>

        init {
            outputs = ArrayList()
        }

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
         * This is a snapshot. Outputs added to the partition afterwards do not appear in it.
         */
        val outputsCopy: ImmutableList<ListOutputs.Output>
            get() = ImmutableList.copyOf(outputs)

        fun name2(): String {
            return name
        }
    }

    @CommandTraits(name = "outputs", trait = Trait.Optional)
    class ListOutputs : Command("outputs") {
        private var mCurrentOutput: Output? = null
        val outputs: MutableList<Output>

        init {
            outputs = ArrayList()
        }

        public override fun acceptLine(line: String) {
            getLineSplitter().parse2(line)
            val partCount = getLineSplitter().partCount
            if (partCount != 2) {
                throw MpdResponseException(line, getName(), 5)
            }

            try {
                val field_name = getLineSplitter().getPart(0)
                val field_value = getLineSplitter().getPart(1)

                // "outputid" starts the next output
                if (field_name == "outputid") {
                    // An output is only stored when the next "outputid" starts, so the last one is
                    // still pending when the lines run out. notifyFailure stores it.
                    if ((mCurrentOutput != null)) {
                        outputs.add(mCurrentOutput!!)
                    }
                    mCurrentOutput = Output()
                }

                // Fields arriving before the first "outputid" are dropped, because there is no
                // Output to hold them yet.
                if (mCurrentOutput != null) {
                    setFieldByName(field_name, field_value, mCurrentOutput!!)
                }
            } catch (e: NoSuchFieldException) {
                // Unknown key: ignored
            } catch (e: Exception) {
                throw MpdResponseException(
                    getLineSplitter().getPart(0), line, getName(), e
                )
            }
        }

        /**
         * This is also the end-of-response flush. Without it, the last output is lost.
         */
        override fun notifyFailure() {
            if ((mCurrentOutput != null)) {
                outputs.add(mCurrentOutput!!)
                mCurrentOutput = null
            }
            super.notifyFailure()
        }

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

    @CommandTraits(name = "playlistinfo", trait = Trait.Required)
    class PlayQueue : Tracks {
        val beginPosition: Int

        /**
         * For example, PlayQueue(0, 50) sends "playlistinfo 0:50" and keeps 0 as beginPosition.
         */
        constructor(beginPosition: Int, end: Int) : super(
            "playlistinfo " + beginPosition + ":" + end
        ) {
            this.beginPosition = beginPosition
        }
    }

    @CommandTraits(name = "commands", trait = Trait.Required)
    class ListCommands(commands: Boolean) : Command((if (commands) "commands" else "notcommands")) {
        private val Commands: MutableList<String>

        init {
            Commands = ArrayList()
        }

        public override fun acceptLine(line: String) {
            getLineSplitter().parse2(line)
            // A line without a value aborts the whole response. A line with a different key is
            // only logged.
            if ((getLineSplitter().partCount != 2)) {
                throw MpdResponseException(line, getName(), 5)
            }
            val leftPart = getLineSplitter().getPart(0)
            val rightPart = getLineSplitter().getPart(1)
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

    @CommandTraits(name = "listpartitionsoutputs", trait = Trait.NotCommand)
    class ListPartitionsOutputs(currentPartition: String, partitions: List<PartitionInfo>) :
        Command("<prepare>") {
        private var mCurrentPartitionsIndex = 0
        private var mListOutputsCommand: ListOutputs? = null
        private val mCurrentPartitionName: String
        private val partitions: List<PartitionInfo>
        private var mPartitionResponse: Boolean

        init {
            mCurrentPartitionName = currentPartition

            // Copy the caller's list
            val partitionsList: MutableList<PartitionInfo> = ArrayList()
            // Only the list is copied. The PartitionInfo objects are the caller's, and their
            // outputs lists are appended to in place.
            partitionsList.addAll(partitions)
            this.partitions = partitionsList
            mPartitionResponse = true
            setCancellationMode(CancellationMode.HARD)
        }

        public override fun acceptLine(line: String) {
            // The request sends, per partition, "partition" then "outputs", and ends with one more
            // "partition". Each sub-response ends in list_OK. For partitions [a, b] the list_OKs
            // are: a, outputs, b, outputs, current. Only the outputs ones attach results.
            if (line == "list_OK") {
                // Responses alternate between a "partition" and an "outputs" command
                if (mPartitionResponse) {
                    mListOutputsCommand = ListOutputs()
                } else {
                    if ((mListOutputsCommand != null)) {
                        mListOutputsCommand!!.notifyFailure()
                        // notifyFailure flushes the last pending Output into the outputs list
                        // before the copy. The index advances once per outputs response, in the
                        // same order as the partitions list.
                        partitions[mCurrentPartitionsIndex++].outputs.addAll(mListOutputsCommand!!.outputs)
                    }
                }
                // This toggle must stay in step with the command order built in
                // getPreparedCommand2. Dropping or adding a command there shifts every attachment
                // to the wrong partition.
                mPartitionResponse = !mPartitionResponse
            } else {
                // Lines before the first list_OK, and the output lines of a "partition" response,
                // reach no parser because mListOutputsCommand is still null or fresh.
                if (mListOutputsCommand != null) {
                    mListOutputsCommand!!.acceptLine(line)
                }
            }
        }

        override fun notifyFailure() {
            mListOutputsCommand = null
            super.notifyFailure()
        }

        /**
         * The final partition command switches back to mCurrentPartitionName. Its list_OK creates
         * a ListOutputs that is never read.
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
            val ValidPartitionName: Regex = "[a-zA-Z_0-9\\-]".toRegex()
        }
    }

    @CommandTraits(name = "listpartitions", trait = Trait.Optional)
    class ListPartitions : Command("listpartitions") {
        private var mCurrentPartition: PartitionInfo? = null
        val partitions: MutableList<PartitionInfo>

        init {
            partitions = ArrayList()
        }

        public override fun acceptLine(line: String) {
            getLineSplitter().parse2(line)
            if ((getLineSplitter().partCount != 2)) {
                throw MpdResponseException(line, getName(), 5)
            }

            val leftPart = getLineSplitter().getPart(0)
            val rightPart = getLineSplitter().getPart(1)

            if (leftPart == "partition") {
                if ((mCurrentPartition != null)) {
                    partitions.add(mCurrentPartition!!)
                }
                mCurrentPartition = PartitionInfo(rightPart)
            }

            // A property line before any "partition" line has no owner, so the response is
            // rejected rather than dropped.
            if (mCurrentPartition == null) {
                throw MpdResponseException(line, getName(), 7)
            }

            // The "partition" line itself is also stored as a property, under key "partition".
            mCurrentPartition!!.setProperty(leftPart, rightPart)
        }

        /**
         * This stores the final partition, which acceptLine only adds when a later "partition"
         * line arrives.
         */
        override fun notifyFailure() {
            if ((mCurrentPartition != null)) {
                partitions.add(mCurrentPartition!!)
                mCurrentPartition = null
            }
            super.notifyFailure()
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
            // Within the same partition a single command is enough. Otherwise the command list
            // switches to the target and back, so the session ends in mCurrentPartition.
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

    @CommandTraits(name = "listplaylist", trait = Trait.Required)
    class ListPlaylist(private val name: String, longForm: Boolean, maxTracks: Int) :
        Tracks(
            ((if (longForm)
                ("listplaylistinfo \"")
            else ("listplaylist \"")) +
                escape(name) + "\"")
        ) {
        init {
            // The limit on the results is taken from maxTracks.
            resultsLimit = maxTracks
        }
    }

    enum class Mode {
        Text, Binary
    }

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

    @CommandTraits(name = "password", trait = Trait.Required)
    class Password(password: String) :
        Command(("password \"" + escape(password) + "\""))

    @CommandTraits(name = "ping", trait = Trait.Required)
    class Ping : Command("ping")
}
