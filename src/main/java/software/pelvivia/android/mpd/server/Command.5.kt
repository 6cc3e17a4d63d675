package software.pelvivia.android.mpd.server

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.ui3.LabelProvider
import app.ui4.UiUtils
import java.io.OutputStream
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import software.pelvivia.android.mpd.R

abstract class Command {
  interface Filterable {
    fun addFilter(other: Filter2)
  }

  interface InsertionCommand {
    fun getInsertionInfo(): PendingPlaybackChanges
  }

  enum class Trait {
    NotCommand,
    Required,
    Optional
  }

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

    /**
     * Replacing clears the queue first, so the insertion starts at 0 over an empty queue and
     * always starts playback; otherwise the caller's position and queue length are used.
     */
    init {
      val insertionInfoStartPosition = if (mReplace) 0 else insertionPosition
      val insertionInfoSongsInputCount = if (mReplace) 0 else queueLength
      val insertionInfoPlayInsertion = playInsertion || mReplace
      mInsertionInfo = PendingPlaybackChanges(
        startPosition = insertionInfoStartPosition,
        songsInputCount = insertionInfoSongsInputCount,
        playInsertion = insertionInfoPlayInsertion,
        consume = mPlayerOptions.consume
      )
    }

    @Throws(MpdResponseException::class)
    override fun acceptLine(line: String) {
      lineSplitter.parse2(line)
      // Every reply line must split into exactly a key and a value; anything else fails the whole
      // command.
      if (lineSplitter.partCount != 2) {
        throw MpdResponseException(line, commandName, 5)
      }
      val key = lineSplitter.getPart(0)
      val value = lineSplitter.getPart(1)
      when {
        TextUtils.equals(key, "playlistlength") -> {
          try {
            // The playlistlength reply sets the last position of the pending changes; a value that
            // is not a number is only logged, and the command still succeeds.
            mInsertionInfo.lastPosition = value.toInt()
          } catch (e: Exception) {
            Log.e(tag, "Failed to parse songs count in response: $line")
          }
        }
      }
    }

