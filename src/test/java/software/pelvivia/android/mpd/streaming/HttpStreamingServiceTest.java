package software.pelvivia.android.mpd.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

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

// HTTP streaming: for a server with streaming turned on, the streaming service attaches to it,
// fetches the server's stream (MPD's httpd output), relays it on 127.0.0.1 to the phone's player,
// and its notification shows it playing.
@RunWith(AppTestRunner.class)
public class HttpStreamingServiceTest {
    private MpdTestServer mpd;
    private ServiceController<HttpStreamingService> controller;

    @After
    public void stop() {
        if (controller != null) controller.destroy();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void attachPlaysTheServersStream() throws Exception {
        mpd = MpdTestServer.startStreaming();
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
        info.httpStreamingPort = mpd.httpPort;
        info.httpStreamingPath = "/";
        assertTrue(servers.addServer(info));
        MpdServer server = app.getServer(servers.findById(info.id));
        server.connect();
        waitFor(() -> server.isConnected() && server.serverStats.currentTrack != null);

        controller = Robolectric.buildService(HttpStreamingService.class,
                new Intent(app, HttpStreamingService.class)
                        .setAction("software.pelvivia.android.mpd.action.ATTACH")
                        .putExtra("mafa:server_id", info.id));
        HttpStreamingService service = controller.create().startCommand(0, 1).get();

        waitFor(() -> service.playState == PlaybackState.Playing);
        assertEquals(5, service.mediaPlayer.state);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(R.id.http_streaming_notification_id);
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals("Playing – http://" + MpdTestServer.HOST + ":" + mpd.httpPort + "/ – audio/wav", text);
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
