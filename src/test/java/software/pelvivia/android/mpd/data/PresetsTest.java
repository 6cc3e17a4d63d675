package software.pelvivia.android.mpd.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static software.pelvivia.android.mpd.client.BrowseTestSession.chooseMenuItem;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tapHomeRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.MpdTagSpinnerAdapter;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;
import widget.WidgetHelpers;

// Presets, from the home list's Presets row: "New" makes one that is saved and opens its page,
// where it runs; its page's "Edit" opens the editor, whose tag filter is saved and shown, and its
// "Delete" removes it with its favourite and leaves for the list.
@RunWith(AppTestRunner.class)
public class PresetsTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.close();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void newPresetIsSavedAndRuns() throws Exception {
        MpdBrowseActivity activity = newAllTracksPreset();
        waitFor(() -> "all_tracks".equals(value("SELECT `name` FROM `preset`")));

        // "Replace queue" on its page: all of MPD's tracks.
        chooseMenuItem(activity, R.id.action_replace);
        waitFor(() -> BrowseTestSession.queue(mpd).equals(List.of("t1.flac", "t2.flac", "t3.flac")));
    }

    @Test
    public void editedPresetIsSavedAndItsSummaryOpensTheArtist() throws Exception {
        MpdBrowseActivity activity = newAllTracksPreset();

        // Its page's "Edit" opens the editor: the artist tag, a value no artist has (flagged, no
        // save), then the artist typed in other case, which is saved in the server's spelling.
        chooseMenuItem(activity, R.id.action_edit);
        waitFor(() -> activity.findViewById(R.id.tag_spinner) != null);
        Spinner tags = activity.findViewById(R.id.tag_spinner);
        tags.setSelection(((MpdTagSpinnerAdapter) tags.getAdapter()).filteredTags.indexOf(MpdTag.artist));
        AutoCompleteTextView value = activity.findViewById(R.id.filter_value);
        waitFor(() -> value.getAdapter() != null && value.getAdapter().getCount() > 0);
        value.setText("Nobody");
        TextInputLayout layout = activity.findViewById(R.id.filter_value_layout);
        waitFor(() -> layout.getError() != null);
        assertEquals(activity.getString(R.string.preset_filter_value_error_no_match, activity.getString(R.string.title_artist)),
                layout.getError().toString());
        View save = activity.findViewById(R.id.action_save);
        assertFalse(save.isEnabled());
        value.setText(MpdTestServer.ARTIST.toLowerCase());
        waitFor(save::isEnabled);
        save.performClick();
        waitFor(() -> ("tag=artist&val=" + MpdTestServer.ARTIST + "&op=Exact").equals(value("SELECT `param` FROM `preset`")));

        // The page shows the saved filter; tapping it opens the artist's albums.
        TextView summary = activity.findViewById(R.id.options_description);
        waitFor(() -> summary.getText().toString().contains(MpdTestServer.ARTIST));
        summary.performClick();
        waitFor(() -> clickable(activity.findViewById(R.id.content_pane), MpdTestServer.ALBUM) != null);
    }

    @Test
    public void presetIsDeletedFromItsPageWithItsFavorite() throws Exception {
        MpdBrowseActivity activity = newAllTracksPreset();
        chooseMenuItem(activity, R.id.action_toggle_favorite);
        waitFor(() -> "1".equals(value("SELECT COUNT(*) FROM `favorite`")));

        chooseMenuItem(activity, R.id.action_delete);
        waitFor(() -> "0".equals(value("SELECT COUNT(*) FROM `preset`")) && "0".equals(value("SELECT COUNT(*) FROM `favorite`")));
        // The page leaves for the presets list, empty now.
        View pane = activity.findViewById(R.id.content_pane);
        waitFor(() -> activity.findViewById(R.id.preset_description) == null
                && texts(pane).contains(activity.getString(R.string.title_presets))
                && !texts(pane).contains(activity.getString(R.string.title_preset_all_tracks)));
    }

    // The browser's Presets list, where "New" and the chooser's "All tracks" made a preset, whose
    // page then opens.
    private MpdBrowseActivity newAllTracksPreset() throws Exception {
        mpd = MpdTestServer.start();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        tapHomeRow(activity, activity.getString(R.string.title_presets));
        chooseMenuItem(activity, R.id.action_new);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String allTracks = activity.getString(R.string.title_preset_all_tracks);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (allTracks.equals(String.valueOf(choices.getAdapter().getItem(i)))) {
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
            }
        }
        waitFor(() -> activity.findViewById(R.id.preset_description) != null
                && allTracks.equals(((TextView) activity.findViewById(R.id.preset_description)).getText().toString()));
        return activity;
    }

    // The first column of the query's first row, read from the app database.
    private static String value(String sql) {
        try (Cursor c = WidgetHelpers.getDatabase().getOpenHelper().getReadableDatabase().query(sql)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