    override fun getPreparedCommand2(protocol: ServerCapabilities): String {
      val canOpenEnd = protocol.supportsFeature(ProtocolFeature.open_ended_move)
      val commandList =
        mReplace || mInsertionInfo.hasPendingChanges()
      val sb = StringBuilder(768)
      if (commandList) {
        sb.append("command_list_begin").append('\n')
      }
      if (mReplace) {
        sb.append("clear").append('\n')
      }
      // The name is escaped and quoted so spaces and quotes in playlist names stay a single
      // argument.
      sb.append("load \"").append(escape(mPlaylistName)).append('"')
      mPlayerOptions.appendOptions(sb, protocol)
      mInsertionInfo.appendCommands(sb, canOpenEnd)
      // appendCommands may or may not leave a trailing newline. A command list needs one before
      // command_list_end, while a lone command must not end with one, so it is trimmed.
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

  @CommandTraits(name = "playlistfind", trait = Trait.Required)
  class PlaylistFind(private val mMpdTag: MpdTag, private val mTagValue: String) : Tracks() {
    override fun getPreparedCommand2(protocol: ServerCapabilities): String {
      return "playlistfind " + mMpdTag.name + " \"" + escape(mTagValue) + "\""
    }
  }

  class PlaylistInfo {
    @JvmField
    var Last_Modified = ""
    private var mLastModDate: Date? = null
    @JvmField
    var mIsStoredPlaylist = true
    @JvmField
    var playlist = ""

    fun formatLastModified(format: DateFormat): String {
      // The formatted date is used when the raw text parsed; otherwise the raw Last_Modified
      // string is shown as received.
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
      // Must run after Last_Modified has been filled by key/value parsing, or the date stays
      // unset.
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
        // Keys are matched to Data fields by name; a key with no field raises NoSuchFieldException
        // and is skipped.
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
      /**
       * Marks songs or playtime the reply did not report.
       */
      val Unknown: Int = -1
    }
  }

  @CommandTraits(name = "rename", trait = Trait.Optional)
  class PlaylistRename(name: String, newName: String) : Command(
    "rename \"" + escape(name) + "\" \"" + escape(newName) + "\"")

  @CommandTraits(name = "playlistsearch", trait = Trait.Required)
  class PlaylistSearch(mpdTag: MpdTag, searchTerms: Array<String>) : Tracks("<prepare>") {
    private val mMpdTag: MpdTag = mpdTag
    private val mTokens: Array<String> = searchTerms

    init {
      // At least one term is required and the first must not be empty, because the single-term
      // form always sends it.
      require(!(mTokens.isEmpty() || mTokens[0].isEmpty())) { "PlaylistSearch command must have at least one non-empty search term" }
    }

    override fun getPreparedCommand2(protocol: ServerCapabilities): String {
      // With several terms and filter expressions, every term must match. Otherwise only the first
      // term is searched and the rest are ignored.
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
        "playlistsearch " + mMpdTag.name + " \"" + escape(mTokens[0]) + "\""
      }
    }
  }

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
        // A "playlist" key starts a new entry, so the entry collected so far is complete and is
        // published before being replaced.
        if ("playlist" == key) {
          mCurPlaylist?.let {
            it.parseLastModified()
            playlists.add(it)
            resultsConsumer?.onItem(it)
            mCurPlaylist = null
          }
          mCurPlaylist = PlaylistInfo()
        }
        // Keys that come before any "playlist" line have no entry to go to and are dropped with a
        // warning.
        mCurPlaylist?.let { applyKeyValue(key, value, it) } ?: Log.w(
          tag,
          "no current playlist - $key"
        )
      } catch (e: NoSuchFieldException) {
        // keys without a matching field are ignored
      } catch (e: Exception) {
        Log.e(tag, "list playlists parse response failed", e)
        throw MpdResponseException(key, line, commandName, e)
      }
    }

    override fun notifyFailure() {
      try {
        // Publish the entry still being collected so a failure does not lose the last complete
        // playlist.
        mCurPlaylist?.let {
          it.parseLastModified()
          playlists.add(it)
          resultsConsumer?.onItem(it)
          mCurPlaylist = null
        }
      } catch (e: Exception) {
        Log.e(
          tag, "list playlists end response failed", e
        )
      }
      super.notifyFailure()
    }

    fun getPlaylists(): List<PlaylistInfo> {
      return playlists
    }
  }

  @CommandTraits(name = "rm", trait = Trait.Optional)
  class PlaylistsDelete(private val playlists: List<String>) : Command() {
    override fun getPreparedCommand2(protocol: ServerCapabilities): String {
      // All removals go in one command list, so one request deletes every playlist. An empty list
      // still sends just begin and end.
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

  @CommandTraits(name = "save", trait = Trait.Optional)
  class QueueSave(private val mPlaylistName: String) : Command("<prepare>") {
    enum class SaveMode(private val mStringResId: Int) : LabelProvider {
      APPEND(R.string.queue_save_append), REPLACE(R.string.queue_save_replace), CREATE(R.string.queue_save_create);

      override fun label(context: Context): String {
        return context.getString(mStringResId)
      }
    }

    override fun getPreparedCommand2(protocol: ServerCapabilities): String {
      // Where save modes exist, "create" is sent explicitly so an existing playlist is never
      // overwritten.
      return "save \"" + escape(mPlaylistName) + "\"" +
        if (protocol.supportsFeature(ProtocolFeature.playlist_save_mode)) " create" else ""
    }
  }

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
          // Without save modes, append falls through to a plain save, which the server may refuse
          // if the playlist already exists.
          Log.w(tag, "Append not supported before mpd v0.24")
        }
        QueueSave.SaveMode.REPLACE -> if (protocol.supportsFeature(ProtocolFeature.playlist_save_mode)) {
          command = command + " replace"
        } else {
          // Without save modes the old playlist is removed and the queue saved under the same name
          // in one command list, so both run as one request.
          command =
            "command_list_begin" + '\n' + "rm \"" + escapedPlaylistName + "\"" + '\n' + command + '\n' + "command_list_end"
        }
      }
      return command
    }
  }

  @CommandTraits(name = "random", trait = Trait.Optional)
  class Random(random: Boolean) : Command("random " + if (random) "1" else "0")

  @CommandTraits(name = "readpicture", trait = Trait.Optional)
  class ReadPicture(path: String, os: OutputStream) : AlbumArtBase(
    path, os) {
    override fun getPreparedCommand2(protocol: ServerCapabilities): String {
      return "readpicture \"" + escape(getPath()) + "\" " + getOffset()
    }
  }

  @CommandTraits(name = "repeat", trait = Trait.Optional)
  class Repeat(repeat: Boolean) : Command("repeat " + if (repeat) "1" else "0")

  enum class ReplayGainMode(private val mStringResId: Int) : LabelProvider {
    off(R.string.replay_gain_mode_off), track(R.string.replay_gain_mode_track), album(R.string.replay_gain_mode_album), auto(
      R.string.replay_gain_mode_auto);

    override fun label(context: Context): String {
      return context.getString(mStringResId)
    }
  }

  @CommandTraits(name = "replay_gain_status", trait = Trait.Optional)
  class ReplayGainStatus() : Command("replay_gain_status") {
    /**
     * Stays off until a reply sets it; the field name must match the reply key for applyKeyValue
     * to fill it.
     */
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

  interface ReplyCallback {
    fun onReply(command: Command)
  }

  @CommandTraits(name = "rescan", trait = Trait.Optional)
  class Rescan : DbUpdate {
    constructor() : super("rescan")
    constructor(path: String) : super("rescan", path)
  }

  enum class Result {
    MPD_OK,
    MPD_ERR,
    TIMEOUT,
    CONN_ERR,
    CONN_CLOSED,
    PROTO_ERR,
    INTERNAL,
    UNKNOWN,
    CANCELLED,
    CONN_LIMIT,
    SIZE_LIMIT
  }

  interface ResultsConsumer {
    fun onStart()

    fun onFinish()

    fun onError()

    fun onItem(item: Any?)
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
      // Search checks the contains-operator feature, not filter expressions, before joining terms;
      // without it only the first term is used.
      return if (tokens.size > 1 && protocol.supportsFeature(ProtocolFeature.filter_contains_operator)) {
        val filter = Filter2.contains(tag, tokens[0])
        for (index in 1 until tokens.size) {
          filter.and(Filter2.contains(tag, tokens[index]))
        }
        StringBuilder("search ").apply {
          filter.appendTo(this, protocol)
        }.toString()
      } else {
        "search " + tag + " \"" + escape(tokens[0]) + "\""
      }
    }

    override fun addFilter(other: Filter2) {
      // Extra filters are not applied here; the call is only logged with a stack trace.
      Log.e(tag, "andFilter not implemented in Command.Search", Throwable())
    }
  }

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
      // Servers without fractional seeking get the seconds rounded to a whole number.
      val secondsStr: String =
        if (protocol.supportsFeature(ProtocolFeature.seek_with_fractions)) mSeconds.toString()
        else UiUtils.roundFloatToInt(mSeconds).toString()
      // Only non-negative relative seeks get a "+"; negative ones already carry their "-", and
      // absolute seeks have no sign. For example, relative(2.5) with fractions gives "seekcur
      // +2.5", and absolute(2.5) gives "seekcur 2.5".
      return "seekcur " + (if (mRelative && mSeconds >= 0) "+" else "") + secondsStr
    }
  }
}
