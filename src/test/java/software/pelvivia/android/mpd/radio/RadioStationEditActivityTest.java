package software.pelvivia.android.mpd.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import actions.MenuAction;
import app.db.server.MpdUris;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.radio.RadioStationManager;
import app.radio.StationDatabase;
import app.radio.StationInfo;
import com.google.android.material.button.MaterialButton;
import app.radio.TagField;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.data.RadioStations;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import widget.WidgetHelpers;

// The radio station editor: a new station, given a name and a stream URL, is saved when the user
// goes back and chooses to save in the unsaved-changes dialog; its row stands in the radio
// stations database and the server's stations list shows it.
@RunWith(AppTestRunner.class)
public class RadioStationEditActivityTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void newStationIsSaved() throws Exception {
        try (ActivityController<RadioStationEditActivity> controller = openNewStationEditor()) {
            RadioStationEditActivity activity = controller.get();
            // The editor checks names against the server's stations list, loaded from the database.
            RadioStations stations = activity.getStations();
            waitFor(stations::isLoaded);
            assertEquals(0, stations.getList().size());
            type(activity, TagField.Name, "Test Radio");
            type(activity, TagField.StreamUrl, "http://127.0.0.1:8000/stream");
            assertTrue(activity.hasUnsavedChanges());

            activity.getOnBackPressedDispatcher().onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(activity::isFinishing);

            RadioStationManager manager = WidgetHelpers.getRadioStationManager();
            try (Cursor c = manager.getDatabaseHelper().getReadableDatabase().query("radio_station",
                    null, null, null, null, null, null)) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals("Test Radio", c.getString(c.getColumnIndexOrThrow("name")));
            }
            // The stations list of the editor's server reloads with it.
            waitFor(() -> stations.getList().size() == 1);
            assertEquals("Test Radio", ((RadioStation) stations.getList().get(0)).getDisplayName());
        }
    }

    // From the server's stations list: "new station" opens the editor, its toolbar Save stores
    // the station and the shown list lists it; deleted from its item menu while the list is
    // hidden, it is gone once the list shows again.
    @Test
    public void toolbarSaveListsStationAndDeleteRemovesIt() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity browser = BrowseTestSession.browse(mpd);
        RadioStations stations = (RadioStations) MpdObject.require(
                MpdUris.metaUri(browser.getCurrentServerId(), RadioStations.getMeta()));
        MpdObjectObserver page = new MpdObjectObserver() {
            @Override public void onLoadStateChanged(MpdObject object) { }
            @Override public void onObjectChanged(MpdObject object) { }
        };
        stations.registerObserver(page);
        waitFor(stations::isLoaded);
        assertEquals(0, stations.getList().size());

        assertTrue(stations.invokeAction(browser, R.id.action_new_station));
        Intent edit = shadowOf(browser).getNextStartedActivity();
        try (ActivityController<RadioStationEditActivity> controller =
                Robolectric.buildActivity(RadioStationEditActivity.class, edit).setup()) {
            RadioStationEditActivity activity = controller.get();
            waitFor(activity.getStations()::isLoaded);
            type(activity, TagField.Name, "Toolbar Radio");
            type(activity, TagField.StreamUrl, "http://127.0.0.1:8000/toolbar");
            MaterialButton save = activity.getActionButtonHolder().materialButton;
            assertTrue(save.isEnabled());
            save.performClick();
            waitFor(activity::isFinishing);
        }
        waitFor(() -> stations.getList().size() == 1);
        RadioStation station = (RadioStation) stations.getList().get(0);
        assertEquals("Toolbar Radio", station.getDisplayName());

        stations.unregisterObserver(page);
        assertTrue(station.invokeAction(browser, R.id.action_select_from_set));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        ListAdapter rows = list.getAdapter();
        int delete = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (((MenuAction) rows.getItem(i)).actionId == R.id.action_delete) delete = i;
        }
        assertTrue(delete >= 0);
        list.performItemClick(rows.getView(delete, null, list), delete, 0);
        RadioStationManager manager = WidgetHelpers.getRadioStationManager();
        waitFor(() -> {
            try (Cursor c = manager.getDatabaseHelper().getReadableDatabase().query("radio_station",
                    null, null, null, null, null, null)) {
                return c.getCount() == 0;
            }
        });
        // The delete task has ended (its notice went to no one) before the list shows again.
        waitFor(() -> manager.pendingTasks.isEmpty());
        stations.registerObserver(page);
        // Shown again, the list is read anew: once loaded, the deleted station is gone.
        waitFor(stations::isLoaded);
        assertEquals(0, stations.getList().size());
        stations.unregisterObserver(page);
    }

    // Save is offered only for a valid station: a name or stream URL another station has (names
    // in any case), a stream URL that is no URL, or none, keep the save button off and leave the
    // unsaved-changes dialog without its Save button.
    @Test
    public void refusesDuplicateOrMissingValues() throws Exception {
        StationInfo stored = new StationInfo();
        stored.name = "Test Radio";
        stored.setStreamUri("http://127.0.0.1:8000/stream");
        WidgetHelpers.getRadioStationManager().getDatabaseHelper().getWritableDatabase()
                .insertOrThrow("radio_station", null, StationDatabase.toContentValues(stored));

        try (ActivityController<RadioStationEditActivity> controller = openNewStationEditor()) {
            RadioStationEditActivity activity = controller.get();
            waitFor(activity.getStations()::isLoaded);
            assertEquals(1, activity.getStations().getList().size());
            MaterialButton save = activity.getActionButtonHolder().materialButton;

            type(activity, TagField.Name, "test radio");
            type(activity, TagField.StreamUrl, "http://127.0.0.1:8000/other");
            assertFalse(save.isEnabled());
            type(activity, TagField.Name, "Other Radio");
            assertTrue(save.isEnabled());
            type(activity, TagField.StreamUrl, "http://127.0.0.1:8000/stream");
            assertFalse(save.isEnabled());
            type(activity, TagField.StreamUrl, "no url");
            assertFalse(save.isEnabled());
            type(activity, TagField.StreamUrl, "");
            assertFalse(save.isEnabled());

            activity.getOnBackPressedDispatcher().onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        }
    }

    // The editor is opened from the stations list of a server, with that server's id, for a new
    // station.
    private ActivityController<RadioStationEditActivity> openNewStationEditor() throws Exception {
        mpd = MpdTestServer.start();
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        // The start loads the stored server list, and loads it again after the migration check:
        // the server is added once both loads are over.
        waitFor(() -> servers.state == ServerState.Loaded && MigrationRunner.state == MigrationState.Done);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        assertTrue(servers.addServer(info));
        Intent intent = new Intent(app, RadioStationEditActivity.class)
                .putExtra("mafa:server_id", info.id).putExtra("mafa:db_id", 0L);
        return Robolectric.buildActivity(RadioStationEditActivity.class, intent).setup();
    }

    private static void type(RadioStationEditActivity activity, TagField field, String text) {
        activity.getFieldHolders().get(field.ordinal()).editText.setText(text);
    }
}
