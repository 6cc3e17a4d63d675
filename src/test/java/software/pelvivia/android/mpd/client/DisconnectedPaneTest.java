package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.ui2.DisconnectedFragment;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The browse screen on a server whose MPD does not answer shows the disconnected pane with the
// error; once MPD is up, a tap on the server's row there reconnects and the pane goes away.
@RunWith(AppTestRunner.class)
public class DisconnectedPaneTest {
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return done.call();
    }

    private static DisconnectedFragment disconnected(MpdBrowseActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DisconnectedFragment && f.isResumed()) return (DisconnectedFragment) f;
        }
        return null;
    }

    private long serverId;

    // Adds a server on the stopped MPD's port and opens the browse screen on it.
    private ActivityController<MpdBrowseActivity> openOffline(MpdTestServer mpd) throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        ServerInfo info = new ServerInfo();
        info.name = "Offline";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        app.getServerRepository().insertServer(info);
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 1);
        serverId = list.getServerAt(0).id;

        Intent launch = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("mafa:server_id", serverId);
        return Robolectric.buildActivity(MpdBrowseActivity.class, launch).setup();
    }

    // Starts the stopped MPD again on its port and files.
    private static Process restart(MpdTestServer mpd) throws Exception {
        Process restarted = new ProcessBuilder("/usr/bin/mpd", "--no-daemon", new File(mpd.dir, "mpd.conf").getPath())
                .redirectErrorStream(true).redirectOutput(new File(mpd.dir, "mpd2.out")).start();
        assertTrue(waitFor(() -> {
            try {
                return mpd.command("ping").isEmpty();
            } catch (java.io.IOException e) {
                return false;
            }
        }));
        return restarted;
    }

    @Test
    public void showsErrorThenReconnects() throws Exception {
        // The MPD's port and files are kept, MPD itself is stopped until the pane is shown.
        MpdTestServer mpd = MpdTestServer.start();
        mpd.stop();
        Process restarted = null;
        try {
            ActivityController<MpdBrowseActivity> controller = openOffline(mpd);
            MpdBrowseActivity activity = controller.get();
            assertTrue(waitFor(() -> disconnected(activity) != null));
            View pane = disconnected(activity).requireView();
            TextView name = pane.findViewById(R.id.server_name);
            TextView state = pane.findViewById(R.id.server_state);
            assertEquals("Offline", name.getText().toString());
            assertTrue(waitFor(() -> state.getText().toString().toLowerCase().contains("refused")));

            restarted = restart(mpd);
            ListView servers = pane.findViewById(R.id.list);
            assertTrue(waitFor(() -> servers.getCount() > 0));
            servers.performItemClick(servers.getAdapter().getView(0, null, servers), 0, 0);
            assertTrue(waitFor(() -> activity.server != null && activity.server.isConnected() && disconnected(activity) == null));
            controller.pause().stop().destroy();
        } finally {
            if (restarted != null) {
                restarted.destroy();
                restarted.waitFor();
            }
        }
    }

    // A refused connection test shows the fix hint; in its dialog "Edit server" opens the server
    // editor for this server, on its Wi-Fi network field, and Retry reconnects.
    @Test
    public void fixHintOpensServerEditorAndRetries() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        mpd.stop();
        ActivityController<MpdBrowseActivity> controller = openOffline(mpd);
        MpdBrowseActivity activity = controller.get();
        assertTrue(waitFor(() -> disconnected(activity) != null));
        DisconnectedFragment pane = disconnected(activity);
        TextView fix = pane.requireView().findViewById(R.id.server_fix);
        // A tap on the server's row tests the connection again; the refused test brings the hint.
        ListView servers = pane.requireView().findViewById(R.id.list);
        assertTrue(waitFor(() -> servers.getCount() > 0));
        servers.performItemClick(servers.getAdapter().getView(0, null, servers), 0, 0);
        assertTrue(waitFor(() -> fix.getVisibility() == View.VISIBLE));
        fix.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) pane.fixDialog.second;
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && !MpdServersActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(next.getBooleanExtra("action_info", false));
        assertEquals(serverId, next.getLongExtra("server_id", 0));
        assertEquals(R.id.wifi_ssid_spinner, next.getIntExtra("edit_focus_view", 0));

        // Once MPD is up again, the hint's Retry leaves the pane for the connected server.
        Process restarted = restart(mpd);
        try {
            fix.performClick();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) pane.fixDialog.second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(() -> activity.server != null && activity.server.isConnected() && disconnected(activity) == null));
        } finally {
            restarted.destroy();
            restarted.waitFor();
        }
        controller.pause().stop().destroy();
    }

    // With the browser in front on a playing MPD, MPD restarted on its port: the disconnected pane
    // shows why the connection closed (no thread error); the connection tests that fail while MPD
    // is down (the next tag count's, a touch on the server row) are handled on the main thread, so
    // the selector loop logs no exception and the pane shows the fix hint; a touch on its server
    // row connects again once MPD is back, and the footer shows the track MPD plays.
    @Test
    public void reconnectsAfterMpdRestart() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac\nadd t3.flac\nplay 0");
        Process restarted = null;
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View footer = activity.findViewById(R.id.footer_pane);

            // Stopped while the browser still counts the library's tags: the next count reconnects.
            mpd.stop();
            assertTrue(waitFor(() -> disconnected(activity) != null));
            View pane = disconnected(activity).requireView();
            TextView state = pane.findViewById(R.id.server_state);
            // Closed by the server, or refused when a reconnect came first.
            assertTrue(waitFor(() -> state.getText().length() > 0));
            assertFalse(state.getText().toString(), state.getText().toString().contains("thread"));
            ListView servers = pane.findViewById(R.id.list);
            assertTrue(waitFor(() -> servers.getChildCount() > 0));
            BrowseTestSession.touch(servers.getChildAt(0));
            TextView fix = pane.findViewById(R.id.server_fix);
            assertTrue(waitFor(() -> state.getText().toString().contains("refused") && fix.getVisibility() == View.VISIBLE));
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                assertFalse(String.valueOf(item.throwable), item.msg.equals("Exception in loop"));
            }

            restarted = restart(mpd);
            BrowseTestSession.touch(servers.getChildAt(0));
            assertTrue(waitFor(() -> activity.server.isConnected() && disconnected(activity) == null));
            mpd.command("play 2");
            assertTrue(waitFor(() -> BrowseTestSession.texts(footer).contains("Third Tone")));
        } finally {
            if (restarted != null) {
                restarted.destroy();
                restarted.waitFor();
            }
        }
    }
}
