package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import app.adapter.TrackListAdapter;
import app.observers.RecentlyUpdatedDateMenu;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;

// Recently updated, opened from the home list of a connected server: the tracks MPD added since the
// chosen date are listed.
@RunWith(AppTestRunner.class)
public class RecentlyUpdatedFragmentTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stopMpd() {
        if (controller != null) controller.close();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void listsTracksModifiedSinceTheDefaultWindow() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = openFromHome();
        // The tracks were made when the server started, well inside the default window (the last
        // week); every row of the list is read, as the user scrolls through it.
        waitFor(() -> rows(activity).containsAll(List.of(MpdTestServer.TRACKS[0][1],
                MpdTestServer.TRACKS[1][1], MpdTestServer.TRACKS[2][1], MpdTestServer.ALBUM)));
    }

    @Test
    public void tracksOlderThanTheChosenWindowAreNotListed() throws Exception {
        mpd = MpdTestServer.start();
        // The tracks date from ten days ago: before the last week, within the last month.
        long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 3600 * 1000;
        for (String[] track : MpdTestServer.TRACKS) {
            assertTrue(new File(mpd.musicDir, track[0]).setLastModified(tenDaysAgo));
        }
        mpd.command("rescan");
        waitFor(() -> mpd.value("status", "updating_db") == null);
        MpdBrowseActivity activity = openFromHome();
        ListView list = activity.findViewById(R.id.list);
        RecentlyUpdatedFragment fragment = (RecentlyUpdatedFragment) ((TrackListAdapter) list.getAdapter()).host;
        waitFor(() -> fragment.recentlyUpdated.getLoadState().isLoaded() && fragment.loadTask == null);
        assertEquals(List.of(), rows(activity));

        // "Last month" from the title bar's date menu lists them.
        View title = activity.getSupportActionBar().getCustomView();
        title.performClick();
        RecentlyUpdatedDateMenu dateMenu = (RecentlyUpdatedDateMenu) title.getTag(R.id.tag_key_actionbar_view);
        MenuBuilder menu = (MenuBuilder) dateMenu.getMenuHolder().secondary;
        MenuItem lastMonth = null;
        for (int i = 0; i < menu.size(); i++) {
            if ("Last month".equals(String.valueOf(menu.getItem(i).getTitle()))) lastMonth = menu.getItem(i);
        }
        assertTrue(menu.performItemAction(lastMonth, 0));
        waitFor(() -> rows(activity).containsAll(List.of(MpdTestServer.TRACKS[0][1],
                MpdTestServer.TRACKS[1][1], MpdTestServer.TRACKS[2][1])));
    }

    @Test
    public void trackFilterButtonHidesTheTracks() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = openFromHome();
        waitFor(() -> rows(activity).contains(MpdTestServer.TRACKS[0][1]));
        // The tags filter's track button is checked (tracks are among the default tags); a tap
        // unchecks it and the list keeps only the album, artist and genre rows.
        String trackButton = activity.getString(R.string.cd_filter_by_tag, activity.getString(R.string.title_track));
        View button = described(activity.getWindow().getDecorView(), trackButton);
        button.performClick();
        waitFor(() -> !rows(activity).contains(MpdTestServer.TRACKS[0][1]));
        assertTrue(rows(activity).containsAll(List.of(MpdTestServer.ALBUM, MpdTestServer.ARTIST, MpdTestServer.GENRE)));
    }

    // The view with the content description, or null.
    private static View described(View view, String description) {
        if (description.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = described(g.getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    // The browser on the test server, its home list's "Recently updated" row tapped.
    private MpdBrowseActivity openFromHome() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerInfo info = BrowseTestSession.addServer(mpd);
        MpdServer server = app.getServer(info);
        server.connect();
        waitFor(server::isConnected);

        Intent main = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("mafa:server_id", info.id);
        controller = Robolectric.buildActivity(MpdBrowseActivity.class, main).setup();
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> clickable(decor, "Recently updated") != null || scrollHome(decor));
        clickable(decor, "Recently updated").performClick();
        waitFor(() -> activity.findViewById(R.id.list) instanceof ListView);
        return activity;
    }

    // Scrolls the home list down by half its height, as the user does to reach the lower rows.
    private static boolean scrollHome(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            ((RecyclerView) view).scrollBy(0, view.getHeight() / 2);
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) scrollHome(g.getChildAt(i));
        }
        return false;
    }

    // The texts of every row of the recently updated list.
    private static List<String> rows(MpdBrowseActivity activity) {
        List<String> out = new ArrayList<>();
        ListView list = activity.findViewById(R.id.list);
        if (list == null || list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }
}
