package app.lists

import api.SortController
import app.common.UserAgent
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lc.LoadFailure
import lc.LoadResult
import lc.LoadSuccess
import org.json.JSONArray

/**
 * Loads pages of the station directory. The server's base URL comes from the caller, which reads
 * it from the settings; without one the load fails.
 */
object ListCache {

    /**
     * Fetches request from the server at baseUrl and parses the reply into StationResults. The
     * success carries the base URL it was loaded from as its cursor.
     */
    suspend fun load(baseUrl: String?, request: SortController): LoadResult = withContext(Dispatchers.IO) {
        if (baseUrl.isNullOrBlank()) {
            return@withContext LoadFailure(IllegalStateException("No station directory server is set"))
        }
        var connection: HttpURLConnection? = null
        try {
            val uri = request.buildUri(baseUrl)
            connection = URL(uri.toString()).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.setRequestProperty("User-Agent", UserAgent.USER_AGENT)
            connection.setRequestProperty("Accept", "application/json")
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                return@withContext LoadFailure(Exception("HTTP $code: ${connection.responseMessage}"))
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            LoadSuccess(request.parseResponse(JSONArray(body)), baseUrl)
        } catch (ex: Exception) {
            LoadFailure(ex)
        } finally {
            connection?.disconnect()
        }
    }
}
