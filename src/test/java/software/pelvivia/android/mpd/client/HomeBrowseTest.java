package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tap;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// From the server's home: Artists lists the artist, the artist its tracks, and a track opens its
// details; the details' Share offers the track's text to a chooser, and the toolbar's up goes home.
// An album's or a folder's page offers no Share.
// Artists' filter box filters the list, and so does Playlists' box on the list reached by Back.
// Home and back, with home or Artists in front, leaves a browser that still opens the lists.
// Albums' sort and grouping redo the open list, and the title bar's picker shows them checked.
// A fling over the title bar opens a swipe navigation page.
@RunWith(AppTestRunner.class)
public class HomeBrowseTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void artistToTrackDetailsAndShare() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            tap(screen, activity.getString(R.string.title_artists));
            tap(screen, MpdTestServer.ARTIST);
            tap(screen, "Second Tone");
            // The details grid lists the track's tags.
            waitFor(() -> texts(screen).contains(MpdTestServer.GENRE) && texts(screen).contains(MpdTestServer.DATE));
            // MPD gives the rate in Hz (44100); the audio format row shows it in kHz.
            assertTrue(texts(screen).toString(), texts(screen).stream().anyMatch(t -> t.startsWith("44.1 kHz, ")));

            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            app.clearNextStartedActivities();
            Menu menu = BrowseTestSession.toolbarMenu(activity);
            assertTrue(menu.findItem(R.id.action_share).isVisible());
            menu.performIdentifierAction(R.id.action_share, 0);
            Intent chooser = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Second Tone"));

            // The toolbar's up button goes back home.
            upButton(activity).performClick();
            waitFor(() -> activity.backStack.items.size() == 1
                    && BrowseTestSession.clickable(screen, activity.getString(R.string.title_artists)) != null);
        }
    }

    // The browser sent away and brought back to the front (Home and back), with home and then
    // Artists in front, still opens MPD's lists.
    @Test
    public void homeAndBackKeepsBrowsing() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            controller.pause().stop().restart().start().resume();
            tap(screen, activity.getString(R.string.title_artists));
            waitFor(() -> texts(screen).contains(MpdTestServer.ARTIST));
            controller.pause().stop().restart().start().resume();
            tap(screen, MpdTestServer.ARTIST);
            waitFor(() -> texts(screen).contains(MpdTestServer.ALBUM));
        }
    }

    // An album's page and the Directories page offer neither Share nor Follow current track,
    // which act only on a track, a station or the player.
    @Test
    public void albumAndFolderPagesOfferNoShare() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            tap(screen, activity.getString(R.string.title_albums));
            tap(screen, MpdTestServer.ALBUM);
            assertNoShareOrFollow(activity, "Second Tone");
            activity.getOnBackPressedDispatcher().onBackPressed();
            activity.getOnBackPressedDispatcher().onBackPressed();
            BrowseTestSession.tapHomeRow(activity, activity.getString(R.string.title_directories));
            assertNoShareOrFollow(activity, "t2.flac");
        }
    }

    // Once the page shows the row and its menu holds Share, neither Share nor Follow current track
    // is shown.
    private static void assertNoShareOrFollow(MpdBrowseActivity activity, String row) throws Exception {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(row)
                && BrowseTestSession.toolbarMenu(activity).findItem(R.id.action_share) != null);
        Menu menu = BrowseTestSession.toolbarMenu(activity);
        assertFalse(menu.findItem(R.id.action_share).isVisible());
        assertFalse(menu.findItem(R.id.action_follow_track).isVisible());
    }

    // Artists' filter box: a submitted text leaves the artists that hold it, and closing the box
    // brings all back.
    @Test
    public void artistsFilter() throws Exception {
        mpd = MpdTestServer.start();
        // A fourth track, by another artist.
        File other = new File(mpd.musicDir, "other.flac");
        Files.copy(new File(mpd.musicDir, MpdTestServer.TRACKS[0][0]).toPath(), other.toPath());
        assertEquals(0, new ProcessBuilder("metaflac", "--remove-tag=ARTIST", "--set-tag=ARTIST=" + OTHER_ARTIST, other.getPath())
                .inheritIO().start().waitFor());
        mpd.command("update");
        waitFor(() -> "2".equals(mpd.value("stats", "artists")));
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            View list = activity.findViewById(R.id.content_pane);
            tap(screen, activity.getString(R.string.title_artists));
            waitFor(() -> texts(list).containsAll(List.of(OTHER_ARTIST, MpdTestServer.ARTIST)));
            // The box is the list's one Filter entry.
            assertOneFilterEntry(activity);

            // The box's search icon opens it; the user types "other" and submits.
            filter(screen, "other");
            waitFor(() -> texts(list).contains(OTHER_ARTIST) && !texts(list).contains(MpdTestServer.ARTIST));

            // Its close button clears the text, and then closes the box.
            closeFilter(screen);
            waitFor(() -> texts(list).containsAll(List.of(OTHER_ARTIST, MpdTestServer.ARTIST)));
        }
    }

    // Playlists reached by Back from a playlist's page have their filter box, and it filters; a
    // closed box is still closed when the list is reached by Back again.
    @Test
    public void playlistsFilterAfterBack() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("playlistadd Mix t1.flac\nplaylistadd Road t2.flac");
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            View list = activity.findViewById(R.id.content_pane);
            tap(screen, activity.getString(R.string.title_playlists));
            tap(screen, "Mix");
            waitFor(() -> texts(screen).contains(activity.getString(R.string.playlist_presets_description)));
            activity.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> texts(list).containsAll(List.of("Mix", "Road")) && searchBox(screen) != null);
            assertOneFilterEntry(activity);

            filter(screen, "road");
            waitFor(() -> texts(list).contains("Road") && !texts(list).contains("Mix"));

            // Cleared and closed, the box stays closed over the next playlist's page and Back.
            closeFilter(screen);
            waitFor(() -> texts(list).containsAll(List.of("Mix", "Road")));
            tap(screen, "Mix");
            waitFor(() -> texts(screen).contains(activity.getString(R.string.playlist_presets_description)));
            activity.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> texts(list).containsAll(List.of("Mix", "Road")) && searchBox(screen) != null);
            assertTrue(searchBox(screen).isIconified());
        }
    }

    // Albums: the title bar menu's "Sort by date, oldest/newest first" re-sort the open list by
    // date, and the picker's dialog's "By album artist" regroups it (an album of two album artists
    // shows twice) and its label says so.
    @Test
    public void albumsSortAndGroupModeRedoTheOpenList() throws Exception {
        mpd = MpdTestServer.start();
        // Albums whose dates don't follow their titles, and the test album (2020) again under
        // another album artist.
        String[][] dated = {{"Harbour Lights", "1987"}, {"Lamp Songs", "2003"}, {"Anchor Songs", "2015"}};
        for (String[] album : dated) {
            File copy = new File(mpd.musicDir, album[0] + ".flac");
            Files.copy(new File(mpd.musicDir, MpdTestServer.TRACKS[0][0]).toPath(), copy.toPath());
            assertEquals(0, new ProcessBuilder("metaflac", "--remove-tag=ALBUM", "--remove-tag=DATE", "--set-tag=ALBUM=" + album[0],
                    "--set-tag=DATE=" + album[1], copy.getPath()).inheritIO().start().waitFor());
        }
        File other = new File(mpd.musicDir, "other.flac");
        Files.copy(new File(mpd.musicDir, MpdTestServer.TRACKS[1][0]).toPath(), other.toPath());
        assertEquals(0, new ProcessBuilder("metaflac", "--set-tag=ALBUMARTIST=" + OTHER_ARTIST, other.getPath())
                .inheritIO().start().waitFor());
        mpd.command("update");
        waitFor(() -> "7".equals(mpd.value("stats", "songs")));
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            View list = activity.findViewById(R.id.content_pane);
            tap(screen, activity.getString(R.string.title_albums));
            List<String> byDate = List.of("Harbour Lights", "Lamp Songs", "Anchor Songs", MpdTestServer.ALBUM);
            waitFor(() -> albumsShown(list, byDate).equals(List.of("Anchor Songs", "Harbour Lights", "Lamp Songs", MpdTestServer.ALBUM)));

            BrowseTestSession.chooseMenuItem(activity, R.id.action_albums_sort_by_date_desc);
            waitFor(() -> albumsShown(list, byDate).equals(List.of(MpdTestServer.ALBUM, "Anchor Songs", "Lamp Songs", "Harbour Lights")));
            BrowseTestSession.chooseMenuItem(activity, R.id.action_albums_sort_by_date_asc);
            waitFor(() -> albumsShown(list, byDate).equals(byDate));

            // The picker in the title bar shows the grouping; its dialog changes it. It opens with
            // the stored grouping, tag grouping, sort order and options checked, and checks each pick.
            tap(screen, activity.getString(R.string.title_albums_group_mode_by_title));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            String none = activity.getString(R.string.title_tag_group_mode_by_none);
            String indicator = activity.getString(R.string.title_tag_group_options_show_indicator);
            assertEquals(List.of(activity.getString(R.string.title_albums_group_mode_by_title), none,
                    activity.getString(R.string.albums_sort_order_by_date_asc), indicator), checkedRows(dialog.getListView()));
            BrowseTestSession.touch(shownRow(dialog.getListView(), activity.getString(R.string.title_albums_group_mode_by_album_artist)));
            BrowseTestSession.touch(shownRow(dialog.getListView(), activity.getString(R.string.albums_sort_order_by_date_desc)));
            List<String> picked = List.of(activity.getString(R.string.title_albums_group_mode_by_album_artist), none,
                    activity.getString(R.string.albums_sort_order_by_date_desc), indicator);
            assertTrue(dialog.isShowing());
            assertEquals(picked, checkedRows(dialog.getListView()));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> texts(list).stream().filter(MpdTestServer.ALBUM::equals).count() == 2
                    && texts(screen).contains(activity.getString(R.string.title_albums_group_mode_by_album_artist)));
            tap(screen, activity.getString(R.string.title_albums_group_mode_by_album_artist));
            assertEquals(picked, checkedRows(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()));
        }
    }

    // The texts of the dialog list's checked rows, read off the screen as the list scrolls to each.
    private static List<String> checkedRows(ListView list) throws Exception {
        List<String> checked = new ArrayList<>();
        for (int position = 0; position < list.getCount(); position++) {
            int row = position;
            list.setSelection(row);
            ShadowLooper.idleMainLooper();
            waitFor(() -> !list.isLayoutRequested() && row >= list.getFirstVisiblePosition() && row <= list.getLastVisiblePosition());
            View button = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(android.R.id.text1);
            if (button instanceof CompoundButton && ((CompoundButton) button).isChecked()) checked.add(String.valueOf(((CompoundButton) button).getText()));
        }
        return checked;
    }

    // The dialog list's row with the text, scrolled into view.
    private static View shownRow(ListView list, String text) throws Exception {
        for (int position = 0; position < list.getCount(); position++) {
            if (!texts(list.getAdapter().getView(position, null, list)).contains(text)) continue;
            int row = position;
            list.setSelection(row);
            ShadowLooper.idleMainLooper();
            waitFor(() -> !list.isLayoutRequested() && row >= list.getFirstVisiblePosition() && row <= list.getLastVisiblePosition());
            return list.getChildAt(row - list.getFirstVisiblePosition());
        }
        throw new AssertionError(text);
    }

    // The given albums in the order the list shows them.
    private static List<String> albumsShown(View list, List<String> albums) {
        return texts(list).stream().filter(albums::contains).toList();
    }

    // A sideways fling over the title bar opens the neighbouring swipe navigation page (the
    // defaults: Favorites, Player, Search): from home, which is none of them, the first; from
    // Favorites, leftward, the one before it, wrapping round to Search.
    @Test
    public void toolbarFlingOpensSwipePages() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View bar = activity.findViewById(R.id.toolbar_wrapper);
            View toolbar = activity.findViewById(R.id.toolbar);
            View content = activity.findViewById(R.id.content_pane);
            flingLeft(bar);
            waitFor(() -> texts(toolbar).contains(activity.getString(R.string.title_favorites))
                    && texts(content).contains(activity.getString(R.string.favorites_empty_status)));
            flingLeft(bar);
            waitFor(() -> texts(toolbar).contains(activity.getString(R.string.title_search)));
        }
    }

    // A quick leftward stroke across the view: 80 px each 10 ms.
    private static void flingLeft(View view) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, view.getWidth() / 2f + 200 - 80 * i, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    // The list's menu holds one Filter entry: the box.
    private static void assertOneFilterEntry(MpdBrowseActivity activity) {
        Menu menu = BrowseTestSession.toolbarMenu(activity);
        int filters = 0;
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).getItemId() == R.id.action_filter) filters++;
        assertEquals(1, filters);
    }

    // The box's search icon opens it; the user types the text and submits.
    private static void filter(View screen, String query) throws Exception {
        searchBox(screen).findViewById(androidx.appcompat.R.id.search_button).performClick();
        waitFor(() -> !searchBox(screen).isIconified());
        EditText text = searchBox(screen).findViewById(androidx.appcompat.R.id.search_src_text);
        text.setText(query);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    // The close button clears the text, and a second tap closes the box.
    private static void closeFilter(View screen) {
        searchBox(screen).findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        searchBox(screen).findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
    }

    private static final String OTHER_ARTIST = "Other Artist";

    // The title bar's filter box.
    private static SearchView searchBox(View view) {
        return view.findViewById(R.id.search_box);
    }

    // The title bar's navigation (up) button.
    private static View upButton(MpdBrowseActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) return child;
        }
        return null;
    }
}
