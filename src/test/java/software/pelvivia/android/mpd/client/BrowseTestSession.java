package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
        ServerInfo info = addServer(mpd);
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

    // Stores a server "test" for the test MPD in the app's server list, once the start has settled.
    public static ServerInfo addServer(MpdTestServer mpd) throws Exception {
        ServerList servers = ((MpdStandaloneApp) RuntimeEnvironment.getApplication()).getServerData();
        // The start's migration check reloads the server list when it ends: both loads are over
        // before a test starts (AppTestRunner).
        waitFor(() -> MigrationRunner.state == MigrationState.Done && servers.state == ServerState.Loaded);
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        assertTrue(servers.addServer(info));
        // As the app's own save does (ServerSaveCoroutine): a server already built for this id (an
        // earlier test's late callback may ask this app for id 1 before it is stored) takes the
        // stored settings.
        ((MpdStandaloneApp) RuntimeEnvironment.getApplication()).getServer(info).updateServerInfo(info);
        return info;
    }

    // The texts of every text view under the view, in tree order.
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    // The first list view under the view, or null.
    public static ListView listView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = listView(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // The clickable view that holds the text, or null.
    public static View clickable(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = clickable(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
