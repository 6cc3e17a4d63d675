package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The browser on a connected test server, for the tests that start from an item in it.
public final class BrowseTestSession {
    private BrowseTestSession() {
    }

    public static MpdBrowseActivity browse(MpdTestServer mpd) throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        ServerInfo info = addServer(mpd);
        Intent launch = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("mafa:server_id", info.id);
        MpdBrowseActivity activity = Robolectric.buildActivity(MpdBrowseActivity.class, launch).create().get();
        MpdServer server = app.getServer(servers.findById(info.id));
        // What onStart's switchServer does for the chosen server, short of its panes: the browser
        // observes the server, which connects it and keeps it connected when an item's menu or
        // picker, closing, stops observing it (the server disconnects when its last observer goes).
        activity.server = server;
        activity.browseController = new ActionDialogManager(server, activity, activity);
        server.addObserver(activity);
        waitFor(server::isConnected);
        return activity;
    }

    // Stores a server "test" for the test MPD in the app's server list, once the start has settled.
    public static ServerInfo addServer(MpdTestServer mpd) throws Exception {
        ServerList servers = ((MpdStandaloneApp) RuntimeEnvironment.getApplication()).getServerData();
        // The start's migration check reloads the server list when it ends: both loads are over
        // before a test starts (AppTestRunner).
        waitFor(() -> MigrationRunner.state == MigrationState.Done && servers.state == ServerState.Loaded);
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        assertTrue(servers.addServer(info));
        // As the app's own save does (ServerSaveCoroutine): a server already built for this id (an
        // earlier test's late callback may ask this app for id 1 before it is stored) takes the
        // stored settings.
        ((MpdStandaloneApp) RuntimeEnvironment.getApplication()).getServer(info).updateServerInfo(info);
        return info;
    }

    // The texts of every text view under the view, in tree order.
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    // The first list view under the view, or null.
    public static ListView listView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = listView(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // The clickable view that holds the text, or null.
    public static View clickable(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = clickable(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // The files in MPD's queue, in order.
    public static List<String> queue(MpdTestServer mpd) throws Exception {
        List<String> files = new ArrayList<>();
        for (String line : mpd.command("playlistinfo")) {
            if (line.startsWith("file: ")) files.add(line.substring(6));
        }
        return files;
    }

    // Runs the main looper until the condition holds (a busy machine may take a while).
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    // A stand-in server of stubs/ (java stubs/<program>.java), started on a free port; url is the
    // base URL it prints first. close() closes its standard input, which ends it.
    public static final class StandIn implements AutoCloseable {
        public final Process process;
        public final String url;

        StandIn(Process process, String url) {
            this.process = process;
            this.url = url;
        }

        @Override
        public void close() throws Exception {
            process.getOutputStream().close();
            if (!process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS)) process.destroyForcibly();
        }
    }

    public static StandIn standIn(String program) throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/" + program + ".java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String url = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream())).readLine();
        if (url == null) {
            process.destroyForcibly();
            throw new IllegalStateException("stubs/" + program + ".java did not start");
        }
        return new StandIn(process, url);
    }

    // Taps the row of the list that holds the text, as a list click does (menus and dialogs
    // whose rows are list items, shown or scrolled away); false when no row holds it.
    public static boolean clickListRow(ListView list, String text) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (texts(row).contains(text)) {
                int shown = position - list.getFirstVisiblePosition();
                if (shown >= 0 && shown < list.getChildCount()) row = list.getChildAt(shown);
                return list.performItemClick(row, position, list.getAdapter().getItemId(position));
            }
        }
        return false;
    }

    // Scrolls the shown recycler views under the view down by half their height, as the user does
    // to reach the lower rows of the home list, and a list at its end back to its top (rows that
    // came in while it was scrolled stand above); always false, to be used inside a waitFor.
    public static boolean scrollDown(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            if (list.canScrollVertically(1)) list.scrollBy(0, view.getHeight() / 2);
            else list.scrollToPosition(0);
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) scrollDown(g.getChildAt(i));
        }
        return false;
    }

    // Taps the row that holds the text in the browser's content pane (the home list), scrolling
    // the list down, as the user does, until it shows.
    public static void tapHomeRow(Activity activity, String text) throws Exception {
        View content = activity.findViewById(R.id.content_pane);
        waitFor(() -> clickable(content, text) != null || scrollDown(content));
        clickable(content, text).performClick();
    }

    // The main screen as the launcher opens it on the saved server "test" for the test MPD, once
    // the server is connected and its home is on screen.
    public static ActivityController<MpdBrowseActivity> start(MpdTestServer mpd) throws Exception {
        addServer(mpd);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_MAIN);
        ActivityController<MpdBrowseActivity> controller = Robolectric.buildActivity(MpdBrowseActivity.class, launch).setup();
        MpdBrowseActivity activity = controller.get();
        waitFor(() -> activity.server != null && activity.server.isConnected()
                && clickable(activity.getWindow().getDecorView(), "Artists") != null);
        return controller;
    }

    // Taps the clickable view that holds the text (a list row as its list reports the tap), once
    // it is on screen.
    public static void tap(View root, String text) throws Exception {
        waitFor(() -> clickable(root, text) != null);
        View view = clickable(root, text);
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AbsListView && !view.hasOnClickListeners()) {
            AbsListView list = (AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    // The menu of the main screen's title bar, as its overflow shows it.
    public static Menu toolbarMenu(Activity activity) {
        return toolbar(activity.getWindow().getDecorView()).getMenu();
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                Toolbar found = toolbar(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // Picks the item from the toolbar's menu (its bar or its overflow), once the menu holds it.
    public static void chooseMenuItem(Activity activity, int id) throws Exception {
        waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id) != null);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
    }

    // Taps the middle of the view with a finger: the touch goes to the window, which hands it
    // to the view under it, and the tap's click runs.
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, down + 50, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // A list performs the click once the row has shown itself pressed.
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    // Home → Albums → the test album, and the row menu's "Favorite" toggle on each given track, as
    // a long press on the row opens it; then back home.
    public static void favoriteTracks(MpdBrowseActivity activity, String... tracks) throws Exception {
        View screen = activity.getWindow().getDecorView();
        tap(screen, activity.getString(R.string.title_albums));
        tap(screen, MpdTestServer.ALBUM);
        for (String track : tracks) {
            waitFor(() -> clickable(screen, track) != null);
            assertTrue(clickable(screen, track).performLongClick());
            assertTrue(clickListRow(listView(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Favorite"));
        }
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    // The favorite table's URIs.
    public static List<String> favoriteUris() {
        List<String> uris = new ArrayList<>();
        try (Cursor rows = MpdStandaloneApp.instance.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT uri FROM favorite")) {
            while (rows.moveToNext()) uris.add(rows.getString(0));
        }
        return uris;
    }
}
