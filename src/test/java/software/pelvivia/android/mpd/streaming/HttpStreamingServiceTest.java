package software.pelvivia.android.mpd.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.config.AppSettings;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.streaming.PlaybackState;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import widget.WidgetHelpers;

// HTTP streaming: for a server with streaming turned on, the streaming service attaches to it,
// fetches the server's stream (MPD's httpd output), relays it on 127.0.0.1 to the phone's player,
// and its notification shows it playing.
@RunWith(AppTestRunner.class)
public class HttpStreamingServiceTest {
    private MpdTestServer mpd;
    private ServiceController<HttpStreamingService> controller;
    private long serverId;

    @After
    public void stop() {
        if (controller != null) controller.destroy();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void attachPlaysTheServersStream() throws Exception {
        mpd = MpdTestServer.startStreaming();
        HttpStreamingService service = attach(mpd.httpPort);

        waitFor(() -> service.playState == PlaybackState.Playing);
        assertEquals(5, service.mediaPlayer.state);
        assertEquals("Playing – http://" + MpdTestServer.HOST + ":" + mpd.httpPort + "/ – audio/wav", notificationText());

        // MPD goes away: the service learns it on the connection's thread and stops the phone's
        // player.
        mpd.stop();
        waitFor(() -> service.playState == PlaybackState.Stopped && service.mediaPlayer == null);
        // The state is set before the player is cleared, so the detail may still name the last
        // player's state until the next update.
        assertTrue(notificationText(), notificationText().startsWith("Stopped"));
    }

    // With "stop streaming when paused" on, pausing MPD stops the phone's player once the timeout
    // (here 0 s) has passed.
    @Test
    public void pausingMpdStopsTheStreamWhenSetTo() throws Exception {
        mpd = MpdTestServer.startStreaming();
        AppSettings settings = WidgetHelpers.getClient();
        settings.prefs.edit().putBoolean(settings.keys.stopStreamingWhenPaused, true)
                .putString(settings.keys.httpStreamingPausedTimeout, "0").commit();
        HttpStreamingService service = attach(mpd.httpPort);
        waitFor(() -> service.playState == PlaybackState.Playing);

        mpd.command("pause 1");
        waitFor(() -> service.playState == PlaybackState.Stopped && service.mediaPlayer == null);
    }

    // A stream that cannot be reached stops the session with the reason in the notification; the
    // notification's turn-off action then turns streaming off for the server and ends the service.
    @Test
    public void unreachableStreamShowsWhyAndTurnOffDisablesStreaming() throws Exception {
        mpd = MpdTestServer.start();
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(MpdTestServer.HOST))) {
            closedPort = closed.getLocalPort();
        }
        HttpStreamingService service = attach(closedPort);

        waitFor(() -> service.playState == PlaybackState.Stopped && service.mediaPlayer != null && service.mediaPlayer.failed);
        assertEquals("Stopped - Connection failed: Connection refused – http://" + MpdTestServer.HOST + ":" + closedPort + "/",
                notificationText());

        Notification notification = shadowOf(manager()).getNotification(R.id.http_streaming_notification_id);
        assertEquals("Turn off", String.valueOf(notification.actions[0].title));
        Intent turnOff = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        controller.withIntent(turnOff).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.mediaPlayer);
        ServerList servers = ((MpdStandaloneApp) RuntimeEnvironment.getApplication()).getServerData();
        waitFor(() -> !servers.findById(serverId).httpStreamingEnabled);
    }

    // Adds a server with streaming on at the given stream port, connects the app to it with a
    // track playing, and sends the streaming service ATTACH for it.
    private HttpStreamingService attach(int streamPort) throws Exception {
        mpd.command("add t1.flac\nplay 0");
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        // A phone's memory class (Robolectric reports 16): the app draws its placeholder art.
        app.memoryClass = 256;
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ServerList servers = app.getServerData();
        // The start loads the stored server list, and loads it again after the migration check.
        waitFor(() -> servers.state == ServerState.Loaded && MigrationRunner.state == MigrationState.Done);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ServerInfo info = new ServerInfo();
        info.name = "Living room";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        info.httpStreamingEnabled = true;
        info.httpStreamingHost = MpdTestServer.HOST;
        info.httpStreamingPort = streamPort;
        info.httpStreamingPath = "/";
        assertTrue(servers.addServer(info));
        serverId = info.id;
        MpdServer server = app.getServer(servers.findById(info.id));
        server.connect();
        waitFor(() -> server.isConnected() && server.serverStats.currentTrack != null);

        controller = Robolectric.buildService(HttpStreamingService.class,
                new Intent(app, HttpStreamingService.class)
                        .setAction("software.pelvivia.android.mpd.action.ATTACH")
                        .putExtra("mafa:server_id", info.id));
        return controller.create().startCommand(0, 1).get();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String notificationText() {
        Notification notification = shadowOf(manager()).getNotification(R.id.http_streaming_notification_id);
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    // Runs the main looper (where the service gets its events) until the condition holds. The
    // phone's player works on its own threads by the system clock, which moves on with the main
    // looper.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
