/*
 * Tests the stations list against a test MPD server and a loopback HTTP server that answers the
 * station directory's search path with two fixed stations. browseStations starts both servers,
 * points the browser's endpoint preference at the HTTP server, and marks the directory intro as
 * accepted. importBoth then fires the browse action and builds the browser activity from the
 * started intent. It adds both stations, confirms leaving, and hands the browser's result back to
 * the browse activity. names reads the radio_station table afterwards. The sort test needs no
 * directory: it seeds three rows itself and works the title bar picker.
 */
package software.pelvivia.android.mpd.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppSettings;
import app.db.server.MpdUris;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.radio.StationDatabase;
import app.radio.StationInfo;
import app.radio.list.StationsFragment;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import widget.WidgetHelpers;

// The stations list's "browse" action opens the radio browser; the stations picked there and
// brought back are saved into the local radio_station table.
@RunWith(AppTestRunner.class)
public class RadioStationsTest {
    /**
     * Both servers are created inside a test and stopped in stop, whichever step fails.
     */
    private MpdTestServer mpd;
    private HttpServer directory;

    @After
    public void stop() {
        // A delay of 0 closes the HTTP server without waiting for open exchanges.
        if (directory != null) directory.stop(0);
        if (mpd != null) mpd.stop();
    }

    @Test
    public void browsedStationsAreImported() throws Exception {
        MpdBrowseActivity activity = browseStations();
        importBoth(activity);
        // Polls until the table holds two rows, then reads the names again for the assertion and
        // its message.
        waitFor(() -> names().size() == 2);
        List<String> names = names();
        assertTrue(names.toString(), names.contains("Loopback Jazz") && names.contains("Test Tone FM"));
    }

    // A picked station whose stream is stored already updates that row instead of adding a second.
    @Test
    public void stationOfAStoredStreamIsUpdated() throws Exception {
        // This row's stream URI equals the first station's URL in the directory's answer, so
        // importing that station must overwrite it.
        StationInfo stored = new StationInfo();
        stored.name = "Old Jazz";
        stored.setStreamUri("http://127.0.0.1/jazz");
        WidgetHelpers.getRadioStationManager().getDatabaseHelper().getWritableDatabase()
                .insertOrThrow("radio_station", null, StationDatabase.toContentValues(stored));
        MpdBrowseActivity activity = browseStations();
        importBoth(activity);
        // Two rows rather than three, and the old name gone, show that the stored row was updated
        // and no new one was added.
        waitFor(() -> names().size() == 2 && !names().contains("Old Jazz"));
        List<String> names = names();
        assertTrue(names.toString(), names.contains("Loopback Jazz") && names.contains("Test Tone FM"));
    }

