package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ui2.NavigationDrawerFragment;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;

// The drawer's server list switches the browser from one saved server to another and back; the
// first server is connected again and stays so.
@RunWith(AppTestRunner.class)
public class ServerSwitchTest {
    private MpdTestServer mpdA;
    private MpdTestServer mpdB;

    @After
    public void stopMpd() {
        if (mpdA != null) mpdA.stop();
        if (mpdB != null) mpdB.stop();
    }

    @Test
    public void switchingBackLeavesFirstServerConnected() throws Exception {
        mpdA = MpdTestServer.start();
        mpdB = MpdTestServer.start();
        ServerInfo a = BrowseTestSession.addServer(mpdA);
        ServerInfo b = BrowseTestSession.addServer(mpdB);
        try (ActivityController<MpdBrowseActivity> controller = browse(a)) {
            MpdBrowseActivity activity = controller.setup().get();
            waitFor(() -> activity.getCurrentServerId() == a.id && activity.server.isConnected());

            pick(activity, b);
            waitFor(() -> activity.getCurrentServerId() == b.id && activity.server.isConnected());
            pick(activity, a);
            waitFor(() -> activity.getCurrentServerId() == a.id && activity.server.isConnected());

            // The connection used to close about 3 s after the switch back: it is watched for 5 s.
            long end = System.currentTimeMillis() + 5000;
            waitFor(() -> !activity.server.isConnected() || System.currentTimeMillis() > end);
            assertEquals(a.id, activity.getCurrentServerId());
            assertTrue(activity.server.isConnected());
        }
    }

    // The drawer's server view, opened for the first time, marks the current server's row as
    // selected (selected rows sort first).
    @Test
    public void serverViewMarksCurrentServer() throws Exception {
        mpdA = MpdTestServer.start();
        ServerInfo a = BrowseTestSession.addServer(mpdA);
        try (ActivityController<MpdBrowseActivity> controller = browse(a)) {
            MpdBrowseActivity activity = controller.setup().get();
            waitFor(() -> activity.getCurrentServerId() == a.id && activity.server.isConnected());
            ((DrawerLayout) activity.findViewById(R.id.nav_drawer_layout)).openDrawer(Gravity.START, false);
            View drawer = activity.findViewById(R.id.nav_drawer);
            waitFor(() -> drawer.findViewById(R.id.server_selector) != null);
            drawer.findViewById(R.id.server_selector).performClick();
            waitFor(() -> row(drawer, a.getServerAddress() + " ") != null);
            NavigationDrawerFragment nav = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof NavigationDrawerFragment) nav = (NavigationDrawerFragment) f;
            }
            assertNotNull(nav);
            assertTrue(nav.serverEntries.get(a.id).selected);
        }
    }

    // Builds the browser opened on the given server.
    private static ActivityController<MpdBrowseActivity> browse(ServerInfo server) {
        return Robolectric.buildActivity(MpdBrowseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MpdBrowseActivity.class).setAction(Intent.ACTION_VIEW).putExtra("mafa:server_id", server.id));
    }

    // Picks the server's row in the drawer's server list (the header's server selector shows it).
    private static void pick(MpdBrowseActivity activity, ServerInfo server) throws Exception {
        String address = server.getServerAddress() + " ";
        ((DrawerLayout) activity.findViewById(R.id.nav_drawer_layout)).openDrawer(Gravity.START, false);
        View drawer = activity.findViewById(R.id.nav_drawer);
        waitFor(() -> drawer.findViewById(R.id.server_selector) != null);
        if (row(drawer, address) == null) {
            View selector = drawer.findViewById(R.id.server_selector);
            assertNotNull(selector);
            selector.performClick();
        }
        waitFor(() -> row(drawer, address) != null);
        row(drawer, address).performClick();
    }

    // Runs the main looper, with its clock (the drawer's list is laid out in frames), until the
    // condition holds.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    // The clickable row whose text starts with the prefix, or null.
    private static View row(View view, String prefix) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).startsWith(prefix)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = row(g.getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }
}
