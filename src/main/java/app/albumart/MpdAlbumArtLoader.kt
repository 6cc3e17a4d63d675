/*
 * Fetches cover art from the MPD server in chunks and writes it to a temporary cache file.
 * isEnabled creates the file and its stream, builds an album-art or read-picture command for
 * mpdPath and sends it out of band. Each response arrives in dispatch, which resends the same
 * command until the image is complete, then flushes the stream and reports the file to
 * AlbumArtCache2. Every finished outcome ends in loadArt, which closes the stream and deletes the
 * file.
 */
package app.albumart

import android.os.Message
import android.text.format.Formatter
import software.pelvivia.android.mpd.R
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.Command
import software.pelvivia.android.mpd.server.MpdServer
import app.util2.AppUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class MpdAlbumArtLoader(
    albumArtCache: AlbumArtCache2,
    mpdPath: String,
    cacheEntry: CacheEntry,
    server: MpdServer
) : AlbumArtLoaderBase(albumArtCache, mpdPath, cacheEntry, server) {

    var outputFile: File? = null
    /**
     * Exists only between isEnabled and the next loadArt; the commands are given this stream as
     * their data sink.
     */
    var outputStream: BufferedOutputStream? = null

    override fun dispatch(
        msg: Message,
        cb: AlbumArtCache2
    ) {
        val response = msg.obj as Command.AlbumArtBase
        // count comes from the base class and numbers the responses, so the size check below runs
        // on the first response only.
        ++count
        val entry = cacheEntry
        if (response.isResultOk)
        {
            if (count == 1)
            {
                val sizeLimit = maxSize
                // Example: with a maxSize of 1048576 and a reported size of 3000000, the job fails
                // at once with SizeLimit and no further chunk is requested. A limit of zero or
                // less disables the check.
                if (sizeLimit > 0 && response.size > sizeLimit)
                {
                    val app = MpdStandaloneApp.instance
                    val description = MpdStandaloneApp.stringFormatted(
                        R.string.debug_album_art_size_limit_description,
                        Formatter.formatFileSize(app, response.size.toLong()),
                        Formatter.formatFileSize(app, sizeLimit.toLong())
                    )
                    val status = EntryStatus.SizeLimit
                    entry.status = status
                    cb.handleJobFailure(
                        this,
                        status,
                        description
                    )
                    loadArt()
                    return
                }
            }
            if (!response.isComplete)
            {
                val settings = MpdStandaloneApp.settings
                val timeout = with(settings) {
                    // -1 marks the timeout as not yet read; the preference is loaded once and then
                    // cached in settings.
                    val cmdTimeout = cachedCommandTimeout
                    if (cmdTimeout == -1)
                        cachedCommandTimeout = prefs.getInt(keys.commandTimeoutKey, albumArtCommandTimeout)
                    cachedCommandTimeout.toLong()
                }
                // The same command object is reset and sent again to fetch the next chunk, with
                // this loader still as the receiver.
                response.reset()
                response.updateTimeout(timeout)
                server.sendOutOfBand(response, this) // schedule next request
            } else
            {
                // A complete response with size zero is reported as Missing.
                if (response.size == 0)
                {
                    cb.handleJobFailure(
                        this,
                        EntryStatus.Missing,
                        "Empty response"
                    )
                } else
                {
                    val out = outputStream
                    // Success is reported only if the buffered bytes reach the file; a flush
                    // IOException falls through to a Failed report.
                    val flushed = out != null && try {
                        out.flush()
                        true
                    } catch (e: IOException) {
                        false
                    }
                    if (flushed) {
                        cb.handleJobSuccess(this, outputFile!!)
                        // Deletes outputFile right after handleJobSuccess, so the callback must use the
                        // file before returning.
                        loadArt()
                        return
                    }
                    cb.handleJobFailure(
                        this,
                        EntryStatus.Failed,
                        "Failed to save to file"
                    )
                }
                loadArt()
            }
        } else
        {
            val e = response.result
            // Only MPD_ERR sets the status to Failed. Other results keep the entry's current
            // status and send an empty message.
            val status = when (e) {
                Command.Result.MPD_ERR  -> EntryStatus.Failed
                else                    -> entry.status
            }
            cb.handleJobFailure(
                this,
                status,
                when (e) {
                    Command.Result.MPD_ERR -> {
                        // Uses the server's response line first, then the result string, then an
                        // empty string.
                        response.mpdFailure?.
                            response_line
                                ?: response.resultString ?: ""
                    }
                    else                   -> ""
                }
            )
            loadArt()
        }
    }

    /**
     * Also runs when isEnabled fails. Nulling outputFile makes the next isEnabled create a fresh
     * file.
     */
    override fun loadArt() {
        val out = outputStream
        if (null != out) {
            try {
                out.close()
            } catch (e: IOException) {
            }
        }
        outputStream = null
        AppUtils.deleteFile(outputFile)
        outputFile = null
    }

    override fun getLabel(): String =
            "MpdAlbumArtLoader." + SpecTypeNames.nameOf(cacheEntry.imageSpecType)

    override fun isEnabled(): Boolean = try {
        // Reuses the file and stream if an earlier call already created them.
        if (null == outputFile) {
            outputFile = AppUtils.createTempCacheFile("cover_")
            outputStream = BufferedOutputStream(FileOutputStream(outputFile))
        }
        val settings = MpdStandaloneApp.settings
        val keys = settings.keys
        val prefs = settings.prefs
        val timeout = with(settings) {
            val cmdTimeout = cachedCommandTimeout
            if (cmdTimeout == -1)
                cachedCommandTimeout = prefs.getInt(keys.commandTimeoutKey, albumArtCommandTimeout)
            cachedCommandTimeout.toLong()
        }
        val hardCancelEnabled = prefs.getBoolean(keys.hardCancelKey, false)
        val cancellationMode = when (hardCancelEnabled) {
            false -> Command.CancellationMode.SOFT
            true -> Command.CancellationMode.HARD
        }
        val rData = cacheEntry.let {
            val artFile = mpdPath
            val artData = outputStream!!
            // Album paths use the album-art command and track paths the read-picture command; both
            // write into outputStream.
            when (it.imageSpecType!!) {
                SpecType.AlbumPath -> Command.AlbumArt(artFile, artData)
                SpecType.TrackPath -> Command.ReadPicture(artFile, artData)
            } } .also { it.updateCancellationMode(cancellationMode); it.updateTimeout(timeout) }
        // Enabled only when the server accepts the send with a non-null result. Any exception,
        // including one from file creation, cleans up and returns false.
        server.sendOutOfBand(rData, this) != null
    } catch (e: Exception) {
        loadArt()
        false
    }

    companion object
    {
        const val DEFAULT_FLAGS = 0
    }
}
