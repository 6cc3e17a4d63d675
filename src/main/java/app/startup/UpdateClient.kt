package app.startup

import android.content.Context
import android.net.Uri
import android.util.Log
import org.json.JSONObject
import software.pelvivia.android.mpd.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * Asks the update server for the latest version of the app for a release channel and SDK level.
 */
class UpdateClient(private val context: Context) {

    /**
     * Blocks for the request. Every outcome carries the time the check started. A server reply
     * with result "success" gives a success result, with null version information when it has no
     * content; anything else, and a failed request, gives a failure with a reason.
     */
    fun fetch(channel: String, sdkInt: Int): UpdateResult {
        val date = Date()
        // Query parameters are added in the order app_id, sdk, chan.
        val uri = Uri.parse("https://updates.example/").buildUpon()
            .appendPath("latest").appendQueryParameter("app_id", "YOUR_APP_ID")
            .appendQueryParameter("sdk", sdkInt.toString(10)).appendQueryParameter("chan", channel).build()
        val body = try {
            val connection = URL(uri.toString()).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                JSONObject(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.e("n", "checkForUpdate: http request failure: $e")
            // An exception without a localized message falls back to its class's simple name.
            return UpdateFailureResult(date, e.localizedMessage ?: e.javaClass.simpleName)
        }
        val update = ServerResponseMessage(body)
        return if (!update.isValid) {
            Log.e("n", "checkForUpdate: Invalid server response: $body")
            UpdateFailureResult(date, context.getString(R.string.update_check_invalid_response))
        } else if (update.result == "success") {
            UpdateSuccessResult(date, update.content?.let { VersionInfo(it) })
        } else {
            Log.e("n", "checkForUpdate: http request failure: $update")
            UpdateFailureResult(date, update.message)
        }
    }
}
