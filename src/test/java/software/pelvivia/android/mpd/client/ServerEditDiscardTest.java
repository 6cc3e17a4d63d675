/*
 * Opens the servers screen for a new server once the saved server list has loaded, and types a
 * host so the editor holds an unsaved change. It presses Back, expects a confirmation dialog and
 * clicks its negative button. It then checks that the activity is finishing and that the list
 * still holds no server.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// Leaving a new server's edit pane with typed changes asks first; Discard closes it and saves
// nothing.
@RunWith(AppTestRunner.class)
public class ServerEditDiscardTest {
    /**
     * Fails with "timed out" after 30 s. The condition is checked before the deadline, so a
     * condition that first holds at the deadline still passes.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void discardLeavesEditorWithoutSaving() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        // Waiting for the Loaded state means the final count of zero comes from a loaded list, not
        // from one that is still being filled.
        waitFor(() -> servers.state == ServerState.Loaded);
        Intent intent = new Intent(app, MpdServersActivity.class).putExtra("action_new", true);
        ActivityController<MpdServersActivity> controller = Robolectric.buildActivity(MpdServersActivity.class, intent).setup();
        MpdServersActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.host)).setText("127.0.0.1");
        // Runs the work queued by the text change before Back, so the editor sees the field as
        // changed.
        ShadowLooper.idleMainLooper();

        // Goes through the back dispatcher, as a system Back does, so registered callbacks get the
        // press.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The negative button is the one this test expects to discard the changes.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Opened for a new server only, the editor's Back closes the screen.
        assertTrue(activity.isFinishing());
        // Zero servers means nothing from the discarded form was saved.
        assertEquals(0, servers.getServerCount());
    }
}
