/*
 * Drives an artist's add-to-playlist action on a test MPD server and reads the result back with
 * listplaylist. The artist object is built from a name uri for the test server's artist, and its
 * action is invoked directly rather than through a menu. The first test picks the only playlist in
 * the picker and waits until it holds four files; the second runs with no playlists and checks the
 * single disabled message row.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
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
import software.pelvivia.android.mpd.data.Artist;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// An item's "Add to playlist" lists the server's playlists; choosing one appends the item's
// tracks to that playlist on MPD.
@RunWith(AppTestRunner.class)
public class AddToPlaylistTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        // Runs after each test, also a failing one; mpd is null when start itself threw.
        if (mpd != null) mpd.stop();
    }

    @Test
    public void artistMenuAddsTracksToChosenPlaylist() throws Exception {
        mpd = MpdTestServer.start();
        // Mix starts with t1.flac, so after the add it holds t1 twice.
        mpd.command("playlistadd Mix t1.flac");
        MpdBrowseActivity activity = browse();
        MpdObject artist = MpdObject.create(MpdUris.nameUri(activity.getCurrentServerId(), Artist.getMeta(),
                MpdTestServer.ARTIST));
        // invokeAction returns true when the object handles the action id; the picker then is the
        // newest dialog.
        assertTrue(artist.invokeAction(activity, R.id.action_add_to_playlist));

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // The picker's list fills only once the names arrive from the server, so the test waits
        // for exactly one entry, Mix.
        waitFor(() -> list.getAdapter().getCount() == 1 && "Mix".equals(list.getAdapter().getItem(0)));
        // performItemClick needs a row view, so the adapter's view for position 0 is passed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // Four files: the one already there plus the artist's three tracks.
        waitFor(() -> playlist("Mix").size() == 4);
        // playlist() sorts, so this check does not depend on the order in which MPD appended the
        // tracks.
        assertEquals(List.of("t1.flac", "t1.flac", "t2.flac", "t3.flac"), playlist("Mix"));
    }

    // With no playlists on MPD, the picker's list holds one disabled row that says so.
    @Test
    public void noPlaylistsShowsMessageRow() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        MpdObject artist = MpdObject.create(MpdUris.nameUri(activity.getCurrentServerId(), Artist.getMeta(),
                MpdTestServer.ARTIST));
        assertTrue(artist.invokeAction(activity, R.id.action_add_to_playlist));

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The adapter turns all rows disabled once the names have loaded empty.
        waitFor(() -> !list.getAdapter().areAllItemsEnabled());
        // A single row stands in for the empty list.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.there_are_no_playlists), list.getAdapter().getItem(0));
    }

    private List<String> playlist(String name) throws Exception {
        List<String> files = new ArrayList<>();
        // listplaylist gives one "file: " line per entry; any other line is skipped.
        for (String line : mpd.command("listplaylist " + name)) {
            // substring(6) drops the six characters of "file: ".
            if (line.startsWith("file: ")) files.add(line.substring(6));
        }
        // sort(null) uses natural string order, so duplicates such as the two t1.flac entries sit
        // side by side.
        files.sort(null);
        return files;
    }

    private MpdBrowseActivity browse() throws Exception {
        return BrowseTestSession.browse(mpd);
    }
}
