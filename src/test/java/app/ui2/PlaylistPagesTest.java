/*
 * Robolectric tests of a playlist's page against a test MPD server that each test starts and
 * stopMpd stops. Each test seeds playlists with MPD commands, starts the browser through
 * BrowseTestSession, and moves through screens by tapping shown texts, polling with waitFor for
 * asynchronous results. One test checks the Tracks tab's order and the Rename dialog against MPD's
 * listplaylists. The other toggles Random over three visits and checks the app's local database
 * through count, then replaces the queue and checks MPD's queue and random status.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tap;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;
import widget.WidgetHelpers;

// A playlist opened from the home's Playlists shows its player options and, on its Tracks tab, its
// tracks; its menu's Rename renames it on MPD and the page leaves for the playlists. Its options
// keep each visit's change, and its menu's "Replace queue" sets them on MPD.
@RunWith(AppTestRunner.class)
public class PlaylistPagesTest {
    /**
     * Held in a field so stopMpd can stop it after each test; null if a test failed before
     * starting it.
     */
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void playlistShowsTracksAndRenames() throws Exception {
        mpd = MpdTestServer.start();
        // The tracks are added as t3 then t1, so the expected "Third Tone", "First Tone" shows the
        // tab keeps the playlist's order, not the file order.
        mpd.command("playlistadd Mix t3.flac\nplaylistadd Mix t1.flac");
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            tap(screen, activity.getString(R.string.title_playlists));
            tap(screen, "Mix");
            // The presets description marks the playlist's first page as shown.
            waitFor(() -> texts(screen).contains(activity.getString(R.string.playlist_presets_description)));

            // The tab strip names the pages; its Tracks tab shows the playlist's tracks, in its
            // order.
            ViewPager pager = activity.findViewById(R.id.content_pager);
            View tabs = activity.findViewById(R.id.content_tabs);
            waitFor(() -> texts(tabs).contains(activity.getString(R.string.title_tracks)));
            tap(tabs, activity.getString(R.string.title_tracks));
            // The Tracks tab is pager page 1, after the options page at 0.
            waitFor(() -> pager.getCurrentItem() == 1);
            waitFor(() -> titles(pager).size() == 2);
            assertEquals(List.of("Third Tone", "First Tone"), titles(pager));

            Menu menu = BrowseTestSession.toolbarMenu(activity);
            assertTrue(menu.findItem(R.id.action_pl_rename).isVisible());
            menu.performIdentifierAction(R.id.action_pl_rename, 0);
            AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText name = rename.findViewById(R.id.text);
            // The rename dialog opens holding the current name.
            assertEquals("Mix", name.getText().toString());
            name.setText("Road");
            rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> mpd.command("listplaylists").contains("playlist: Road"));
            // The old name must be gone too, so the playlist was renamed and not copied.
            assertTrue(!mpd.command("listplaylists").contains("playlist: Mix"));
            // The renamed playlist's page leaves for the playlists, which list it under its new
            // name.
            waitFor(() -> activity.findViewById(R.id.content_pager) == null && texts(screen).contains("Road"));
        }
    }

    @Test
    public void playlistOptionsKeepEveryChange() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("playlistadd Quay t1.flac");
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            tap(screen, activity.getString(R.string.title_playlists));
            openQuay(activity, "Unchanged");
            tap(screen, "Random");
            // Random starts as "Unchanged"; a tap stores o_random 0 in the local playlist row, the
            // next visit shows "Off", a tap stores 1, and the third visit shows "On".
            waitFor(() -> count("SELECT COUNT(*) FROM playlist WHERE name = 'Quay' AND o_random = 0") == 1);
            // Back leaves the page; openQuay waits for the pager to go before tapping Quay again.
            activity.getOnBackPressedDispatcher().onBackPressed();
            openQuay(activity, "Off");
            tap(screen, "Random");
            waitFor(() -> count("SELECT COUNT(*) FROM playlist WHERE name = 'Quay' AND o_random = 1") == 1);
            activity.getOnBackPressedDispatcher().onBackPressed();
            openQuay(activity, "On");
            // All three visits changed the same local row, since the table still holds just one.
            assertEquals(1, count("SELECT COUNT(*) FROM playlist"));

            BrowseTestSession.chooseMenuItem(activity, R.id.action_replace);
            // Replace queue loads the playlist's one file and applies the stored Random option, so
            // MPD's random status becomes "1".
            waitFor(() -> BrowseTestSession.queue(mpd).equals(List.of("t1.flac"))
                    && "1".equals(mpd.value("status", "random")));
        }
    }

    // Taps Quay in the playlists and waits for its page to show Random's state.
    private static void openQuay(MpdBrowseActivity activity, String random) throws Exception {
        // Waiting for the pager to go makes the tap land on the playlists list, not the previous
        // page.
        waitFor(() -> activity.findViewById(R.id.content_pager) == null);
        tap(activity.getWindow().getDecorView(), "Quay");
        waitFor(() -> activity.findViewById(R.id.o_random) != null
                && random.equals(((TextView) activity.findViewById(R.id.o_random)).getText().toString()));
    }

    private static long count(String sql) {
        // COUNT returns one row; moveToFirst positions the cursor before column 0 is read, and the
        // block closes the cursor.
        try (Cursor c = WidgetHelpers.getDatabase().getOpenHelper().getReadableDatabase().query(sql)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    // The track titles the pager's pages show, top to bottom.
    private static List<String> titles(View pager) {
        List<String> shown = new ArrayList<>();
        for (String text : texts(pager)) {
            for (String[] track : MpdTestServer.TRACKS) {
                // Only texts equal to a test track's title are kept, in the order texts returns
                // them.
                if (track[1].equals(text)) shown.add(text);
            }
        }
        return shown;
    }
}
