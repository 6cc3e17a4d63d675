package software.pelvivia.android.mpd.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.migration.MigrationRunner;
import playback.ActivePlayerServiceHelper;
import app.migration.MigrationState;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The active-player notification: the browser starts it on the server it opens; attached to a
// server, the service's foreground notification shows the server's current track, and its pause
// action pauses MPD.
@RunWith(AppTestRunner.class)
public class MpdActivePlayerServiceTest {
    private MpdTestServer mpd;
    private MpdTestServer otherMpd;
    private ServiceController<MpdActivePlayerService> controller;

    @After
    public void stop() {
        if (controller != null) controller.destroy();
        if (mpd != null) mpd.stop();
        if (otherMpd != null) otherMpd.stop();
    }

    @Test
    public void attachShowsCurrentTrackAndPausePausesMpd() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac\nplay 1");
        ServerInfo info = connectedServer("Living room", mpd.port, 0);

        controller = Robolectric.buildService(MpdActivePlayerService.class,
                new Intent(app(), MpdActivePlayerService.class)
                        .setAction("software.pelvivia.android.mpd.action.ATTACH")
                        .putExtra("mpd_server_id", info.id));
        controller.create().startCommand(0, 1);
        waitFor(() -> "Second Tone".equals(notificationField(Notification.EXTRA_TITLE)));
        assertEquals(MpdTestServer.ALBUM + " - " + MpdTestServer.ARTIST, notificationField(Notification.EXTRA_TEXT));

        // The user presses the notification's pause button.
        Notification notification = shadowOf(manager()).getNotification(R.id.active_player_notification_id);
        Intent pause = null;
        for (Notification.Action action : notification.actions) {
            Intent intent = shadowOf(action.actionIntent).getSavedIntent();
            if ("software.pelvivia.android.mpd.action.PAUSE".equals(intent.getAction())) pause = intent;
        }
        assertNotNull(pause);
        controller.withIntent(pause).startCommand(0, 2);
        waitFor(() -> "pause".equals(mpd.value("status", "state")));
    }

    // ATTACH without a server id (as after a reboot) takes the most recently used server; when that
    // server leaves the server list, the service ends and its notification goes.
    @Test
    public void attachWithoutIdTakesMostRecentServerUntilItIsRemoved() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nplay 0");
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(MpdTestServer.HOST))) {
            closedPort = closed.getLocalPort();
        }
        ServerList servers = app().getServerData();
        ServerInfo recent = connectedServer("Living room", mpd.port, 2);
        ServerInfo older = new ServerInfo();
        older.name = "Kitchen";
        older.host = MpdTestServer.HOST;
        older.port = closedPort;
        older.lastUsed = 1;
        assertTrue(servers.addServer(older));

        controller = Robolectric.buildService(MpdActivePlayerService.class,
                new Intent(app(), MpdActivePlayerService.class)
                        .setAction("software.pelvivia.android.mpd.action.ATTACH"));
        MpdActivePlayerService service = controller.create().startCommand(0, 1).get();
        waitFor(() -> "First Tone".equals(notificationField(Notification.EXTRA_TITLE)));

        servers.removeServer(Collections.singletonList(recent.id));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        controller.destroy();
        controller = null;
        assertNull(shadowOf(manager()).getNotification(R.id.active_player_notification_id));
    }

    // Without the notification permission the service still ends once its server disconnects.
    @Test
    public void serverDisconnectEndsTheServiceWithoutNotificationPermission() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nplay 0");
        ServerInfo info = connectedServer("Living room", mpd.port, 0);
        shadowOf(app()).denyPermissions("android.permission.POST_NOTIFICATIONS");
        controller = Robolectric.buildService(MpdActivePlayerService.class,
                new Intent(app(), MpdActivePlayerService.class)
                        .setAction("software.pelvivia.android.mpd.action.ATTACH")
                        .putExtra("mpd_server_id", info.id));
        MpdActivePlayerService service = controller.create().startCommand(0, 1).get();
        waitFor(() -> service.playback != null);

        // MPD goes away: no command sent by the service's setup can reconnect it.
        mpd.stop();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    // A running service follows the server the browser shows: the browser's ATTACH broadcast moves
    // the notification to that server.
    @Test
    public void attachBroadcastMovesTheNotificationToAnotherServer() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nplay 0");
        otherMpd = MpdTestServer.start();
        otherMpd.command("add t3.flac\nplay 0");
        ServerInfo first = connectedServer("Living room", mpd.port, 0);
        ServerInfo second = connectedServer("Kitchen", otherMpd.port, 0);
        controller = Robolectric.buildService(MpdActivePlayerService.class,
                new Intent(app(), MpdActivePlayerService.class)
                        .setAction("software.pelvivia.android.mpd.action.ATTACH")
                        .putExtra("mpd_server_id", first.id));
        controller.create().startCommand(0, 1);
        waitFor(() -> "First Tone".equals(notificationField(Notification.EXTRA_TITLE)));

        ActivePlayerServiceHelper.update(app(), second.id);
        waitFor(() -> "Third Tone".equals(notificationField(Notification.EXTRA_TITLE)));
    }

    // With the player notification on (unset counts as on), opening the browser on a playing
    // server starts the service attached to that server, and its notification shows the track.
    @Test
    public void browserStartsTheNotification() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nplay 0");
        app().memoryClass = 256;
        shadowOf(app()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ServerInfo info = BrowseTestSession.addServer(mpd);
        Intent launch = new Intent(app(), MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN);
        try (ActivityController<MpdBrowseActivity> browser =
                     Robolectric.buildActivity(MpdBrowseActivity.class, launch).setup()) {
            waitFor(() -> browser.get().server != null && browser.get().server.isConnected());
            Intent started = shadowOf(app()).getNextStartedService();
            while (started != null && !MpdActivePlayerService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app()).getNextStartedService();
            }
            assertNotNull(started);
            assertEquals("software.pelvivia.android.mpd.action.ATTACH", started.getAction());
            assertEquals(info.id, started.getLongExtra("mpd_server_id", 0));

            controller = Robolectric.buildService(MpdActivePlayerService.class, started);
            controller.create().startCommand(0, 1);
            waitFor(() -> "First Tone".equals(notificationField(Notification.EXTRA_TITLE)));
        }
    }

    // Adds a server entry to the app's server list and connects the app to it, with its status
    // and current track read.
    private ServerInfo connectedServer(String name, int port, long lastUsed) throws Exception {
        MpdStandaloneApp app = app();
        // A phone's memory class (Robolectric reports 16): the app draws its placeholder art.
        app.memoryClass = 256;
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ServerList servers = app.getServerData();
        // The start loads the stored server list, and loads it again after the migration check.
        waitFor(() -> servers.state == ServerState.Loaded && MigrationRunner.state == MigrationState.Done);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ServerInfo info = new ServerInfo();
        info.name = name;
        info.host = MpdTestServer.HOST;
        info.port = port;
        info.lastUsed = lastUsed;
        assertTrue(servers.addServer(info));
        MpdServer server = app.getServer(servers.findById(info.id));
        server.connect();
        waitFor(() -> server.isConnected() && server.serverStats.currentTrack != null);
        return info;
    }

    private static MpdStandaloneApp app() {
        return (MpdStandaloneApp) RuntimeEnvironment.getApplication();
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String notificationField(String key) {
        Notification notification = shadowOf(manager()).getNotification(R.id.active_player_notification_id);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(key));
    }

    // Runs the main looper (where the service gets the server's replies) until the condition holds.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
