/*
 * Drives RadioBrowserActivity under Robolectric against a local HTTP station directory and checks
 * what its station list and filter rows show. Before each test a JDK HttpServer on a free loopback
 * port answers /json/stations/search and /json/tags with canned JSON and records every station
 * query. The test thread writes the fields status and fullPages, and the server's thread reads
 * them to choose its answers. Tests point the screen at this server through useFake, or at the
 * BrowseTestSession directory through useStandIn, before building the activity, because no test
 * starts a search of its own. Each test then polls with waitFor, laying the lists out so rows get
 * view holders, and reads titles through titleAt.
 */
package software.pelvivia.android.mpd.radio.provider.rbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.radio.list.FilterEditDialog;
import app.radio.list.RadioListFragment;
import app.radio.list.StationsFragment;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import app.config.AppSettings;
import java.util.Arrays;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import radio.data.FilterField;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;

// The radio-browser screen: it asks the station directory for a page of stations and lists them.
// The directory is the one set in Settings (the stand-in stubs/StationDirectory.java), or, for the
// paging and failure cases, a fake here set as the screen's last endpoint ("last_endpoint").
@RunWith(AppTestRunner.class)
public class RadioBrowserActivityTest {
    /**
     * Bound in startDirectory to port 0, so each test gets a free port, which useFake reads back.
     */
    private HttpServer directory;
    /**
     * URIs of every station search in arrival order; the handler appends on the server's thread,
     * so all access goes through synchronized(requests). Tag list requests are not recorded.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * HTTP status for station searches; any value but 200 makes the handler answer with that
     * status and no body.
     */
    private volatile int status = 200;
    /**
     * When true a first-page query (offset=0&) gets 64 stations, a full page; offset=64& gets 3
     * whatever this flag is.
     */
    private volatile boolean fullPages;
    /**
     * Set only by useStandIn; stopDirectory closes it when not null.
     */
    private BrowseTestSession.StandIn standIn;