    // The stations list's title bar picker: "Sort by country" re-sorts the open list by country
    // and takes the picker's check; the picker offers no "Show last modified".
    @Test
    public void sortByCountryReordersStations() throws Exception {
        mpd = MpdTestServer.start();
        // Each pair is a station name and its country. The stream URI is built from the country,
        // so the three rows never share a stream.
        for (String[] s : new String[][]{{"Fjord FM", "Norway"}, {"Tango Radio", "Argentina"}, {"Berlin Beat", "Germany"}}) {
            StationInfo station = new StationInfo();
            station.name = s[0];
            station.countryName = s[1];
            station.setStreamUri("http://127.0.0.1/" + s[1]);
            WidgetHelpers.getRadioStationManager().getDatabaseHelper().getWritableDatabase()
                    .insertOrThrow("radio_station", null, StationDatabase.toContentValues(station));
        }
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            BrowseTestSession.tapHomeRow(activity, activity.getString(R.string.title_radio_stations));
            // The default order is by name, so B, F, T.
            waitFor(() -> stationRows(activity).equals(List.of("Berlin Beat", "Fjord FM", "Tango Radio")));

            ListView picker = openPicker(activity);
            // The picker's rows are read as drawn: four in all, and none of them is the
            // last-modified entry.
            assertFalse(rows(picker, false).contains(activity.getString(R.string.title_show_last_modified)));
            assertEquals(4, rows(picker, false).size());
            assertTrue(BrowseTestSession.clickListRow(picker, activity.getString(R.string.title_sort_by_country)));
            // Sorted by country, Argentina, Germany, Norway puts the Tango row first, then Berlin,
            // then Fjord.
            waitFor(() -> stationRows(activity).equals(List.of("Tango Radio", "Berlin Beat", "Fjord FM")));
            // The picker is opened again and only checked rows are kept: sort by country must now
            // be the single check.
            assertEquals(List.of(activity.getString(R.string.title_sort_by_country)), rows(openPicker(activity), true));
        }
    }

    // Opens the title bar's picker; its list of entries.
    private static ListView openPicker(MpdBrowseActivity activity) {
        // Clicking the action bar's custom view shows the picker as a popup window, which
        // Robolectric's shadow records as the latest one.
        activity.getSupportActionBar().getCustomView().performClick();
        return BrowseTestSession.listView(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
    }

    // The titles of the picker's rows (only those whose check is on, if checkedOnly), as drawn.
    private static List<String> rows(ListView picker, boolean checkedOnly) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a new row for each index, so rows are read
            // without laying out the list.
            View row = picker.getAdapter().getView(i, null, picker);
            // The row's first text is taken as its title.
            if (!checkedOnly || checked(row)) out.add(BrowseTestSession.texts(row).get(0));
        }
        return out;
    }

    private static boolean checked(View view) {
        // Only a visible compound button counts, so a hidden one that is checked is skipped.
        // Groups are searched depth first, and any checked descendant makes the whole row checked.
        if (view instanceof CompoundButton && view.getVisibility() == View.VISIBLE) return ((CompoundButton) view).isChecked();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (checked(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    // The station names the open list shows, top to bottom.
    private static List<String> stationRows(MpdBrowseActivity activity) {
        List<String> out = new ArrayList<>();
        for (String text : BrowseTestSession.texts(activity.findViewById(R.id.content_pane))) {
            // Keeps only the three seeded names, in the order the pane shows them, so titles and
            // other labels drop out.
            if (List.of("Fjord FM", "Tango Radio", "Berlin Beat").contains(text)) out.add(text);
        }
        return out;
    }

    private MpdBrowseActivity browseStations() throws Exception {
        // The directory and its endpoint preference are set up before the browse session starts.
        startDirectory();
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        AppSettings settings = WidgetHelpers.getSettings();
        // With the intro marked accepted, importBoth's browse action starts the browser at once
        // instead of showing the confirmation dialog. commit writes the value before the method
        // returns.
        settings.prefs.edit().putBoolean(settings.keys.radioBrowserConfirmed, true).commit();
        return activity;
    }

    // The stations list's browse action opens the browser; both stations are picked there and
    // brought back.
    private static void importBoth(MpdBrowseActivity activity) throws Exception {
        RadioStations stations = (RadioStations) MpdObject.require(
                MpdUris.metaUri(activity.getCurrentServerId(), RadioStations.getMeta()));
        stations.registerActivityForResult(activity.getActivityResultRegistry(), activity);
        assertTrue(stations.invokeAction(activity, R.id.action_browse_station));
        // Robolectric records the started intent instead of launching it, so the browser activity
        // is built by hand from that same intent.
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadioBrowserActivity.class.getName(), browse.getComponent().getClassName());

        ActivityController<RadioBrowserActivity> controller =
                Robolectric.buildActivity(RadioBrowserActivity.class, browse).setup();
        RadioBrowserActivity browser = controller.get();
        RecyclerView list = ((StationsFragment) browser.getSupportFragmentManager()
                .findFragmentById(R.id.content)).mRecyclerView;
        // Robolectric gives the list no size of its own, so each poll measures and lays it out at
        // a fixed 1080 by 1920. This makes the RecyclerView bind its rows. Once row 1 shows the
        // second station, the directory's answer has arrived.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            return row != null && "Test Tone FM".equals(
                    ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        });
        // Tapping add on rows 0 and 1 selects both stations, which the size check below confirms.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_add).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_add).performClick();
        assertEquals(2, browser.selectedStations.size());
        // Leaving with a selection asks whether to take it along.
        browser.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The browser finishes only after the dialog's positive button.
        waitFor(browser::isFinishing);
        // The browser's result code and intent are delivered to the browse activity against the
        // intent that started it. This reaches the registration made on the stations object, which
        // saves the stations.
        shadowOf(activity).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the name column of every row, with no filter and no set order.
        try (Cursor c = WidgetHelpers.getRadioStationManager().getDatabaseHelper().getReadableDatabase()
                .query("radio_station", new String[]{"name"}, null, null, null, null, null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    private void startDirectory() throws Exception {
        // Port 0 takes any free port on the loopback address, and the real port is read back below
        // for the endpoint preference. A backlog of 0 leaves the queue length to the system.
        directory = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        directory.createContext("/json/stations/search", exchange -> {
            byte[] body = ("[{\"name\":\"Loopback Jazz\",\"stationuuid\":\"u-1\",\"url\":\"http://127.0.0.1/jazz\"},"
                    + "{\"name\":\"Test Tone FM\",\"stationuuid\":\"u-2\",\"url\":\"http://127.0.0.1/tone\"}]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        directory.start();
        // The browser's last_endpoint preference is set to the loopback server and its chosen
        // port, so its searches reach this handler.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("radio_browser_preferences", Context.MODE_PRIVATE).edit()
                .putString("last_endpoint", "http://127.0.0.1:" + directory.getAddress().getPort())
                .commit();
    }

    /**
     * Starts a browse session on the test MPD server started by the caller.
     */
    private MpdBrowseActivity browse() throws Exception {
        return BrowseTestSession.browse(mpd);
    }
}
