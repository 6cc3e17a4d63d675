// Out of the build. Members moved out of MpdBrowseActivity.kt as they stood: scheduleDelayedRefresh
// has no caller, and helpers.DelayedActivityTask, the task it posts, is missing with nothing that
// tells what its kind 2 runs. It belonged inside class MpdBrowseActivity.
package software.pelvivia.android.mpd.client

import helpers.DelayedActivityTask

    /**
     * The refresh runs after a 60 ms delay on the main looper.
     */
    fun scheduleDelayedRefresh(quiet: Boolean) {
        Handler(Looper.getMainLooper())
            .postDelayed(DelayedActivityTask(2, this, quiet),
                60.toLong())
    }
