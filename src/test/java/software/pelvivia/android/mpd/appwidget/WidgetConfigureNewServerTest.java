/*
 * Drives FullPlayerConfigureActivity through Robolectric with the APPWIDGET_CONFIGURE action and
 * an appWidgetId extra, then checks the screen by its dialog, its started intents, its finishing
 * flag and its result code. Each test builds the activity with setup(), which runs it up to
 * resumed, and then steps its lifecycle by hand through the controller. Only the first test starts
 * an MPD test server. It is kept in a field so the @After method stops it even when an assertion
 * fails.
 */
package software.pelvivia.android.mpd.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdServersActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdTestServer;

// A player widget's configure screen asks for a server; its "new server" button, with servers
// already saved, goes to the server list and closes the configure screen. Without a widget id it
// closes at once.
@RunWith(AppTestRunner.class)
public class WidgetConfigureNewServerTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void newServerOpensServerList() throws Exception {
        mpd = MpdTestServer.start();
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        // The new-server button goes to the server list only when servers are already saved, so
        // one pointing at the running MPD is added before the activity is built.
        BrowseTestSession.addServer(mpd);

        Intent configure = new Intent(app, FullPlayerConfigureActivity.class)
                .setAction("android.appwidget.action.APPWIDGET_CONFIGURE")
                .putExtra("appWidgetId", 7);
        FullPlayerConfigureActivity activity =
                Robolectric.buildActivity(FullPlayerConfigureActivity.class, configure).setup().get();
        // setup() has run the activity to resumed, where it has shown its server dialog, so the
        // latest dialog Robolectric recorded is that one; the cast expects an androidx
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // BUTTON_NEUTRAL is the new-server button here. Idling the main looper afterwards runs
        // whatever the click posted, so the server list is started and the finish is requested
        // before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        // Takes the first intent the activity started; null would mean the click started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MpdServersActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // The configure screen left and come back to (stopped, started again) shows its server
    // dialog once.
    @Test
    public void comingBackShowsOneDialog() {
        Intent configure = new Intent(RuntimeEnvironment.getApplication(), FullPlayerConfigureActivity.class)
                .setAction("android.appwidget.action.APPWIDGET_CONFIGURE")
                .putExtra("appWidgetId", 7);
        ActivityController<FullPlayerConfigureActivity> controller =
                Robolectric.buildActivity(FullPlayerConfigureActivity.class, configure).setup();
        // Stop and restart bring the activity back through onStart and onResume, where a second
        // dialog could be shown on top of the first.
        controller.pause().stop().restart().resume();
        // Only dialogs still showing are counted, so one dismissed and shown again passes, while
        // two on screen would give 2.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        controller.pause().stop().destroy();
    }

    // Opened without a widget id, the configure screen reports cancel and closes; its whole
    // lifecycle runs without a server list.
    @Test
    public void withoutIdClosesCleanly() {
        Intent configure = new Intent(RuntimeEnvironment.getApplication(), FullPlayerConfigureActivity.class)
                .setAction("android.appwidget.action.APPWIDGET_CONFIGURE");
        ActivityController<FullPlayerConfigureActivity> controller =
                Robolectric.buildActivity(FullPlayerConfigureActivity.class, configure).setup();
        // With no appWidgetId extra, the activity has already finished inside setup(), before any
        // dialog is shown.
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // Pause, stop and destroy still run after the finish, so the later callbacks must cope
        // with the server list never being set up.
        controller.pause().stop().destroy();
    }
}
