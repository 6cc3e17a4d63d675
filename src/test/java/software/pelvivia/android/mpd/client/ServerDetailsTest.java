/*
 * Stores a server entry through the app's repository, reloads the server list, and launches the
 * browser on that entry's id with an ACTION_VIEW intent, against a local test MPD. The test then
 * waits for the connection, opens the details from the server settings view, and checks the
 * statistics page and then the Tags page. Every wait goes through waitFor, which advances the main
 * looper between checks. The pages are located by find, which only returns resumed fragments,
 * taken from the activity or from one level of child managers.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ui2.ServerDetailsFragment;
import app.ui2.ServerInfoFragment;
import app.ui2.TagTypesFragment;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.view.ContentPager;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The server button in the drawer's header opens the server's details; their first tab shows
// MPD's statistics, such as the number of tracks in its database, and the Tags tab lists MPD's
// tag types.
@RunWith(AppTestRunner.class)
public class ServerDetailsTest {
    /**
     * Polls the condition for up to 15 seconds, each round advancing the main looper's clock by
     * 100 ms and sleeping 50 ms to give other threads time. It returns the condition's final value
     * instead of failing, so callers wrap it in assertTrue.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that turns true right at the deadline
        // still passes.
        return done.call();
    }

    /**
     * Returns the first resumed fragment of the type among the activity's fragments and their
     * direct children; deeper nesting is not searched, and a match that is not resumed is skipped.
     */
    private static <T extends Fragment> T find(MpdBrowseActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c) && c.isResumed()) return type.cast(c);
            }
        }
        return null;
    }

    /**
     * True when some group in the tree has two neighbouring TextView children whose texts equal
     * label and value, in that order; each group's pairs are tested before its children are
     * searched.
     */
    private static boolean showsRow(View view, String label, String value) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // i + 1 < count keeps the pair inside the group, so a group with fewer than two
            // children skips straight to the recursion.
            for (int i = 0; i + 1 < group.getChildCount(); i++) {
                View a = group.getChildAt(i);
                View b = group.getChildAt(i + 1);
                if (a instanceof TextView && b instanceof TextView
                        && label.equals(((TextView) a).getText().toString())
                        && value.equals(((TextView) b).getText().toString())) {
                    return true;
                }
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsRow(group.getChildAt(i), label, value)) return true;
            }
        }
        return false;
    }

    @Test
    public void statsAndTagsTabs() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        try {
            MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
            ServerList list = app.getServerData();
            // The list's first load finishes before the entry is inserted; the reload after the
            // insert is what brings the count to 1.
            waitFor(() -> list.state == ServerState.Loaded);
            ServerInfo info = new ServerInfo();
            info.name = "Study";
            info.host = MpdTestServer.HOST;
            info.port = mpd.port;
            app.getServerRepository().insertServer(info);
            app.loadServerList(list);
            waitFor(() -> list.getServerCount() == 1);
            // The id the repository gave the entry, handed to the browser through the
            // mafa:server_id extra.
            long id = list.getServerAt(0).id;

            Intent launch = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_VIEW)
                    .putExtra("mafa:server_id", id);
            ActivityController<MpdBrowseActivity> controller = Robolectric.buildActivity(MpdBrowseActivity.class, launch).setup();
            MpdBrowseActivity activity = controller.get();
            assertTrue(waitFor(() -> activity.server != null && activity.server.isConnected()));
            View settings = activity.findViewById(R.id.server_settings);
            assertNotNull(settings);
            settings.performClick();
            assertTrue(waitFor(() -> find(activity, ServerInfoFragment.class) != null));
            View stats = find(activity, ServerInfoFragment.class).requireView();
            String tracks = activity.getString(R.string.title_tracks);
            // Expects a row labelled with the tracks title whose value is the test server's track
            // count, for example "3" when MpdTestServer.TRACKS holds three entries.
            assertTrue(waitFor(() -> showsRow(stats, tracks, String.valueOf(MpdTestServer.TRACKS.length))));

            // The tab strip above the pages reaches the Tags page, which lists MPD's tag types.
            View details = find(activity, ServerDetailsFragment.class).requireView();
            View tab = BrowseTestSession.clickable(details.findViewById(R.id.content_tabs),
                    activity.getString(R.string.title_tab_mpd_tag_types));
            assertNotNull(tab);
            tab.performClick();
            // The pager being on item 2 confirms that the tab selected the third page, not only
            // that a TagTypesFragment is resumed.
            assertTrue(waitFor(() -> find(activity, TagTypesFragment.class) != null
                    && ((ContentPager) details.findViewById(R.id.content_pager)).getCurrentItem() == 2));
            View tags = find(activity, TagTypesFragment.class).requireView();
            // Only Artist and Album must be among the shown texts; other tag types may be listed
            // too.
            assertTrue(waitFor(() -> BrowseTestSession.texts(tags).containsAll(List.of("Artist", "Album"))));
            // The activity is torn down here on success, before finally stops MPD.
            controller.pause().stop().destroy();
        } finally {
            mpd.stop();
        }
    }
}
