/*
 * Handles the server's greeting version line. On success it stores the version in serverInfo and
 * has tagTypes parse the protocol version; on failure it logs the result and disconnects.
 */
package software.pelvivia.android.mpd.server;

import android.util.Log;

public final class VersionResponseHandler extends CommandResponseHandler {
    public VersionResponseHandler(Object parent) {
        super(parent);
    }

    @Override
    public void handleResponse(final Command command, MpdServer parent) {

        Command.VersionLine versionLine = (Command.VersionLine) command;
        if (versionLine.isResultOk()) {
            String mpdVersion = versionLine.mpdVersion;
            // The chained assignment stores the version and hands the same string to the parser.
            String gotVersion = parent.serverInfo.mpdVersion = mpdVersion;
            parent.tagTypes.parseProtocolVersion(gotVersion);
        } else {
            Log.e(parent.logTag, "Server handshake failed: "
                    + versionLine.getResultString());
            parent.disconnect();
        }
    }
}
