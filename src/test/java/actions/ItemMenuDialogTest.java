/*
 * Runs the item menu end to end against a local MPD test server. The test starts MPD, opens the
 * browser through BrowseTestSession, opens a track's action list as a dialog, clicks its Add row
 * and polls MPD's queue until it holds that track. Each test owns one server in the mpd field, and
 * the @After method stops it after every test, including failed ones.
 */
package actions;

import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.db.server.MpdUris;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The item menu: an item's action list opens as a dialog, and choosing "Add" there appends the
// item to MPD's queue.
@RunWith(AppTestRunner.class)
public class ItemMenuDialogTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        // mpd stays null when MpdTestServer.start() throws, so the stop is skipped in that case.
        if (mpd != null) mpd.stop();
    }

    @Test
    public void choosingAddInTheMenuQueuesTheTrack() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        MpdObject track = MpdObject.create(MpdUris.nameUri(activity.getCurrentServerId(), Track.getMeta(), "t2.flac"));
        // invokeAction must report this action as handled, and with this id it shows the menu
        // dialog that the next line takes as the latest dialog.
        assertTrue(track.invokeAction(activity, R.id.action_select_from_set));

        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        ListAdapter rows = list.getAdapter();
        // The Add row is found by its action id rather than by a fixed position, so a change in
        // row order doesn't break the test. add stays -1 when no row matches, which the assertion
        // below catches; if several rows matched, the last one would win.
        int add = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (((MenuAction) rows.getItem(i)).actionId == R.id.action_add) add = i;
        }
        assertTrue(add >= 0);
        // performItemClick goes through the list's item-click listener as a tap would, with a row
        // view built by the adapter itself.
        list.performItemClick(rows.getView(add, null, list), add, 0);

        // Queueing happens asynchronously on MPD, so the queue is polled. The exact list match
        // also checks that nothing else was queued.
        waitFor(() -> queue().equals(List.of("t2.flac")));
    }

    private List<String> queue() throws Exception {
        return BrowseTestSession.queue(mpd);
    }

    private MpdBrowseActivity browse() throws Exception {
        return BrowseTestSession.browse(mpd);
    }
}
