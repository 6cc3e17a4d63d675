package software.pelvivia.android.mpd.update

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.Worker
import androidx.work.WorkerParameters
import software.pelvivia.android.mpd.client.MpdStandaloneApp
import java.util.UUID

/**
 * The periodic update check scheduled by UpdateChecker. It starts a check on the app's checker,
 * which stores and reports the result itself.
 */
class UpdatesCheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // The checker's scope runs on the main thread, so the check is started from there.
        Handler(Looper.getMainLooper()).post { MpdStandaloneApp.instance.updateManager.startUpdateCheck() }
        return Result.success()
    }

    companion object {
        /** The id of the one periodic check request, so a new schedule replaces the old one. */
        @JvmField
        val CHECK_WORK_ID: UUID = UUID.nameUUIDFromBytes("software.pelvivia.android.mpd.UpdatesChecker".toByteArray())

        @JvmField
        val WORK_ID: UUID = CHECK_WORK_ID
    }
}
