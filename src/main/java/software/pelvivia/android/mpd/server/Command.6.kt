package software.pelvivia.android.mpd.server

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Pair
import software.pelvivia.android.mpd.R
import app.ui3.LabelProvider
import java.util.Collections
import java.util.EnumSet
import java.util.Locale
import kotlin.math.roundToInt

abstract class Command {
    enum class Trait {
        NotCommand,
        Required,
        Optional,
    }

    // @formatter:off
    @CommandTraits(name = "partition", trait = Command.Trait.Optional)
    class SwitchToPartition(partitionName: String) : Command(
        "partition \"" + escape(partitionName) + "\""
    )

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
                     * With fractional seeking, 12.5f is sent as "12.5".
                     */
                    seconds.toString()
                } else {
                    // Without it, the value is rounded to whole seconds, e.g. 12.5f becomes 13.
                    seconds.roundToInt().toString()
                })
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "sticker", trait = Command.Trait.Optional)
    object Sticker : Command() {
        const val BOOKMARK_STICKER_NAME = "mafa.bookmark"
        // -1 marks a bookmark as unset.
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
         * Locale.ENGLISH keeps the digits ASCII whatever the device locale. The range is sent as
         * "begin:end".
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

        class Data() {
            var artists: Int = 0
            var albums: Int = 0
            var songs: Int = 0
            var uptime: Int = 0
            var playtime: Int = 0
            var db_playtime: Int = 0
            var db_update: Long = 0

            constructor (stats: Data) : this() {
                copyFrom(stats)
            }

            /**
             * Copies all seven fields. Keep this in step with equals() and hashCode().
             */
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
            /**
             * Two Data objects are equal only when all seven counters match.
             */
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
                // Folds the 64-bit db_update into an int by XORing its high and low 32 bits.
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

        val mData = Data()

        @Throws(MpdResponseException::class)
        override
        fun acceptLine(
                line: String
        ) {
            lineSplitter.parse(line)
            // Every stats line must be exactly one key/value pair. Anything else aborts parsing.
            if (lineSplitter.partCount != 2) {
                throw MpdResponseException(line, commandName)
            }
            // NoSuchFieldException is swallowed so unknown keys from the server do not fail the
            // command. Any other failure, such as a bad number, is rethrown with the field name.
            try {
                setField(lineSplitter.getPart(0), lineSplitter.getPart(1), mData)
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

        val mData = Data()

        @Throws(MpdResponseException::class)
        override
        fun acceptLine(
                line: String
        ) {
            lineSplitter.parse(line)
            try {
                // A key/value pair sets a field. A bare key is accepted only for
                // lastloadedplaylist, which becomes "". Any other bare key is logged and ignored.
                if (lineSplitter.partCount == 2) {
                    setField(lineSplitter.getPart(0), lineSplitter.getPart(1), mData)
                    return
                }
                if (lineSplitter.partCount != 1) {
                    // This exception is thrown inside the try, so the catch below wraps it again
                    // in another MpdResponseException.
                    throw MpdResponseException(line, commandName)
                }
                if (lineSplitter.getPart(0).equals("lastloadedplaylist")) {
                    mData.lastloadedplaylist = ""
                    return
                }
                Log.w(
                    tag,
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
            // Records the wall-clock time in milliseconds at which a full status response was
            // received.
            mData.updateTime = System.currentTimeMillis()
            super.notifySuccess()
        }

        override
        fun notifyFailure() {
            mData.parseTime()
            super.notifyFailure()
        }

        override
        fun toString(): String {
            return "Status { mData = " + mData + "}"
        }

        override
        fun reset(): Command {
            throw NullPointerException()
        }

        class Data {
            var error: String = ""
            var volume: Int = -1
            var repeat: Int = 0
            var random: Int = 0
            var single: String = SINGLE_OFF
            var consume: String = "0"
            var partition: String = "default"
            var playlist: Int = 0
            var playlistlength: Int = 0
            var xfade: Int = 0
            var mixrampdb: Float = 0.0f
            var mixrampdelay: Float = 0.0f
            var updating_db: Int = 0
            var state: String = ""
            var song: Int = -1
            var songid: Int = -1
            var time: String = ""
            var elapsed: Float = -1f
            var bitrate: Int = 0
            var audio: String = ""
            var nextsong: Int = -1
            var nextsongid: Int = -1
            var duration: Float = -1f
            var lastloadedplaylist: String = ""
            var updateTime: Long = 0
            /**
             * -1 means not parsed from "time". timeDuration and timeElapsed report it as 0.
             */
            var mDuration: Int = -1
            var mElapsed: Int = -1

            /**
             * Calling reset() here overrides the field initializers, so a new Data has single,
             * consume and partition set to "" and elapsed and duration set to 0, not -1.
             */
            constructor() {
                reset()
            }

            /**
             * Copies every field. A new field must also be added here, in reset() and in
             * toString().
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

            /**
             * The values here, not the field initializers, are what a freshly constructed Data
             * holds.
             */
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
                if (time.length > 0) {
                    // Trailing empty parts are dropped, so "83:240" gives mElapsed 83 and
                    // mDuration 240. "83:" yields one part and changes nothing. Each half is
                    // parsed separately, so one bad number leaves the other value set. Earlier
                    // values are kept when time is empty or malformed.
                    val parts = time.split(":".toRegex()).dropLastWhile{ it.isEmpty() }
                            .toTypedArray()
                    if (parts.size == 2) {
                        try {
                            this.mElapsed = parts[0].toInt()
                        } catch (e: NumberFormatException) {
                            Log.e(tag, "Invalid time string from server " + time, e)
                        }
                        try {
                            this.mDuration = parts[1].toInt()
                        } catch (e: NumberFormatException) {
                            Log.e(tag, "Invalid time string from server " + time, e)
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
            // A single output goes out as a bare command with no trailing newline. Two or more are
            // wrapped in a command list. With no outputs the result is an empty string.
            val useCommandList = mOutputs.size > 1
            if (useCommandList) {
                sb.append("command_list_begin\n")
            }
            // Sorts mOutputs in place by output id, so the order of addOutput calls does not
            // matter. The sort is stable, so duplicate ids are all sent, in the order they were
            // added.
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
    open class TagTypesBase : Command() {
        private val tagTypes = ArrayList<String>()

        @Throws(MpdResponseException::class)
        override
        fun acceptLine(
                line: String
        ) {
            lineSplitter.parse(line)
            if (lineSplitter.partCount != 2) {
                throw MpdResponseException(line, commandName)
            }
            val field = lineSplitter.getPart(0)
            val tagType = lineSplitter.getPart(1)
            // Only "tagtype" lines are collected, in server order. Any other key is logged, not
            // thrown.
            if (TextUtils.equals(field, "tagtype")) {
                tagTypes.add(tagType)
            } else {
                Log.e(tag, "Expected 'tagtype', found $field, in command: $this")
            }
        }

        /**
         * Returns the internal list, so later lines parsed into this command show up in it.
         */
        fun getTagTypes(): List<String> {
            return tagTypes
        }
    }
    // @formatter:on

    // @formatter:off
    @CommandTraits(name = "tagtypes", trait = Command.Trait.NotCommand)
    class SetTagTypes(
            mpdProtocol: ServerCapabilities,
            private val mTagTypesToSet: EnumSet<TagType>
    ) : TagTypesBase() {

        init {
            // Mutates the caller's EnumSet in place, removing tag types the server does not report
            // as supported.
            mTagTypesToSet.retainAll(mpdProtocol.copySupportedTagTypes())
        }

        override
        fun getPreparedCommand2(mpdProtocol: ServerCapabilities): String {
            // Always sent as a command list. "tagtypes clear" comes first, so an empty set after
            // filtering leaves every tag type disabled. The final bare "tagtypes" makes the server
            // list the active types, which acceptLine collects.
            val sb = StringBuilder("command_list_begin\ntagtypes clear\n")
            if (!mTagTypesToSet.isEmpty()) {
                sb.append("tagtypes enable")
                for (tagType in mTagTypesToSet) {
                    // The enum constant name is sent verbatim as the tag name.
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
         * Constant names are sent verbatim by SetReplayGain, so they must stay spelled as the
         * protocol values.
         */
        off(R.string.replay_gain_mode_off),

        track(R.string.replay_gain_mode_track),

        album(R.string.replay_gain_mode_album),

        auto(R.string.replay_gain_mode_auto);

        override
        fun label(context: Context): String {
            // The label is resolved from resources on every call, so it follows the context's
            // current language.
            return context.getString(mStringResId)
        }
    }
    // @formatter:on
}
