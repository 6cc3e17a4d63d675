/*
 * Runs the browse activity against an MPD test server seeded with two stored playlists. It reaches
 * the Playlists list from the home screen and drives the selection action mode through its menu.
 * The activity controller and the server live in fields so the @After method can close and stop
 * them, each skipped when the test failed before creating it.
 */
package app.ui2;

import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.chooseMenuItem;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tapHomeRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;

// Selection on a browse list: the Playlists list's "Edit" opens its selection mode (select all,
// delete), and deleting what is selected removes the playlists from MPD.
@RunWith(AppTestRunner.class)
public class ListSelectionTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.close();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void editOnPlaylistsSelectsAllAndDeletes() throws Exception {
        mpd = MpdTestServer.start();
        // MPD's playlistadd creates the named playlist when it doesn't exist. Two playlists give
        // select-all a count of 2 to show.
        mpd.command("playlistadd One t1.flac");
        mpd.command("playlistadd Two t2.flac");
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        tapHomeRow(activity, activity.getString(R.string.title_playlists));
        // Both names are awaited because the list fills asynchronously from MPD.
        waitFor(() -> texts(decor).contains("One") && texts(decor).contains("Two"));

        // The mode's bar: its title counts the selected rows, Delete shows, and "Select all" is in
        // its overflow.
        chooseMenuItem(activity, R.id.action_enter_action_mode);
        View bar = decor.findViewById(R.id.action_mode_bar);
        View delete = bar.findViewById(R.id.action_delete);
        Menu menu = ((ActionMenuView) delete.getParent()).getMenu();
        // The title starts from the zero-count plural, since nothing is selected yet.
        assertTrue(texts(bar).contains(activity.getResources().getQuantityString(R.plurals.title_selected, 0, 0)));
        assertTrue(menu.findItem(R.id.action_select_all).isVisible());

        assertTrue(menu.performIdentifierAction(R.id.action_select_all, 0));
        // After select all, the title must switch to the count of 2.
        waitFor(() -> texts(bar).contains(activity.getResources().getQuantityString(R.plurals.title_selected, 2, 2)));
        delete.performClick();
        // listplaylists prints one "playlist: " line per stored playlist, so none left means both
        // were deleted on the server.
        waitFor(() -> mpd.command("listplaylists").stream().noneMatch(l -> l.startsWith("playlist: ")));
    }
}
