/*
 * Two tests drive MpdBrowseActivity against a local MpdTestServer and poll the view tree until the
 * expected text shows or goes. The first builds its session by hand: it waits for the server list
 * and the migration runner, adds and connects a server, starts the browser with a MAIN intent,
 * then hands it the artists link through newIntent. The second starts through BrowseTestSession,
 * opens Artists, submits a search, then presses Back. The recursive helpers shown and list search
 * views and nested fragment managers, and the mpd field is shared with the @After hook that stops
 * it.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import app.db.server.MpdUris;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.Artists;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The artists list of a connected server, opened as a link to it opens the browser: the list shows
// the artists MPD has.
@RunWith(AppTestRunner.class)
public class TagRecyclerFragmentTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        // Stays null when MpdTestServer.start() throws, and then there is nothing to stop.
        if (mpd != null) mpd.stop();
    }

    @Test
    public void artistsListShowsArtistsFromMpd() throws Exception {
        mpd = MpdTestServer.start();
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        // The server is added only once the saved server list has loaded and migration is done.
        waitFor(() -> servers.state == ServerState.Loaded && MigrationRunner.state == MigrationState.Done);
        // Twenty rounds of a 100 ms sleep, each followed by idling the main looper, give
        // background work about two seconds of real time to post results, and the main thread the
        // chance to run them.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        // info.id is read for both intents only after this call.
        assertTrue(servers.addServer(info));
        MpdServer server = app.getServer(info);
        server.connect();
        // Polls isConnected rather than assuming connect has finished.
        waitFor(server::isConnected);

        Intent intent = new Intent(app, MpdBrowseActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("mafa:server_id", info.id)
                .putExtra("mafa:mpd_uri", MpdUris.metaUri(info.id, Artists.getMeta()).uri.toString());
        // The browser runs for the server; a link to a list reaches it as a new VIEW intent (as
        // from a shortcut).
        Intent main = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("mafa:server_id", info.id);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, main).setup()) {
            MpdBrowseActivity activity = controller.get();
            // Delivers the VIEW intent to the activity already running, as a second intent to the
            // same instance, instead of building a new activity.
            controller.newIntent(intent);
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains(MpdTestServer.ARTIST));
        }
    }

    // A filter submitted in the list's search box narrows the artists list to nothing; Back clears
    // the filter, so the list no longer says nothing matches.
    @Test
    public void backClearsTheSearchFilter() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            BrowseTestSession.tapHomeRow(activity, "Artists");
            View content = activity.findViewById(R.id.content_pane);
            // The fragment needs both a view and a searchView before searchView is read on the
            // next line.
            waitFor(() -> texts(content).contains(MpdTestServer.ARTIST) && list(activity.getSupportFragmentManager()) != null
                    && list(activity.getSupportFragmentManager()).searchView != null);
            SearchView search = list(activity.getSupportFragmentManager()).searchView;
            // Expands the search box, then submits the query (the second argument is true).
            search.setIconified(false);
            search.setQuery("no such artist", true);
            // Formatted from the app's own resource, with the query as its argument, so the text
            // matches the message exactly.
            String noMatch = activity.getString(R.string.filter_no_match, "no such artist");
            waitFor(() -> shown(content, noMatch));

            activity.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> !shown(content, noMatch));
        }
    }

    /**
     * Walks the tree depth first and matches only a TextView that is shown and whose text equals
     * the string exactly. For example, "no such artist" inside a longer message does not match.
     */
    private static boolean shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) return true;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (shown(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Searches depth first through each fragment and its child fragment manager. It returns the
     * first TagRecyclerFragment that has a view, or null when there is none.
     */
    private static TagRecyclerFragment list(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TagRecyclerFragment && f.getView() != null) return (TagRecyclerFragment) f;
            TagRecyclerFragment inner = list(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }
}
