/*
 * Performs HTTP requests against a URI through HttpURLConnection, follows a bounded number of
 * redirects, and hands the successful response stream to a handler. execute is the shared path. It
 * tags the thread's traffic and opens connections until a 200 arrives. It then rejects declared
 * lengths above maxLength, calls the handler, and always disconnects afterwards. downloadTo and
 * fetchJson each wrap execute with their own handler and Accept value, and return thrown errors as
 * ErrorResult instead of propagating them.
 */
package app.ui4

import android.net.TrafficStats
import android.net.Uri
import android.util.Log
import b2.ResponseTooLargeException
import app.common.UserAgent
import org.json.JSONObject
import app.ui2.MultiCallback
import app.core.util.BaseDao
import software.pelvivia.android.mpd.R
import java.io.BufferedOutputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref

class HttpFetcher(
	val uri: Uri,
	val rangeStart: Long = 0,
	val source: MultiCallback? = null,

	val bufferSize: Int = 512 * 1024,
	val maxLength: Int = -1,
	val connectTimeout: Int = 5000,
	val readTimeout: Int = 5000,

	val userAgent: String = UserAgent.USER_AGENT_STRING,
	val maxRedirects: Int = 3,
	val useCaches: Boolean = true
) {
	companion object {
		/**
		 * Only the statuses 301, 302, 303, 307 and 308 are followed; any other non-200 status is
		 * thrown as HttpException.
		 */
		@JvmField
		val redirectCodes = arrayOf(
			301,
			HttpURLConnection.HTTP_MOVED_TEMP,
			HttpURLConnection.HTTP_SEE_OTHER,
			307,
			308
		)

		/**
		 * Reading inputStream or errorStream can throw on a failed or closed connection, so each
		 * close is guarded on its own and disconnect still runs.
		 */
		@JvmStatic
		fun disconnectQuietly(connection: HttpURLConnection?) {
			if (connection != null) {
				try {
					UiUtils.closeQuietly(connection.inputStream)
				} catch (_: Exception) {
				}
				try {
					UiUtils.closeQuietly(connection.errorStream)
				} catch (_: Exception) {
				}
				connection.disconnect()
			}
		}
	}

	/**
	 * A zero-byte download yields an ErrorResult. Any throwable deletes the partial file and is
	 * returned as ErrorResult. Whatever stream the handler stored in fileOutputStream is closed in
	 * finally on every path.
	 */
	fun downloadTo(file: File, dao: BaseDao): Result<FileWithHash> {
		val resultHash = Ref.ObjectRef<String>()
		val fileOutputStream = Ref.ObjectRef<BufferedOutputStream>()

		return try {
			val bytesDownloaded = execute(
				StreamDownloader(this, file, resultHash, fileOutputStream, dao),
				"*/*"
			) as Long

			if (bytesDownloaded > 0) {
				Success(
					FileWithHash(
						file, resultHash.element
					)
				)
			} else {
				ErrorResult(
					Exception("Received empty response")
				)
			}
		} catch (e: Throwable) {
			runCatching { file.delete() }
			ErrorResult(e)
		} finally {
			fileOutputStream.element?.close()
		}
	}

	fun fetchJson(): Result<JSONObject> {
		return try {
			@Suppress("UNCHECKED_CAST")
			execute(JsonResponseParser(this, 0), "application/json") as Result<JSONObject>
		} catch (e: Throwable) {
			ErrorResult(e)
		}
	}

	fun <T : Any?> execute(
		handler: (InputStream, Int) -> T,
		accept: String
	): T {
		var connection: HttpURLConnection? = null

		try {
			TrafficStats.setThreadStatsTag(R.id.traffic_stats_id_http_resource)
			// With maxRedirects 3, three redirects bring the counter to 0, so a fourth request is
			// refused with an exception. A maxRedirects of 0 refuses even the first request.
			var redirectsLeft = maxRedirects
			var targetUri = uri

			// Follow redirects until the limit is used up
			do {
				if (redirectsLeft <= 0) {
					throw Exception("Too many redirects")
				}

				val url = URL(targetUri.toString())
				connection = url.openConnection() as HttpURLConnection

				connection.useCaches = useCaches
				connection.setRequestProperty("User-Agent", userAgent)
				connection.setRequestProperty("Accept", accept)
				connection.connectTimeout = connectTimeout
				connection.readTimeout = readTimeout

				connection.connect()

				val statusCode = connection.responseCode
				if (statusCode != HttpURLConnection.HTTP_OK) {
					if (statusCode in redirectCodes) {
						val redirectLocation =
							connection.getHeaderField("Location")
								?: throw HttpException(url.toString(), statusCode)
						// Resolving against the current URL lets a relative Location such as /path
						// work as well as an absolute one.
						targetUri = Uri.parse(URL(url, redirectLocation).toString())
						redirectsLeft--
						disconnectQuietly(connection)
						connection = null
						continue
					}

					throw HttpException(
						url.toString(),
						statusCode
					)
				}

				val responseLength = connection.contentLength
				// contentLength is -1 when unknown, and maxLength -1 disables the check. So only a
				// declared length above a positive limit is rejected, e.g. 600000 against 500000.
				if (responseLength > 0 && maxLength > 0 && responseLength > maxLength) {
					throw ResponseTooLargeException(0)
				}

				val inputStream = connection.inputStream
				// The handler must finish reading before it returns, because finally disconnects
				// the connection right after.
				return handler(inputStream, responseLength)
			} while (true)
		} catch (e: Exception) {
			Log.w("r", "Http connection: exception", e)
			throw e
		} finally {
			disconnectQuietly(connection)
			TrafficStats.clearThreadStatsTag()
		}
	}
}
