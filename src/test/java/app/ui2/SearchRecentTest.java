package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.ui4.FilterMode;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.SearchHistoryTask;

// The search screen lists the recent searches while nothing is searched; tapping one searches it
// again on MPD, in the match mode it was made with, and lists the tracks found.
@RunWith(AppTestRunner.class)
public class SearchRecentTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void recentSearchTapSearchesAgain() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity browser = BrowseTestSession.browse(mpd);
        // A search made earlier, in the history: its words in any order ("tone second" as an exact
        // phrase matches nothing).
        new SearchHistoryTask(MpdStandaloneApp.instance.getServerData(), "tone second", FilterMode.AllWords, 1).invoke();
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, browser.getIntent()).setup()) {
            MpdBrowseActivity activity = controller.get();
            activity.openSearch();
            BrowseTestSession.waitFor(() -> searchFragment(activity.getSupportFragmentManager()) != null);
            SearchFragment search = searchFragment(activity.getSupportFragmentManager());
            ListView recent = search.requireView().findViewById(R.id.recent_search);
            BrowseTestSession.waitFor(() -> texts(recent).contains("tone second"));

            recent.performItemClick(recent.getChildAt(0), 0, 0);
            // The search runs again on MPD and lists its match, with the term in the search box.
            ListView results = search.requireView().findViewById(R.id.list);
            BrowseTestSession.waitFor(() -> search.search.isLoaded() && titles(results).contains("Second Tone"));
            assertEquals(List.of("Second Tone"), titles(results));
            assertEquals("tone second", search.searchView.getQuery().toString());
            assertEquals(FilterMode.AllWords.name(), search.config.prefs.getString(search.config.keys.searchMatchMode, null));
        }
    }

    // A search the user submits from the toolbar's Search joins the recent searches; a recent
    // search's remove button takes it out of the list.
    @Test
    public void searchJoinsRecentAndRemoveTakesItOut() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity browser = BrowseTestSession.browse(mpd);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, browser.getIntent()).setup()) {
            MpdBrowseActivity activity = controller.get();
            // The toolbar's Search on home opens the search screen.
            BrowseTestSession.waitFor(() -> BrowseTestSession.toolbarMenu(activity).findItem(R.id.action_search) != null);
            BrowseTestSession.toolbarMenu(activity).performIdentifierAction(R.id.action_search, 0);
            BrowseTestSession.waitFor(() -> searchFragment(activity.getSupportFragmentManager()) != null);
            SearchFragment search = searchFragment(activity.getSupportFragmentManager());
            search.searchView.setQuery("second", true);
            ListView results = search.requireView().findViewById(R.id.list);
            BrowseTestSession.waitFor(() -> search.search.isLoaded() && titles(results).equals(List.of("Second Tone")));
            ListView recent = search.requireView().findViewById(R.id.recent_search);
            BrowseTestSession.waitFor(() -> texts(recent).contains("second"));

            recent.getChildAt(0).findViewById(R.id.action).performClick();
            BrowseTestSession.waitFor(() -> !texts(recent).contains("second"));
        }
    }

    // Home → Search: a term searched again stands once in the recent searches, below the one
    // searched in between, as the latest.
    @Test
    public void termSearchedAgainStandsOnce() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            BrowseTestSession.tapHomeRow(activity, activity.getString(R.string.title_search));
            BrowseTestSession.waitFor(() -> activity.findViewById(R.id.recent_search) != null);
            ListView recent = activity.findViewById(R.id.recent_search);
            search(activity, "heron");
            BrowseTestSession.waitFor(() -> texts(recent).contains("heron"));
            search(activity, "crane");
            BrowseTestSession.waitFor(() -> texts(recent).contains("crane"));
            search(activity, "heron");
            BrowseTestSession.waitFor(() -> texts(recent).lastIndexOf("heron") > texts(recent).indexOf("crane"));
            assertEquals(1, Collections.frequency(texts(recent), "heron"));
        }
    }

    // Home → Search, "All words" from its menu, then two words typed: only rows whose name holds
    // both words stay; an artist, genre or title with just one of them is not listed.
    @Test
    public void allWordsListsOnlyRowsWithEveryWord() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            BrowseTestSession.tapHomeRow(activity, activity.getString(R.string.title_search));
            BrowseTestSession.waitFor(() -> searchFragment(activity.getSupportFragmentManager()) != null);
            SearchFragment search = searchFragment(activity.getSupportFragmentManager());
            BrowseTestSession.chooseMenuItem(activity, R.id.menu_search_term_match_mode_all_words);
            search(activity, "album test");
            ListView results = search.requireView().findViewById(R.id.list);
            // The album's row shows its artist once the album has loaded its tracks; the artist
            // shows there only, under the album's name.
            BrowseTestSession.waitFor(() -> search.search.isLoaded()
                    && texts(results).contains(MpdTestServer.ALBUM) && texts(results).contains(MpdTestServer.ARTIST));
            assertEquals(1, Collections.frequency(texts(results), MpdTestServer.ARTIST));
            assertFalse(texts(results).contains(MpdTestServer.GENRE));
        }
    }

    // The user types the term into the search box and submits it.
    private static void search(MpdBrowseActivity activity, String term) {
        EditText text = activity.findViewById(R.id.search_view).findViewById(androidx.appcompat.R.id.search_src_text);
        text.setText(term);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    // The track titles the results list shows on its rows.
    private static List<String> titles(ListView results) {
        List<String> titles = new ArrayList<>();
        for (String text : texts(results)) {
            for (String[] track : MpdTestServer.TRACKS) {
                if (track[1].equals(text)) titles.add(text);
            }
        }
        return titles;
    }

    private static SearchFragment searchFragment(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SearchFragment && f.getView() != null) return (SearchFragment) f;
            SearchFragment inner = searchFragment(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    // The texts a list shows on its rows.
    private static List<String> texts(ListView list) {
        List<String> shown = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), shown);
        return shown;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
