/*
 * Downloads a cover image over HTTP for an entry's MPD path and reports job outcomes to the album
 * art cache. download builds the image URL from the path and opens a connection, preferring the
 * server's usable network. It streams the body into the caller's output stream under a size cap
 * and rethrows any failure only after closing the connection. dispatch passes success or failure
 * to AlbumArtCache2, then calls loadArt to delete coverFile.
 */
package app.albumart

import android.net.Uri
import android.os.Message
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import software.pelvivia.android.mpd.server.MpdServer
import app.callbacks.TaskRunnable
import app.util2.AppUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class HttpAlbumArtLoader(
    albumArtCache: AlbumArtCache2,
    mpdPath: String,
    cacheEntry: CacheEntry,
    server: MpdServer
) : AlbumArtLoaderBase(albumArtCache, mpdPath, cacheEntry, server) {

    var coverFile: File? = null
    /**
     * A 32 KiB read buffer, reused across download calls instead of being allocated each time.
     */
    val buffer = ByteArray(32*1024)

    override fun dispatch(
        msg: Message,
        cb: AlbumArtCache2
    ) {
        when (msg.what) {
            NOTIFY_SUCCESS -> {
                cb.handleJobSuccess(this, msg.obj!!)
                // Runs after the callback and deletes coverFile, so the callback has to be done
                // with any file data before it returns.
                loadArt()
            }
            NOTIFY_ERROR -> {
                val result = msg.obj as ImageResult
                // Error messages carry an ImageResult, whose status and message become the failure
                // reason.
                cb.handleJobFailure(this, result.status, result.message)
                loadArt()
            }
        }
    }

    override fun getLabel(): String =
            "HttpAlbumArtLoader"

    override fun isEnabled(): Boolean {
        // Schedules a TaskRunnable for this loader on the app's async executor and reports enabled
        // without waiting for it.
        MpdStandaloneApp.instance.executeAsync(TaskRunnable(23, this))
        return true
    }

    override fun loadArt() {
        AppUtils.deleteFile(coverFile)
        coverFile = null
    }

    @Throws(HttpResponseException::class, ImageSizeLimitException::class)
    fun download(
        host: String,
        port: Int,
        rootUrl: String,
        userAgent: String,
        maxSize: Int,
        fileName: String,
        ext: String,
        out: BufferedOutputStream
    ) {
        val buffer = this.buffer
        // Example: rootUrl "art", mpdPath "Music/Album/track.flac", fileName "cover" and ext "jpg"
        // give art/Music/Album/cover.jpg. An mpdPath of "Music/Album/" gives the same result,
        // because split drops the trailing empty part.
        val baseUri = Uri.Builder().appendEncodedPath(rootUrl).also {
            val artEntryPath = mpdPath
            // Unless the path ends with "/", its last part is a file name and is left out
            val isDirectory = artEntryPath.endsWith("/")
            val parts = artEntryPath.split("/".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
            var partsEnd = parts.size
            if (!isDirectory) {
                partsEnd--
            }
            for (idx in 0 until partsEnd) {
                it.appendPath(parts[idx])
            }
            it.appendPath("$fileName.$ext")
        }
        val url = URL("http", host, port, baseUri.build().toString())
        var warnException: Exception? = null
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        try {
            val connTimeout = MpdStandaloneApp.settings.albumArtConnectionTimeout
            val network = server.connectionSettings.findUsableNetwork()
            // Uses the server's usable network when one exists; otherwise, or when it opens no
            // connection, falls back to the default route.
            connection = network?.openConnection(url) as HttpURLConnection?
            if (connection == null) {
                connection = url.openConnection() as HttpURLConnection?
            }
            connection!!.requestMethod = "GET"
            connection.setRequestProperty("Content-Type", "image/*")
            connection.setRequestProperty("User-Agent", userAgent)
            connection.connectTimeout = connTimeout
            connection.readTimeout = 4000
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw HttpResponseException(connection.responseCode)
            }
            val input = BufferedInputStream(connection.inputStream)
            inputStream = input
            // contentLength is -1 when no length is sent, so only the streaming check applies
            // then. A maxSize of zero or less disables both checks.
            val inSize = connection.contentLength
            if (maxSize > 0 && inSize > maxSize) {
                throw ImageSizeLimitException(inSize, maxSize)
            }
            var total = 0
            var bytes = input.read(buffer)
            while (bytes != -1) {
                out.write(buffer, 0, bytes)
                total += bytes
                // Checked after each write, so with maxSize 100000 the overflowing chunk is
                // already in out when the exception is thrown.
                if (maxSize > 0 && total > maxSize) {
                    throw ImageSizeLimitException(total, maxSize)
                }
                bytes = input.read(buffer)
            }
        } catch (ex: Exception) {
            warnException = ex
        } finally {
            connection?.let { conn ->
                try {
                    // getInputStream can itself throw on error responses, so it gets its own try.
                    try {
                        AppUtils.closeQuietly(conn.inputStream)
                    } catch (ignored: Exception) {
                    }
                    AppUtils.closeQuietly(conn.errorStream)
                } catch (ignored: Exception) {
                }
                AppUtils.closeQuietly(inputStream)
                conn.disconnect()
            }
        }
        if (warnException != null) {
            throw warnException
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
        private const val NOTIFY_SUCCESS = 1
        private const val NOTIFY_ERROR = 2
    }
}
