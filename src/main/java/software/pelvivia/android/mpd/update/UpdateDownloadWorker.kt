/*
 * Runs on the IO dispatcher and streams the HTTP body into the output file, feeding each chunk to
 * a SHA-256 digest and publishing whole-percent progress. It then checks the byte count and the
 * checksum. Any failure deletes the file and ends in Result.failure. Both outcomes carry a Done
 * ProgressData with the absolute path, the success flag and the reason.
 */
package software.pelvivia.android.mpd.update

import android.content.Context
import androidx.annotation.StringRes
import software.pelvivia.android.mpd.R
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Downloads one update file. Its input is in_uri, out_path, file_size, checksum (SHA-256 in hex)
 * and version_code, as UpdateManager.startDownload puts them. Progress and the outcome are
 * ProgressData, which UpdateManager.onWorkerUpdate reads back.
 */
class UpdateDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /** The state's label, as the version list shows it while a download runs. */
    enum class State(@StringRes val stringRes: Int) {
        None(R.string.update_download_state_none),
        Init(R.string.update_download_state_init),
        Download(R.string.update_download_state_download),
        Done(R.string.update_download_state_done),
    }

    /** The last progress percentage published; only a change is published again. */
    @JvmField
    var lastProgress = -1

    /**
     * Set from version_code at the start of doWork and stamped into every ProgressData this worker
     * produces.
     */
    private var versionCode = 0

    fun publishState(state: State, progress: Int) {
        // Progress reports carry an empty path, false success and no reason; only the final output
        // of doWork fills them in.
        setProgressAsync(ProgressData(versionCode, state, progress, "", false, "").toData())
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val inUri = inputData.getString("in_uri")
        val outFile = File(inputData.getString("out_path") ?: "")
        // A size of 0, which is also the default when the key is absent, turns off both the
        // progress percentages and the size check.
        val fileSize = inputData.getLong("file_size", 0L)
        val checksum = inputData.getString("checksum")
        versionCode = inputData.getInt("version_code", 0)
        publishState(State.Init, 0)
        // null means the file was downloaded and checked.
        val failReason: String? = try {
            outFile.parentFile?.mkdirs()
            val connection = URL(inUri).openConnection() as HttpURLConnection
            try {
                // Any status other than 200 skips reading the body and becomes the reason, as in
                // "HTTP 404".
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    "HTTP " + connection.responseCode
                } else {
                    val digest = MessageDigest.getInstance("SHA-256")
                    var total = 0L
                    connection.inputStream.use { input ->
                        FileOutputStream(outFile).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                digest.update(buffer, 0, read)
                                total += read
                                if (fileSize > 0) {
                                    // Multiplying before dividing keeps the whole-number
                                    // percentage exact: 4096 of 8192 bytes gives 409600 / 8192 =
                                    // 50.
                                    val progress = (total * 100 / fileSize).toInt()
                                    if (progress != lastProgress) {
                                        lastProgress = progress
                                        publishState(State.Download, progress)
                                    }
                                }
                            }
                        }
                    }
                    // Each byte becomes two lowercase hex digits, 64 characters for SHA-256, and
                    // the comparison below ignores case.
                    val hash = digest.digest().joinToString("") { "%02x".format(it) }
                    when {
                        // Size is tested first, so a short file reports a size mismatch. A null
                        // checksum skips the hash test.
                        fileSize > 0 && total != fileSize -> "size mismatch"
                        checksum != null && !checksum.equals(hash, ignoreCase = true) -> "checksum mismatch"
                        else -> null
                    }
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Network and file errors become the reason, and toString is used when the exception
            // has no message.
            e.message ?: e.toString()
        }
        val success = failReason == null
        if (!success) {
            outFile.delete()
        }
        // Done and 100 are sent on failure as well, so only the success flag and the reason tell
        // the outcomes apart.
        val output = ProgressData(versionCode, State.Done, 100, outFile.absolutePath, success, failReason ?: "").toData()
        if (success) Result.success(output) else Result.failure(output)
    }
}
