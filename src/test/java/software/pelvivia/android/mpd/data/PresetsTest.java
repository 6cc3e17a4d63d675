package software.pelvivia.android.mpd.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.adapter.MpdTagSpinnerAdapter;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.ui2.MpdObjectFragment;
import app.ui2.PresetDetailsFragment;
import app.ui2.PresetTagFilterFragment;
import actions.ActionMenu;
import actions.MenuAction;
import app.ui3.ActionDialogManager;
import com.google.android.material.textfield.TextInputLayout;
import app.db.server.MpdTag;
import app.db.server.MpdUris;
import app.dispatch.PresetLoader;
import app.favorites.DbCallback;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.FilterOperator;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.PlayerOptions;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import tagfilter.ByTag;
import widget.WidgetHelpers;

// Presets: a tag filter and player options saved for a server, listed from the app database, and
// started into MPD's queue.
@RunWith(AppTestRunner.class)
public class PresetsTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    // The all-tracks preset, picked as the new-preset chooser does (by name under the server),
    // edited as the editor's pages apply their values, and saved as the editor's save does
    // (PresetLoader 8 on the server list, then DbCallback 4): its row holds the name and the
    // params, and the presets list loaded from the database shows it with the same filter and
    // options.
    @Test
    public void savedPresetIsStoredAndListed() throws Exception {
        mpd = MpdTestServer.start();
        long serverId = browse().getCurrentServerId();
        PresetAllTracks preset = (PresetAllTracks) MpdObjects.resolveObject(
                MpdUris.nameUri(serverId, PresetAllTracks.META, "all_tracks"));
        preset.setFilter(new ByTag(MpdTag.artist, MpdTestServer.ARTIST, FilterOperator.Exact));
        preset.options = new PlayerOptions(true, null, null, false, false);

        save(preset);

        try (Cursor c = WidgetHelpers.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT `name`, `param` FROM `preset` WHERE `uid` = ?", new Object[] {preset.getDbId()})) {
            assertTrue(c.moveToFirst());
            assertEquals("all_tracks", c.getString(0));
            assertEquals("tag=artist&val=" + MpdTestServer.ARTIST + "&op=Exact&random=true&consume=false", c.getString(1));
        }

        Presets presets = (Presets) MpdObjects.resolveObject(MpdUris.metaUri(serverId, Presets.meta));
        presets.load();
        waitFor(presets::isLoaded);
        assertEquals(1, presets.getSize());
        Preset listed = (Preset) presets.getList().get(0);
        assertTrue(listed instanceof PresetAllTracks);
        assertEquals(preset.getDbId(), listed.getDbId());
        assertEquals(preset.filter, listed.filter);
        assertEquals(Boolean.TRUE, listed.options.random);
        assertEquals(Boolean.FALSE, listed.options.consume);
        assertEquals(null, listed.options.repeat);
    }

    // Starting the all-tracks preset from its menu ("replace queue", as the browser's lists hand
    // the preset to it): MPD's queue then holds the tracks that match its filter, with its player
    // options set.
    @Test
    public void startedPresetFillsQueue() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        PresetAllTracks preset = (PresetAllTracks) MpdObjects.resolveObject(
                MpdUris.nameUri(activity.getCurrentServerId(), PresetAllTracks.META, "all_tracks"));
        preset.setFilter(new ByTag(MpdTag.artist, MpdTestServer.ARTIST, FilterOperator.Exact));
        preset.options = new PlayerOptions(null, true, null, null, false);

        assertTrue(preset.invokeAction(activity, R.id.action_replace));
        waitFor(() -> queue().equals(List.of("t1.flac", "t2.flac", "t3.flac")));
        assertEquals("1", mpd.value("status", "repeat"));
    }

    // The editor's tag filter page for a new all-tracks preset (added as PresetEditFragment adds it,
    // the editor's action mode not opening yet): choosing the artist tag lists the test MPD's
    // artists as the value's choices, and typing one (in other case) narrows the preset to it, in
    // the server's spelling.
    @Test
    public void tagFilterListsServerValuesAndNarrowsPreset() throws Exception {
        mpd = MpdTestServer.start();
        // The browser on the same server, shown, so the page gets its views.
        MpdBrowseActivity activity = Robolectric.buildActivity(MpdBrowseActivity.class, browse().getIntent())
                .setup().get();
        long serverId = activity.getCurrentServerId();
        PresetAllTracks preset = (PresetAllTracks) MpdObjects.resolveObject(
                MpdUris.nameUri(serverId, PresetAllTracks.META, "all_tracks"));
        PresetTagFilterFragment filter = new PresetTagFilterFragment();
        Bundle args = new Bundle();
        args.putLong("server id", serverId);
        args.putBundle("tag filter", preset.filter.toBundle());
        filter.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, filter, "filter editing").commitNow();

        Spinner tags = filter.requireView().findViewById(R.id.tag_spinner);
        tags.setSelection(((MpdTagSpinnerAdapter) tags.getAdapter()).filteredTags.indexOf(MpdTag.artist));
        AutoCompleteTextView value = filter.requireView().findViewById(R.id.filter_value);
        waitFor(() -> value.getAdapter() != null && value.getAdapter().getCount() > 0);
        assertEquals(1, value.getAdapter().getCount());
        assertEquals(MpdTestServer.ARTIST, value.getAdapter().getItem(0));
        assertTrue(value.isEnabled());

        value.setText(MpdTestServer.ARTIST.toLowerCase());
        assertNull(((TextInputLayout) filter.requireView().findViewById(R.id.filter_value_layout)).getError());
        assertTrue(filter.isValid());
        assertTrue(filter.hasPendingChanges());
        filter.applyPreset(preset);
        assertEquals(new ByTag(MpdTag.artist, MpdTestServer.ARTIST, FilterOperator.Exact), preset.filter);
    }

    // On the same page, a value that no artist on the server matches is flagged once the choices
    // are narrowed to none (the field stays enabled to correct it) and leaves the filter invalid.
    @Test
    public void tagFilterFlagsValueNotOnServer() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = Robolectric.buildActivity(MpdBrowseActivity.class, browse().getIntent())
                .setup().get();
        long serverId = activity.getCurrentServerId();
        PresetTagFilterFragment filter = new PresetTagFilterFragment();
        Bundle args = new Bundle();
        args.putLong("server id", serverId);
        args.putBundle("tag filter", new ByTag(MpdTag.artist, "", FilterOperator.Exact).toBundle());
        filter.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, filter, "filter editing").commitNow();
        AutoCompleteTextView value = filter.requireView().findViewById(R.id.filter_value);
        TextInputLayout layout = filter.requireView().findViewById(R.id.filter_value_layout);
        waitFor(() -> value.getAdapter() != null && value.getAdapter().getCount() > 0);

        value.setText("Nobody");
        String noMatch = activity.getString(R.string.preset_filter_value_error_no_match, activity.getString(R.string.title_artist));
        waitFor(() -> layout.getError() != null);
        assertEquals(noMatch, layout.getError().toString());
        assertTrue(value.isEnabled());
        assertFalse(filter.isValid());
    }

    // Deleting a saved preset that is also a favorite from the presets list (the list's delete
    // action handed the selected entries, as the list's action mode hands them): its row and its
    // favorite leave the database, and the reloaded list is empty.
    @Test
    public void deletedPresetLeavesListAndFavorites() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        long serverId = activity.getCurrentServerId();
        PresetAllTracks preset = (PresetAllTracks) MpdObjects.resolveObject(
                MpdUris.nameUri(serverId, PresetAllTracks.META, "all_tracks"));
        save(preset);
        WidgetHelpers.getFavoritesRepository().toggleFavorite(preset);
        waitFor(() -> rows("favorite") == 1);
        Presets presets = (Presets) MpdObjects.resolveObject(MpdUris.metaUri(serverId, Presets.meta));
        presets.load();
        waitFor(() -> presets.isLoaded() && presets.getSize() == 1);

        ActionMenu actions = presets.getActionSet(activity);
        for (MenuAction action : actions.actions) {
            if (action.actionId == R.id.action_delete) {
                action.command.onEntriesUpdated(actions.actionContext, new ArrayList<>(presets.getList()));
            }
        }
        waitFor(() -> rows("preset") == 0 && rows("favorite") == 0);
        waitFor(() -> presets.isLoaded() && presets.getSize() == 0);
    }

    // Saves the preset as the editor's save does (PresetLoader 8 on the server list, then
    // DbCallback 4), until it has its row id.
    private static void save(Preset preset) throws Exception {
        ServerList servers = WidgetHelpers.getServerConnection();
        servers.loadPartitions(new PresetLoader(8, servers, preset), new DbCallback(preset, null, null, 4),
                (kotlin.jvm.functions.Function1<Object, Object>) e -> { throw new AssertionError(e); });
        waitFor(() -> preset.getDbId() > 0);
    }

    private static long rows(String table) {
        try (Cursor c = WidgetHelpers.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM `" + table + "`")) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    // A preset's details (opened as the presets list's view action opens it) name the preset and
    // summarize its filter; tapping the summary opens the filter's artist in the browser.
    @Test
    public void presetDetailsSummaryOpensFilteredArtist() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = Robolectric.buildActivity(MpdBrowseActivity.class, browse().getIntent())
                .setup().get();
        PresetAllTracks preset = (PresetAllTracks) MpdObjects.resolveObject(
                MpdUris.nameUri(activity.getCurrentServerId(), PresetAllTracks.META, "all_tracks"));
        preset.setFilter(new ByTag(MpdTag.artist, MpdTestServer.ARTIST, FilterOperator.Exact));

        activity.openPlaylistView(preset.getUri(), null);
        waitFor(() -> shown(activity.getSupportFragmentManager(), PresetDetailsFragment.class) != null);
        PresetDetailsFragment details = (PresetDetailsFragment) shown(activity.getSupportFragmentManager(),
                PresetDetailsFragment.class);
        View page = details.requireView();
        assertEquals(preset.getDisplayName(), ((TextView) page.findViewById(R.id.preset_description)).getText().toString());
        TextView summary = page.findViewById(R.id.options_description);
        assertEquals(preset.getShortSummary().toString(), summary.getText().toString());

        summary.performClick();
        waitFor(() -> shownObject(activity.getSupportFragmentManager()) instanceof Artist);
        assertEquals(MpdTestServer.ARTIST, shownObject(activity.getSupportFragmentManager()).getMpdName().first());
    }

    // The first fragment of the class, among the fragments shown and their children.
    private static Fragment shown(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
            Fragment child = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    // The object of the page in the browser's content pane.
    private static MpdObject shownObject(FragmentManager fm) {
        Fragment content = fm.findFragmentById(R.id.content_pane);
        return content instanceof MpdObjectFragment ? ((MpdObjectFragment) content).mpdObject : null;
    }

    // The browser for a server entry of the test MPD, connected, as ItemActionsTest opens it.
    private MpdBrowseActivity browse() throws Exception {
        return BrowseTestSession.browse(mpd);
    }

    private List<String> queue() throws Exception {
        return BrowseTestSession.queue(mpd);
    }
}
