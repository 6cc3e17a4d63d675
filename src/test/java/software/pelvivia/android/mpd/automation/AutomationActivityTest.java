/*
 * Sends intents to AutomationActivity carrying string extras for host, port, command and HTTP
 * settings, builds the activity through Robolectric, and reads back its finishing state, result
 * code, result intent and the app's stored servers. Argument errors are found without a server
 * round trip, so after setup() and one main-looper idle the activity has already finished. It
 * still reports RESULT_OK, with a fail-reason extra. Work that reaches a server runs in the
 * background, so those tests idle the main looper and sleep 50 ms, up to 100 times (about 5 s),
 * until the activity finishes. failReason is the helper the synchronous error cases share.
 */
package software.pelvivia.android.mpd.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.server.MpdTestServer;

// Automation intents (Tasker-style): the arguments are checked before any server is touched.
@RunWith(AppTestRunner.class)
public class AutomationActivityTest {
    @Test
    public void commandWithMissingArgsFinishesWithFailReason() {
        // The host has spaces around it, the port is empty and there is no command extra, so the
        // reason has to name both the port and the command.
        Intent intent = new Intent("software.pelvivia.mafa.action.MPD_COMMAND")
            .setClass(RuntimeEnvironment.getApplication(), AutomationActivity.class)
            .putExtra("host", " 127.0.0.1 ")
            .putExtra("port", "");
        AutomationActivity activity = Robolectric.buildActivity(AutomationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // Failure still comes back as RESULT_OK; only the fail-reason extra tells it apart from
        // success.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String reason = shadowOf(activity).getResultIntent().getStringExtra("fail-reason");
        assertTrue(reason, reason.startsWith("Invalid args:"));
        assertTrue(reason, reason.contains("port"));
        assertTrue(reason, reason.contains("command"));
    }

    @Test
    public void commandReachesMpd() throws Exception {
        // A local MPD test server whose queue the command changes; the finally block stops it
        // whatever the assertions do.
        MpdTestServer mpd = MpdTestServer.start();
        try {
            // Adds the first track of the test server's data, so that the status playlistlength
            // afterwards reads 1.
            Intent intent = new Intent("software.pelvivia.mafa.action.MPD_COMMAND")
                .setClass(RuntimeEnvironment.getApplication(), AutomationActivity.class)
                .putExtra("host", MpdTestServer.HOST)
                .putExtra("port", String.valueOf(mpd.port))
                .putExtra("command", "add " + MpdTestServer.TRACKS[0][0]);
            AutomationActivity activity = Robolectric.buildActivity(AutomationActivity.class, intent).setup().get();
            // Each round idles the main looper so the activity can take the connection's answer,
            // then sleeps so the background work can go on; the loop ends at finishing or after
            // about 5 s.
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(activity.isFinishing());
            Intent result = shadowOf(activity).getResultIntent();
            // On success, fail-reason is absent and the server's reply is in the response extra.
            assertEquals(null, result.getStringExtra("fail-reason"));
            assertTrue(result.hasExtra("response"));
            // The queue length is read from the server itself, which shows the command reached MPD
            // and was not only acknowledged by the activity.
            assertEquals("1", mpd.value("status", "playlistlength"));
        } finally {
            mpd.stop();
        }
    }

    private static String failReason(Intent intent) {
        // Setting the component makes the intent reach the activity whatever its action, so
        // callers pass only the action and extras.
        intent.setClass(RuntimeEnvironment.getApplication(), AutomationActivity.class);
        AutomationActivity activity = Robolectric.buildActivity(AutomationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("fail-reason");
    }

    @Test
    public void argumentErrorsAreReported() {
        // A port must be a number; a command must not carry a second protocol line.
        String reason = failReason(new Intent("software.pelvivia.mafa.action.MPD_COMMAND")
            .putExtra("host", "127.0.0.1").putExtra("port", "66OO").putExtra("command", "status\nkill"));
        // The errors come one per line after the header, port before command, so every bad
        // argument is reported and checking does not stop at the first.
        assertEquals("Invalid args:\nport: not a number\ncommand: contains a line break", reason);
        // No extras at all, and an action the handler does not know.
        assertEquals("Invalid args:\nmissing args", failReason(new Intent("software.pelvivia.mafa.action.MPD_COMMAND")));
        // An unknown action is reported without the Invalid args header.
        assertEquals("unknown action: software.pelvivia.mafa.action.NOTHING",
            failReason(new Intent("software.pelvivia.mafa.action.NOTHING")));

        // With "show errors" on, the reason stays on screen and the activity stays open.
        widget.WidgetHelpers.getSettings().prefs.edit().putBoolean("automation_show_errors", true).commit();
        // The setting above is written with commit(), which is synchronous, so this activity reads
        // it as it starts.
        AutomationActivity shown = Robolectric.buildActivity(AutomationActivity.class,
            new Intent("software.pelvivia.mafa.action.NOTHING").setClass(RuntimeEnvironment.getApplication(), AutomationActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(!shown.isFinishing());
        // The message is compared exactly, so the screen shows the same string that would
        // otherwise go back as fail-reason.
        assertEquals("unknown action: software.pelvivia.mafa.action.NOTHING", shown.messageView.getText().toString());
    }

    @Test
    public void selectServerOpensBrowserOnIt() throws Exception {
        // Nothing needs to listen on 6611: the test checks only that a server entry exists for
        // this host and port and that the browser is opened on it.
        Intent intent = new Intent("software.pelvivia.mafa.action.SELECT_SERVER")
            .setClass(RuntimeEnvironment.getApplication(), AutomationActivity.class)
            .putExtra("host", "127.0.0.1").putExtra("port", "6611");
        AutomationActivity activity = Robolectric.buildActivity(AutomationActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("software.pelvivia.android.mpd.client.MpdBrowseActivity", started.getComponent().getClassName());
        // The id from the browser intent is looked up in the app's server list, which shows the
        // entry was stored with this host and port.
        long serverId = started.getLongExtra("mafa:server_id", 0);
        assertEquals("127.0.0.1:6611", widget.WidgetHelpers.getServerConnection().findById(serverId).getHostAndPort());

        // HTTP streaming settings go to that server, now the most recent one.
        Intent http = new Intent("software.pelvivia.mafa.action.HTTP_STREAMING_CONFIG")
            .setClass(RuntimeEnvironment.getApplication(), AutomationActivity.class)
            .putExtra("http_enabled", "TRUE").putExtra("http_port", "8123").putExtra("http_path", "/stream");
        // This intent names no server and goes to the most recently selected one, so it has to
        // follow the select step above.
        AutomationActivity config = Robolectric.buildActivity(AutomationActivity.class, http).setup().get();
        for (int i = 0; i < 100 && !config.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(config.isFinishing());
        assertEquals(null, shadowOf(config).getResultIntent().getStringExtra("fail-reason"));
        // The changed server is stored in the background and then copied into the list.
        software.pelvivia.android.mpd.server.ServerInfo info = widget.WidgetHelpers.getServerConnection().findById(serverId);
        // The loop polls the same ServerInfo object fetched before it, so it relies on the list
        // updating that instance in place rather than replacing it.
        for (int i = 0; i < 100 && !info.httpStreamingEnabled; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(true, info.httpStreamingEnabled);
        // The port arrives as the string "8123" and is expected back as a number.
        assertEquals(Integer.valueOf(8123), info.httpStreamingPort);
    }
}
