/*
 * Applies a stats reply to an MpdServer. On success it copies new data into the server's stored
 * stats, dispatches StatsUpdatedEvent only when something changed, and then always calls
 * updateDbState. On failure it reports the error only for permission errors.
 */
package software.pelvivia.android.mpd.server;

import kotlin.jvm.internal.Intrinsics;

public final class StatsResponseHandler extends CommandResponseHandler {
    public StatsResponseHandler(Object obj) {
        super(obj);
    }

    @Override
    public final void handleResponse(Command command, MpdServer mpdServer) {
        Command.Stats stats = (Command.Stats) command;
        if (stats.isResultOk()) {
            Command.Stats.Data data = stats.mData;
            Command.Stats.Data currentStats = mpdServer.serverInfo.stats;
            // Copying into the existing object keeps every holder of serverInfo.stats current;
            // unchanged data sends no event.
            if (!Intrinsics.areEqual(data, currentStats)) {
                currentStats.copyFrom(data);
                mpdServer.dispatch(new StatsUpdatedEvent(data));
            }
            mpdServer.updateDbState();
            return;
        }
        Command.MpdFailure mpdFailure = stats.getMpdFailure();
        // Other failures are dropped without a report.
        if (mpdFailure != null && mpdFailure.getErrorCode() == Command.MpdErrorCode.ACK_ERROR_PERMISSION) {
            mpdServer.reportFailure(mpdFailure);
        }
    }
}
