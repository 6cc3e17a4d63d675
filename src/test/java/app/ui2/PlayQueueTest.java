/*
 * Robolectric tests that drive the play queue against a test MPD server. openQueue starts the
 * server, queues three tracks, and registers the server. It then launches the browse activity,
 * waits for the connection, opens the queue and waits until three titles show. Each test works
 * through the returned controller, which its try-with-resources block closes, and stopMpd stops
 * the server afterwards. The helpers locate the queue fragment in nested fragment managers, tap
 * rows, and read the titles the list shows; waitFor polls across each asynchronous round trip to
 * the server.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.db.server.MpdTag;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;

// The play queue: a filter typed into its search box narrows its list to the matching tracks,
// and a tap on a row plays that track.
@RunWith(AppTestRunner.class)
public class PlayQueueTest {
    /**
     * Set by openQueue and held in a field so that stopMpd can stop it after the test, even one
     * that fails midway.
     */
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        // The null check covers a test that failed before openQueue assigned the server.
        if (mpd != null) mpd.stop();
    }

    @Test
    public void filterShowsOnlyMatchingTrack() throws Exception {
        try (ActivityController<MpdBrowseActivity> controller = openQueue()) {
            PlayQueueFragment queue = queueFragment(controller.get().getSupportFragmentManager());
            // The queue's search mode: its bar holds the search box the user types into.
            queue.startActionMode();
            queue.searchModeController.searchBox.setText("second");
            // Filtering completes asynchronously, so the test polls until the list shows only the
            // matching title.
            BrowseTestSession.waitFor(() -> titles(queue).equals(List.of("Second Tone")));
            assertEquals(List.of("Second Tone"), titles(queue));

            // The tag button picks what the filter is matched against: no album is "second".
            PlayerQueueSearch search = queue.searchModeController;
            search.spinnerButton.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView tags = BrowseTestSession.listView(popup.getContentView());
            // The album tag's index in search.tags' iteration order is used as both the popup row
            // position and its id.
            int album = new ArrayList<>(search.tags).indexOf(MpdTag.album);
            tags.performItemClick(null, album, album);
            // Waits for both the rows shown and the search's own adapter to empty, so the hint and
            // empty-text checks below see the album filter applied.
            BrowseTestSession.waitFor(() -> titles(queue).isEmpty() && search.listAdapter.items.isEmpty());
            assertEquals(queue.getString(R.string.queue_filter_hint, queue.getString(R.string.title_album)), search.searchBox.getHint().toString());
            // The empty view repeats the filter text that matched nothing.
            assertEquals(queue.getString(R.string.filter_no_match, "second"), queue.emptyViewHolder.emptyText.getText().toString());

            // Matched against titles (MPD's "title" tag), "second" finds its track again.
            search.spinnerButton.performClick();
            // The latest popup window is fetched again after the second click instead of reusing
            // the first one's content view.
            tags = BrowseTestSession.listView(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
            // The row for MpdTag.track is located the same way as the album's.
            int title = new ArrayList<>(search.tags).indexOf(MpdTag.track);
            tags.performItemClick(null, title, title);
            BrowseTestSession.waitFor(() -> titles(queue).equals(List.of("Second Tone")));
        }
    }

    // A tap on a queue row plays that track (the default queue click action); a tap on the
    // playing row pauses it.
    @Test
    public void rowTapPlaysTrack() throws Exception {
        try (ActivityController<MpdBrowseActivity> controller = openQueue()) {
            PlayQueueFragment queue = queueFragment(controller.get().getSupportFragmentManager());
            // Position 1 is the second queue entry, t2.flac; MPD reports the song as a zero-based
            // position, hence "1" below.
            tapRow(queue, 1);
            BrowseTestSession.waitFor(() -> "play".equals(mpd.value("status", "state")));
            assertEquals("1", mpd.value("status", "song"));

            // Before the second tap, waits until the fragment's status holds row 1 as the current
            // song, so that tap lands on the playing row and pauses it.
            BrowseTestSession.waitFor(() -> queue.status.isCurrentSong(queue.currentAdapter.getQueueIdAt(1)));
            tapRow(queue, 1);
            BrowseTestSession.waitFor(() -> "pause".equals(mpd.value("status", "state")));
        }
    }

    // The main screen on a test MPD whose queue holds the three test tracks, with the queue open
    // and showing them.
    private ActivityController<MpdBrowseActivity> openQueue() throws Exception {
        mpd = MpdTestServer.start();
        // Queues the test files in order, so positions 0, 1 and 2 hold t1, t2 and t3.
        mpd.command("add t1.flac\nadd t2.flac\nadd t3.flac");
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerInfo info = BrowseTestSession.addServer(mpd);

        Intent launch = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN);
        ActivityController<MpdBrowseActivity> controller = Robolectric.buildActivity(MpdBrowseActivity.class, launch);
        MpdBrowseActivity activity = controller.setup().get();
        // The queue is opened only after the registered server reports connected.
        BrowseTestSession.waitFor(() -> app.findServerById(info.id) != null && app.findServerById(info.id).isConnected());
        activity.openItem(PlayerQueue.meta);
        BrowseTestSession.waitFor(() -> queueFragment(activity.getSupportFragmentManager()) != null);
        PlayQueueFragment queue = queueFragment(activity.getSupportFragmentManager());
        // Returns only once all three rows render, so each test starts from a filled list.
        BrowseTestSession.waitFor(() -> titles(queue).size() == 3);
        return controller;
    }

    private static void tapRow(PlayQueueFragment queue, int position) {
        ListView list = queue.listView;
        // getChildAt takes a child index, not an adapter position, so the first visible position
        // is subtracted; with position 0 first, position 1 is child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static PlayQueueFragment queueFragment(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Requiring a view skips fragments whose view is not there; the search goes
            // depth-first through child managers and returns the first match, or null.
            if (f instanceof PlayQueueFragment && f.getView() != null) return (PlayQueueFragment) f;
            PlayQueueFragment inner = queueFragment(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    // The titles on the queue's rows, as the list shows them.
    private static List<String> titles(PlayQueueFragment queue) {
        List<String> shown = new ArrayList<>();
        ViewGroup list = queue.listView;
        if (list == null) return shown;
        // Measuring and laying out at a fixed 1080 by 1920 makes the list build its row views
        // without a drawn frame; only rows that fit are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), shown);
        }
        return shown;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String text = ((TextView) view).getText().toString();
            for (String[] track : MpdTestServer.TRACKS) {
                // Only texts equal to a test track's title are kept, so other labels on a row drop
                // out.
                if (track[1].equals(text)) out.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
