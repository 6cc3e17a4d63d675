package app.intent;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerList;

/**
 * Carries out one automation intent for AutomationActivity: start() parses the arguments, then the
 * activity reports the loaded server list, the connected server and the reply of a sent command.
 */
public abstract class IntentHandler {
    /** The intent being handled. */
    public final Object intent;
    /** The AutomationActivity handling it. */
    public final Object activity;
    public final int flags;

    public IntentHandler(Object intent, Object activity, int flags) {
        this.intent = intent;
        this.activity = activity;
        this.flags = flags;
    }

    public void start() {
        parseArgs();
    }

    /** Reads the intent's extras; on success the handler asks the activity to load the servers. */
    public abstract void parseArgs();

    public void onServersLoaded(ServerList serverList) {
    }

    public void onClientConnected(MpdServer mpdServer) {
    }

    public void onCommandResult(Command.AnyCommand anyCommand) {
    }
}
