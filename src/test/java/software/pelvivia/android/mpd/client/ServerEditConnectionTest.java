/*
 * Checks that the new-server editor reports on the typed server as its fields change. It starts a
 * local MPD test server that wants the password "secret" and opens the servers screen with
 * "action_new". It then fills host, port and a wrong password, and polls until the info text
 * reports an incorrect password and the fix view is visible. Then it types the right password and
 * polls until the info text begins with the success text. Nothing here presses a button, so each
 * result appears only after the main looper has been run between checks.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// The edit pane tests the typed server as the user types: against a real MPD that wants a
// password, a wrong password shows the failure with a fix hint, the right one shows Connected.
@RunWith(AppTestRunner.class)
public class ServerEditConnectionTest {
    /**
     * Polls for up to 15 s of real time, running 100 ms of the main looper and sleeping 50 ms each
     * round. It returns the last check instead of failing, so the caller's assertTrue reports the
     * timeout.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return done.call();
    }

    @Test
    public void testsTypedServer() throws Exception {
        // The try/finally stops the server even when an assertion fails or the activity throws.
        MpdTestServer mpd = MpdTestServer.start("secret");
        try {
            MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, MpdServersActivity.class).putExtra("action_new", true);
            ActivityController<MpdServersActivity> controller = Robolectric.buildActivity(MpdServersActivity.class, intent).setup();
            MpdServersActivity activity = controller.get();
            TextView info = activity.findViewById(R.id.test_info);
            View fix = activity.findViewById(R.id.server_fix);
            // The success string is formatted with an empty argument and trimmed, leaving only its
            // fixed part, so startsWith matches whatever value the screen puts in its place.
            String connected = activity.getString(R.string.connection_test_success_info, "").trim();

            ((EditText) activity.findViewById(R.id.host)).setText(MpdTestServer.HOST);
            ((EditText) activity.findViewById(R.id.port)).setText(String.valueOf(mpd.port));
            ((EditText) activity.findViewById(R.id.pw)).setText("wrong");
            assertTrue(waitFor(() -> info.getText().toString().contains("incorrect password")));
            assertEquals(View.VISIBLE, fix.getVisibility());

            ((EditText) activity.findViewById(R.id.pw)).setText("secret");
            // The message argument prints the info text as it stood, if the wait times out.
            assertTrue(info.getText().toString(), waitFor(() -> info.getText().toString().startsWith(connected)));
            // The activity is torn down while the server is still up; the finally block stops the
            // server afterwards.
            controller.pause().stop().destroy();
        } finally {
            mpd.stop();
        }
    }
}
