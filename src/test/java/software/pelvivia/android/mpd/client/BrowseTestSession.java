package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The browser on a connected test server, for the tests that start from an item in it.
public final class BrowseTestSession {
    private BrowseTestSession() {
    }

    public static MpdBrowseActivity browse(MpdTestServer mpd) throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        // The start's migration check reloads the server list when it ends: let both loads end.
        waitFor(() -> servers.state == ServerState.Loaded && MigrationRunner.state == MigrationState.Done);
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        assertTrue(servers.addServer(info));
        Intent launch = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("mafa:server_id", info.id);
        MpdBrowseActivity activity = Robolectric.buildActivity(MpdBrowseActivity.class, launch).create().get();
        MpdServer server = app.getServer(servers.findById(info.id));
        // What onStart's switchServer does for the chosen server, short of its panes.
        activity.server = server;
        activity.browseController = new ActionDialogManager(server, activity, activity);
        server.connect();
        waitFor(server::isConnected);
        return activity;
    }

    // The files in MPD's queue, in order.
    public static List<String> queue(MpdTestServer mpd) throws Exception {
        List<String> files = new ArrayList<>();
        for (String line : mpd.command("playlistinfo")) {
            if (line.startsWith("file: ")) files.add(line.substring(6));
        }
        return files;
    }

    // Runs the main looper until the condition holds (a busy machine may take a while).
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