    /**
     * JSON array of count stations numbered from first, each named "Station i" with uuid "s-i" and
     * a loopback url; stations(64, 3) gives Station 64, 65 and 66.
     */
    private static String stations(int first, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = first; i < first + count; i++) {
            // The empty separator before the first entry keeps a leading comma out of the array;
            // count 0 gives "[]".
            json.append(i == first ? "" : ",").append("{\"name\":\"Station ").append(i)
                    .append("\",\"stationuuid\":\"s-").append(i).append("\",\"url\":\"http://127.0.0.1/s").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    @Before
    public void startDirectory() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        directory = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Handlers run on the server's own thread, not the test thread, hence the locking and the
        // volatile fields.
        directory.createContext("/json/stations/search", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestURI().toString());
            }
            // The contains checks need another parameter after offset, so a query ending in
            // offset=0 would not match either page.
            String query = exchange.getRequestURI().getQuery();
            // The body is chosen before the status check: offset=0& with fullPages gives 64
            // stations, offset=64& gives 3, and any other query, including offset=0& without
            // fullPages, gives the two named stations.
            byte[] body = (query.contains("offset=0&") && fullPages
                    ? stations(0, 64) : query.contains("offset=64&") ? stations(64, 3) : "[{\"name\":\"Loopback Jazz\",\"stationuuid\":\"u-1\",\"url\":\"http://127.0.0.1/jazz\","
                    + "\"tags\":\"jazz,blues\",\"country\":\"Nowhere\",\"votes\":3,\"lastcheckok\":1},"
                    + "{\"name\":\"Test Tone FM\",\"stationuuid\":\"u-2\",\"url\":\"http://127.0.0.1/tone\","
                    + "\"tags\":\"\",\"lastcheckok\":0}]").getBytes(StandardCharsets.UTF_8);
            if (status != 200) {
                // Length -1 sends no body, so the client gets only the status.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the byte count of the UTF-8 encoding built above.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The tag list that the Tag filter's value picker reads; jazz comes first, so row 0 of
        // that list is jazz.
        directory.createContext("/json/tags", exchange -> {
            byte[] body = "[{\"name\":\"jazz\",\"stationcount\":3},{\"name\":\"news\",\"stationcount\":1}]"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Started in @Before, so the port is bound and answering before any activity is built.
        directory.start();
    }

    private void useFake() {
        // commit writes synchronously, so the endpoint is stored before the activity built next
        // reads it.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("radio_browser_preferences", Context.MODE_PRIVATE).edit()
                .putString("last_endpoint", "http://127.0.0.1:" + directory.getAddress().getPort())
                .commit();
    }

    // The stand-in directory, set as Settings -> Radio stations -> "Station directory server".
    private void useStandIn() throws Exception {
        // The session stays open for the whole test; stopDirectory closes it through this field.
        standIn = BrowseTestSession.standIn("StationDirectory");
        AppSettings settings = MpdStandaloneApp.getClient();
        // commit rather than apply, so the server setting is stored before the activity starts.
        settings.prefs.edit().putString(settings.keys.stationServer, standIn.url).commit();
    }

    @After
    public void stopDirectory() throws Exception {
        // Delay 0 stops at once without waiting for exchanges in flight.
        directory.stop(0);
        if (standIn != null) standIn.close();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Returns after 30 seconds even if the condition never held; the assertions after each
        // call then judge the state as it is.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // Runs tasks queued on the main looper, so replies posted from background threads
            // reach the fragments between polls.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static String titleAt(RecyclerView list, int position) {
        // Null when no view holder is bound at that position, as before layout or off screen, so
        // callers lay the list out first.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads every adapter position; a row without a bound holder comes out as null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(titleAt(list, i));
        return out;
    }

    @Test
    public void listsStationsOfTheDirectory() throws Exception {
        useStandIn();
        ActivityController<RadioBrowserActivity> controller =
                Robolectric.buildActivity(RadioBrowserActivity.class).setup();
        RadioBrowserActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((StationsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content)).mRecyclerView;
        // The list is measured and laid out at 1080 by 1920 on each poll so new rows get holders;
        // the wait ends when five stations are there and the fifth row shows Test Tone FM.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getItemCount() == 5 && "Test Tone FM".equals(titleAt(list, 4));
        });
        // The first search is the device's country and language (US, english), by name.
        assertEquals(Arrays.asList("Harbour Classics", "Loopback Jazz", "Night Owl Radio", "Prairie Country",
                "Test Tone FM"), titles(list));
        // Takes the activity through the rest of its lifecycle before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void failedDirectoryShowsRetry() throws Exception {
        useFake();
        // Set before the activity is built, so the very first search fails.
        status = 500;
        ActivityController<RadioBrowserActivity> controller =
                Robolectric.buildActivity(RadioBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        StationsFragment fragment = (StationsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.content);
        View empty = fragment.requireView().findViewById(R.id.empty);
        // The hidden list is the sign that the failed load has been shown.
        waitFor(() -> fragment.mRecyclerView.getVisibility() == View.GONE);
        assertEquals(View.GONE, fragment.mRecyclerView.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Loading failed", ((TextView) empty.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.retry).getVisibility());
        synchronized (requests) {
            // Exactly one search reached the server, so the failure is not retried on its own.
            assertEquals(1, requests.size());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void fullPageLoadsTheNextOnScroll() throws Exception {
        useFake();
        // The first page then comes back full with 64 stations, and the second, at offset 64, with
        // 3.
        fullPages = true;
        ActivityController<RadioBrowserActivity> controller =
                Robolectric.buildActivity(RadioBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((StationsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.content)).mRecyclerView;
        // Lays the list out and always yields true, so it can lead an && chain in waitFor.
        Callable<Boolean> laidOut = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return true;
        };
        waitFor(() -> laidOut.call() && "Station 0".equals(titleAt(list, 0)));
        // A full page may have more behind it: the list grows past it and asks for the next page
        // when its rows come into view; a short page ends the list.
        assertEquals(64 + 256, list.getAdapter().getItemCount());
        // Row 70 lies past the 64 loaded stations; bringing it into view asks for offset 64, and
        // the short reply of 3 ends the list at 64 + 3 = 67.
        list.scrollToPosition(70);
        waitFor(() -> laidOut.call() && list.getAdapter().getItemCount() == 67);
        // Scrolls back to row 66 so its holder is bound and its title can be read.
        list.scrollToPosition(66);
        waitFor(() -> laidOut.call() && "Station 66".equals(titleAt(list, 66)));
        assertEquals(67, list.getAdapter().getItemCount());
        assertEquals("Station 66", titleAt(list, 66));
        synchronized (requests) {
            // Request 0 is the first page; request 1 must ask for offset 64 with limit 64, the
            // size of a full page. The whole request list is the failure message.
            assertTrue(requests.toString(), requests.get(1).contains("offset=64&limit=64"));
        }
        controller.pause().stop().destroy();
    }

    private static int rowOf(StationsFilterFragment filters, FilterField key) {
        // Stays -1 if no row has that key; with more than one match the last one wins.
        int row = -1;
        for (int i = 0; i < filters.filters.size(); i++) {
            if (filters.filters.get(i).filter.key == key) {
                row = i;
            }
        }
        // Scrolling and laying out binds the row's holder, which tapFilter reads.
        filters.mFiltersList.scrollToPosition(row);
        layOut(filters.mFiltersList);
        return row;
    }

    private static FilterEditDialog tapFilter(StationsFilterFragment filters, int position) {
        View row = filters.mFiltersList.findViewHolderForAdapterPosition(position).itemView;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a click on the row.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling the main looper for one second runs the click and the dialog fragment's
        // transaction.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Null when no dialog was shown under that tag.
        return (FilterEditDialog) filters.getChildFragmentManager().findFragmentByTag("mafa:filter_input_dialog");
    }

    @Test
    public void filterSetOnItsRowSearchesWithIt() throws Exception {
        useStandIn();
        ActivityController<RadioBrowserActivity> controller =
                Robolectric.buildActivity(RadioBrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        StationsFragment stations = (StationsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.content);
        StationsFilterFragment filters = (StationsFilterFragment) stations.getChildFragmentManager()
                .findFragmentById(R.id.filter);
        RecyclerView list = stations.mRecyclerView;
        Callable<Boolean> laidOut = () -> {
            for (RecyclerView each : new RecyclerView[] {list, filters.mFiltersList}) {
                each.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                each.layout(0, 0, 1080, 1920);
            }
            return true;
        };
        // The first five-station search must be shown before filtering starts.
        waitFor(() -> laidOut.call() && "Test Tone FM".equals(titleAt(list, 4)));
        // The user taps the Name filter's row, types a name and sets it.
        int name = -1;
        // Same search as rowOf; name stays -1 if no Name row exists.
        for (int i = 0; i < filters.filters.size(); i++) {
            if (filters.filters.get(i).filter.key == FilterField.Name) {
                name = i;
            }
        }
        filters.mFiltersList.scrollToPosition(name);
        // Binds the Name row's holder after the scroll.
        laidOut.call();
        FilterEditDialog dialog = tapFilter(filters, name);
        // The surrounding spaces let the test check that the row later shows the name trimmed.
        dialog.input.setText(" Tone ");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Of the five stations only Test Tone FM matches, so the wait is for one item.
        waitFor(() -> laidOut.call() && list.getAdapter().getItemCount() == 1);
        // The directory is asked again with the name, and the list and the filter's row show it.
        assertEquals(Arrays.asList("Test Tone FM"), titles(list));
        View row = filters.mFiltersList.findViewHolderForAdapterPosition(name).itemView;
        assertEquals("\u2248 Tone", ((TextView) row.findViewById(R.id.value)).getText().toString());
        // Clearing the filter searches without it again (and leaves no name in the saved search).
        ((AlertDialog) tapFilter(filters, name).getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button clears the filter, and the full five-station list comes back.
        waitFor(() -> laidOut.call() && list.getAdapter().getItemCount() == 5);
        assertEquals("Test Tone FM", titleAt(list, 4));
        // A name that no station has shows the empty view's message in place of the list.
        dialog = tapFilter(filters, name);
        // A fresh dialog for the third search.
        dialog.input.setText("No such station");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View empty = stations.requireView().findViewById(R.id.empty);
        TextView message = empty.findViewById(R.id.message);
        // The expected text is rb_list_empty_result formatted with rb_list_stations_empty, read
        // from the fragment's resources.
        String none = stations.getString(R.string.rb_list_empty_result, stations.getString(R.string.rb_list_stations_empty));
        waitFor(() -> laidOut.call() && none.equals(message.getText().toString()));
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty view takes the list's place rather than showing beside it.
        assertEquals(View.GONE, list.getVisibility());
        controller.pause().stop().destroy();
    }

    // A browsable filter's dialog opens the list of its values; a picked value becomes the filter
    // and the stations are searched with it. The row's more-options menu clears the filters again.
    @Test
    public void filterValuePickedFromItsListAndOptionsClearIt() throws Exception {
        // The fake's default reply holds the two named stations, so Test Tone FM sits at row 1.
        useFake();
        ActivityController<RadioBrowserActivity> controller =
                Robolectric.buildActivity(RadioBrowserActivity.class).setup();
        RadioBrowserActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        StationsFragment stations = (StationsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        StationsFilterFragment filters = (StationsFilterFragment) stations.getChildFragmentManager()
                .findFragmentById(R.id.filter);
        waitFor(() -> layOut(stations.mRecyclerView) && "Test Tone FM".equals(titleAt(stations.mRecyclerView, 1)));
        int tag = rowOf(filters, FilterField.Tag);
        FilterEditDialog dialog = tapFilter(filters, tag);
        // Tapping the dialog's title puts the tag list in R.id.content in place of the stations
        // fragment.
        dialog.titleView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RadioListFragment tags = (RadioListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // The tag list comes from /json/tags, with jazz at row 0 and news at row 1.
        waitFor(() -> layOut(tags.recyclerView) && "news".equals(titleAt(tags.recyclerView, 1)));
        // Picking jazz leads back to a stations fragment.
        tags.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StationsFragment back = (StationsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        waitFor(() -> {
            synchronized (requests) {
                // The latest query must carry tag=jazz with tagExact=true, and the trailing &
                // means more parameters follow it.
                return requests.get(requests.size() - 1).contains("&tag=jazz&tagExact=true&");
            }
        });
        // The filters fragment found before leaving holds the picked tag as its Tag filter's text.
        assertEquals(FilterField.Tag, filters.filters.get(tag).filter.key);
        assertEquals("jazz", filters.filters.get(tag).filter.text);

        // The filter fragment is looked up again under the stations fragment now shown.
        StationsFilterFragment shown = (StationsFilterFragment) back.getChildFragmentManager()
                .findFragmentById(R.id.filter);
        shown.getMoreOptionsView().performClick();
        // performIdentifierAction returns true only when the clear item is found and handled.
        assertTrue(shown.getOptionsMenu().getMenu().performIdentifierAction(R.id.action_clear, 0));
        waitFor(() -> {
            synchronized (requests) {
                // The filter counts as cleared once the latest query has no tag parameter.
                return !requests.get(requests.size() - 1).contains("tag=");
            }
        });
        for (int i = 0; i < shown.filters.size(); i++) {
            // Clearing empties every filter's text, not only the tag.
            assertEquals("", shown.filters.get(i).filter.text);
        }
        controller.pause().stop().destroy();
    }

    /**
     * Returns true so it can be chained with && in waitFor conditions.
     */
    private static boolean layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return true;
    }
}
