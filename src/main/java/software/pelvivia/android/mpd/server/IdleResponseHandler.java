/*
 * Reacts to a successful idle reply by sending follow-up requests for each subsystem the server
 * reported changed. Afterwards, if anything changed, it broadcasts an IdleReplyEvent to observers.
 * Idle replies that did not succeed are ignored.
 */
package software.pelvivia.android.mpd.server;

import android.os.Message;
import android.os.SystemClock;

import app.common.UserAgent;

public final class IdleResponseHandler extends CommandResponseHandler {
    public IdleResponseHandler(Object param) {
        super(param);
    }

    @Override
    public void handleResponse(final Command command, MpdServer parent) {
        Command.Idle idle = (Command.Idle) command;
        if (idle.isResultOk()) {
            String userAgent = UserAgent.USER_AGENT;
            // A status refresh is needed for mixer, options, player, playlist or update changes,
            // and is only requested while connected.
            boolean fetchStatus = idle.isMixer() || idle.isOptions() || idle.isPlayer() ||
                    idle.isPlaylist() || idle.isUpdate();
            if (fetchStatus && parent.isConnected()) {
                StatusResponseHandler callback = parent.onStatusResult;
                Command.Status request = new Command.Status();
                request.setReplyHandler(callback);
                parent.sendCommand(request);
            }
            if (idle.isPlaylist()) {
                // Playlist changes also notify observers that the play queue changed, in addition
                // to the status refresh.
                MpdServer.notifyPlayerQueueChanged(parent);
            }
            if (idle.isDatabase()) {
                if (parent.isConnected()) {
                    StatsResponseHandler callback = parent.onStatsCallback;
                    Command.Stats request = new Command.Stats();
                    request.setReplyHandler(callback);
                    parent.sendCommand(request);
                }
            }
            if (idle.isOutput()) {
                // Output changes refetch the output list and the partitions without the connection
                // check used for status and stats.
                Command.ListOutputs request = new Command.ListOutputs();
                OutputsResponseHandler callback = parent.onOutputsCallback;
                request.setReplyHandler(callback);
                parent.sendCommand(request);
                parent.fetchPartitions();
            }
            // Sticker changes go through the throttled timer. If the last run came after the last
            // request, or is less than delayMs ago, one delayed message is posted unless one is
            // already scheduled; otherwise the task runs at once. E.g. with a delay of 1000 ms and
            // a last run 300 ms ago, the run is deferred by 1000 ms.
            if (idle.isSticker()) {
                app.bookmark.BookmarkManager bookmarkManager = parent.coverArtLoader;
                if (bookmarkManager != null) {
                    app.ui3.ThrottledHandler timer = bookmarkManager.retryTimer;
                    long minInterval = timer.delayMs;
                    timer.count++;
                    if (timer.lastRunTime > timer.lastRequestTime
                            || SystemClock.elapsedRealtime() - timer.lastRunTime < minInterval) {
                        if (!timer.scheduled) {
                            boolean posted = timer.sendMessageDelayed(Message.obtain(timer, 1, timer.count, 0), minInterval);
                            // The scheduled flag records whether posting succeeded, so a failed
                            // post lets a later change try again.
                            timer.scheduled = posted;
                        }
                    } else {
                        timer.runTask();
                    }
                }
            }
            // Option changes also fetch the replay gain mode, on top of the status refresh
            // requested above.
            if (idle.isOptions()) {
                ReplayGainStatusHandler callback = parent.onReplayGainCallback;
                Command.ReplayGainStatus request = new Command.ReplayGainStatus();
                request.setReplyHandler(callback);
                parent.sendCommand(request);
            }
            if (idle.isPartition()) {
                parent.fetchPartitions();
            }
            if (idle.hasChanges()) {
                // The playlists repository is handed the idle directly only when nothing is
                // observing it; observers are notified through the event below either way.
                if (idle.stored_playlist && !parent.getPlaylists().isBeingObserved()) {
                    software.pelvivia.android.mpd.data.Playlists playlistsRepo = parent.getPlaylists();
                    playlistsRepo.onServerIdleReply(idle);
                }
                parent.dispatch(new IdleReplyEvent(idle));
            }
        }
    }
}
