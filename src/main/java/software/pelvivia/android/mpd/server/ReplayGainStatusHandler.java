/*
 * On a successful replay gain status reply, stores the reported mode on the server object and
 * dispatches a ReplayGainModeEvent carrying it; a failed reply leaves the stored mode as it was.
 */
package software.pelvivia.android.mpd.server;

public final class ReplayGainStatusHandler extends CommandResponseHandler {
    public ReplayGainStatusHandler(Object marker) {
        super(marker);
    }

    @Override
    public final void handleResponse(Command command, MpdServer client) {
        Command.ReplayGainStatus rgStatus = (Command.ReplayGainStatus) command;
        if (rgStatus.isResultOk()) {
            Command.ReplayGainMode mode = rgStatus.getReplayGainMode();
            client.replayGainMode = mode;
            client.dispatch(new ReplayGainModeEvent(mode));
        }
    }
}
