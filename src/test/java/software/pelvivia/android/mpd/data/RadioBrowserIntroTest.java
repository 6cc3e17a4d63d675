/*
 * Opens the stations object of the browse session's server and fires its browse action twice. The
 * first call only shows a confirmation dialog and starts nothing. Its positive button starts the
 * radio browser and stores the acceptance in the settings. The second call then starts the browser
 * with no dialog.
 */
package software.pelvivia.android.mpd.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import app.config.AppSettings;
import app.db.server.MpdUris;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;
import widget.WidgetHelpers;

// The first "browse" of the stations list asks before using the station directory; accepting
// opens the radio browser and is remembered, so the next browse opens it at once.
@RunWith(AppTestRunner.class)
public class RadioBrowserIntroTest {
    @Test
    public void acceptedIntroOpensBrowserAndIsRemembered() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        try {
            MpdBrowseActivity activity = BrowseTestSession.browse(mpd);
            // require returns the stations object for this server's meta URI.
            RadioStations stations = (RadioStations) MpdObject.require(
                    MpdUris.metaUri(activity.getCurrentServerId(), RadioStations.getMeta()));
            // The action starts the browser through this registration, so it has to be in place
            // before the first invokeAction.
            stations.registerActivityForResult(activity.getActivityResultRegistry(), activity);

            assertTrue(stations.invokeAction(activity, R.id.action_browse_station));
            // The action is handled, yet no activity has started: only the dialog is up.
            assertNull(shadowOf(activity).getNextStartedActivity());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the button click posted to the main thread, so the started intent is
            // there to read.
            ShadowLooper.idleMainLooper();
            Intent browse = shadowOf(activity).getNextStartedActivity();
            assertEquals(RadioBrowserActivity.class.getName(), browse.getComponent().getClassName());

            AppSettings settings = WidgetHelpers.getSettings();
            // The default of false makes the check fail if the key was never written.
            assertTrue(settings.prefs.getBoolean(settings.keys.radioBrowserConfirmed, false));
            // This call starts the browser directly, with no dialog in between.
            assertTrue(stations.invokeAction(activity, R.id.action_browse_station));
            assertEquals(RadioBrowserActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            mpd.stop();
        }
    }
}
