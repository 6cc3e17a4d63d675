/*
 * Drives the "Top and play" entry against a test MPD server. The server starts with t1 and t2
 * queued, the browse activity gets a view intent for the folders list, t3.flac is long-pressed and
 * the dialog's entry clicked. The test then polls the server, not the UI, until the queue and play
 * state show the result.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.queue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.db.server.MpdUris;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.Directory;
import software.pelvivia.android.mpd.server.MpdTestServer;

// A file's item menu (a long press on its row in the folders list) offers where to add it: "Top
// and play" puts the track first in MPD's queue and plays it.
@RunWith(AppTestRunner.class)
public class AddPositionTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        // Runs after each test, also a failing one, so no server is left running; mpd is still
        // null when start itself threw.
        if (mpd != null) mpd.stop();
    }

    @Test
    public void topAndPlayPutsTrackFirstAndPlaysIt() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac");
        // try-with-resources closes the activity controller when the test ends, before the server
        // is stopped.
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            // The folders list opens as from a shortcut naming it.
            controller.newIntent(new Intent(activity, MpdBrowseActivity.class).setAction(Intent.ACTION_VIEW)
                    .putExtra("mafa:server_id", activity.getCurrentServerId())
                    .putExtra("mafa:mpd_uri", MpdUris.metaUri(activity.getCurrentServerId(), Directory.getMeta()).uri.toString()));
            // Polls until the t3.flac row, a file not yet in the queue, can be clicked.
            waitFor(() -> clickable(screen, "t3.flac") != null);
            clickable(screen, "t3.flac").performLongClick();
            // Waits until the newest dialog holds the top-and-play entry, not merely until some
            // dialog exists.
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.action_add_to_queue_top_and_play) != null);
            Dialog menu = ShadowDialog.getLatestDialog();
            menu.findViewById(R.id.action_add_to_queue_top_and_play).performClick();

            // The wait ends only once both the three-song queue and the play state are seen on the
            // server.
            waitFor(() -> queue(mpd).size() == 3 && "play".equals(mpd.value("status", "state")));
            assertEquals(List.of("t3.flac", "t1.flac", "t2.flac"), queue(mpd));
            // Song "0" is the queue position being played, so playback began on the newly added
            // first track.
            assertEquals("0", mpd.value("status", "song"));
        }
    }
}
