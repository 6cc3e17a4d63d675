/*
 * Tests the servers screen's network discovery by driving Robolectric's ShadowNsdManager by hand.
 * openServersAndDiscover builds the screen and takes the discovery listener it registered; each
 * test then feeds that listener found and lost services and answers the screen's resolve requests
 * with an NsdServiceInfo pointing at the local test MPD. The controller and nsd fields are set by
 * openServersAndDiscover and read by discoverStudy, assertOpensStored and the tests, so it must
 * run first in each test. Results are read from the list view, the ServersFragment's items and the
 * started intent, with waitFor advancing the main looper while polling.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ui2.ServerItem2;
import app.ui2.ServersFragment;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNsdManager;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import software.pelvivia.android.mpd.view.ServerStateIcon;

// The servers screen looks for MPD servers on the network (NSD, "_mpd._tcp"): a service that is
// found and resolves to a reachable MPD is listed under its service name, unsaved, and connects.
@RunWith(AppTestRunner.class)
public class ServerDiscoveryTest {
    /**
     * Set by openServersAndDiscover; each test tears it down with pause, stop and destroy before
     * its finally block stops MPD.
     */
    private ActivityController<MpdServersActivity> controller;
    /**
     * Shadow of the app's NsdManager, used to fetch the discovery listeners the screen registered
     * and the resolve listeners it registered per service.
     */
    private ShadowNsdManager nsd;

    // The servers screen once the stored list is loaded, with its MPD discovery started.
    private NsdManager.DiscoveryListener openServersAndDiscover() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        controller = Robolectric.buildActivity(MpdServersActivity.class, new Intent(app, MpdServersActivity.class)).setup();
        nsd = Shadow.extract(app.getSystemService(NsdManager.class));
        // Polls until a listener for the MPD type is registered; only the first one is used.
        assertTrue(waitFor(() -> !nsd.getDiscoveryListeners("_mpd._tcp").isEmpty()));
        NsdManager.DiscoveryListener discovery = nsd.getDiscoveryListeners("_mpd._tcp").get(0);
        // Discovery events reach the screen only through these direct calls; the start is reported
        // here before any service is announced.
        discovery.onDiscoveryStarted("_mpd._tcp");
        return discovery;
    }

    /**
     * Polls for up to 15 seconds, advancing the looper clock by 100 ms and sleeping 50 ms each
     * round, and returns the condition's final value so callers can assert on it.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return done.call();
    }

    /**
     * True when any TextView in the tree has exactly this text and is shown; a hidden match does
     * not stop the search of its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search, root included, returning the first view of the type, or null when there
     * is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsDiscoveredServer() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        try {
            NsdManager.DiscoveryListener discovery = openServersAndDiscover();
            MpdServersActivity activity = controller.get();

            // A found service carries only name and type, with the trailing dot, unlike the type
            // discovery was started with; the screen must then ask to resolve it.
            NsdServiceInfo found = new NsdServiceInfo();
            found.setServiceName("Study MPD");
            found.setServiceType("_mpd._tcp.");
            discovery.onServiceFound(found);
            // The resolve listener is looked up by this same NsdServiceInfo object, so the request
            // must be for the service that was announced.
            assertTrue(waitFor(() -> !nsd.getResolveListeners(found).isEmpty()));
            NsdServiceInfo resolved = new NsdServiceInfo();
            resolved.setServiceName("Study MPD");
            resolved.setServiceType("_mpd._tcp.");
            // The resolved copy adds the host and port of the test MPD, which the screen connects
            // to.
            resolved.setHost(InetAddress.getByName(MpdTestServer.HOST));
            resolved.setPort(mpd.port);
            nsd.getResolveListeners(found).get(0).onServiceResolved(resolved);

            View listView = activity.findViewById(R.id.list);
            assertTrue(waitFor(() -> shows(listView, "Study MPD")));
            ServersFragment servers = null;
            // Takes the last ServersFragment among the activity's fragments.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ServersFragment) servers = (ServersFragment) f;
            }
            assertNotNull(servers);
            // The first item holds the discovered server under its service name, with isNew()
            // true.
            ServerItem2 discovered = servers.mServerItems.get(0);
            assertEquals("Study MPD", discovered.serverInfo.name);
            assertTrue(discovered.isNew());
            // The row's state icon follows the discovered server's connection.
            View row = ((ViewGroup) listView).getChildAt(0);
            ServerStateIcon icon = find(row, ServerStateIcon.class);
            assertNotNull(icon);
            assertTrue(waitFor(() -> icon.connectionState == ConnectionState.Connected));
            controller.pause().stop().destroy();
        } finally {
            mpd.stop();
        }
    }
    /**
     * Gives an empty list where the shadow returns null for a service with no resolve request, so
     * callers can call isEmpty() and size() directly.
     */
    private static List<NsdManager.ResolveListener> resolving(ShadowNsdManager nsd, NsdServiceInfo info) {
        List<NsdManager.ResolveListener> listeners = nsd.getResolveListeners(info);
        return listeners != null ? listeners : java.util.Collections.emptyList();
    }

    // Only "_mpd._tcp" services are resolved; a server found again is not listed twice; a lost
    // service drops its row only while that unsaved server is not connected.
    @Test
    public void discoveryRules() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        try {
            NsdManager.DiscoveryListener discovery = openServersAndDiscover();
            MpdServersActivity activity = controller.get();

            NsdServiceInfo web = new NsdServiceInfo();
            web.setServiceName("Printer");
            web.setServiceType("_http._tcp.");
            discovery.onServiceFound(web);
            // One looper pass is enough here, since the check is that nothing was asked to resolve
            // the non-MPD service.
            ShadowLooper.idleMainLooper();
            assertTrue(resolving(nsd, web).isEmpty());

            NsdServiceInfo resolved = new NsdServiceInfo();
            resolved.setServiceName("Study MPD");
            resolved.setServiceType("_mpd._tcp.");
            resolved.setHost(InetAddress.getByName(MpdTestServer.HOST));
            resolved.setPort(mpd.port);
            ServersFragment servers = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ServersFragment) servers = (ServersFragment) f;
            }
            assertNotNull(servers);
            ServersFragment fragment = servers;
            // The same service is found and resolved twice with fresh NsdServiceInfo objects; each
            // round must end with exactly one item, so the second resolution does not add a row.
            for (int i = 0; i < 2; i++) {
                NsdServiceInfo found = new NsdServiceInfo();
                found.setServiceName("Study MPD");
                found.setServiceType("_mpd._tcp.");
                discovery.onServiceFound(found);
                assertTrue(waitFor(() -> !resolving(nsd, found).isEmpty()));
                List<NsdManager.ResolveListener> listeners = resolving(nsd, found);
                // Answers the newest resolve listener, the one registered for this round's
                // request.
                listeners.get(listeners.size() - 1).onServiceResolved(resolved);
                assertTrue(waitFor(() -> fragment.mServerItems.size() == 1));
            }
            ServerItem2 discovered = fragment.mServerItems.get(0);
            assertTrue(waitFor(() -> discovered.connectionState == ConnectionState.Connected));
            // A further pause and looper pass give late list updates time to land before the count
            // is checked again.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertEquals(1, fragment.mServerItems.size());

            // Losing the service while the server is connected keeps its row.
            discovery.onServiceLost(resolved);
            ShadowLooper.idleMainLooper();
            assertEquals(1, fragment.mServerItems.size());
            // MPD goes away: the row is no longer connected, and the service's loss drops it.
            mpd.stop();
            assertTrue(waitFor(() -> discovered.connectionState != ConnectionState.Connected));
            discovery.onServiceLost(resolved);
            assertTrue(waitFor(() -> fragment.mServerItems.size() == 0));
            controller.pause().stop().destroy();
        } finally {
            mpd.stop();
        }
    }

    // Lists "Study MPD" as found and resolved to the test MPD, and returns its row.
    private View discoverStudy(NsdManager.DiscoveryListener discovery, MpdTestServer mpd) throws Exception {
        // Same found-then-resolve steps as listsDiscoveredServer, answering the first resolve
        // listener registered for the service.
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Study MPD");
        found.setServiceType("_mpd._tcp.");
        discovery.onServiceFound(found);
        assertTrue(waitFor(() -> !resolving(nsd, found).isEmpty()));
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("Study MPD");
        resolved.setServiceType("_mpd._tcp.");
        resolved.setHost(InetAddress.getByName(MpdTestServer.HOST));
        resolved.setPort(mpd.port);
        resolving(nsd, found).get(0).onServiceResolved(resolved);
        View listView = controller.get().findViewById(R.id.list);
        assertTrue(waitFor(() -> shows(listView, "Study MPD")));
        // Returns the list's first child, taken as the Study MPD row.
        return ((ViewGroup) listView).getChildAt(0);
    }

    // The browser is opened on the stored copy of the discovered server, by its new id.
    private void assertOpensStored() throws Exception {
        ServerList list = ((MpdStandaloneApp) RuntimeEnvironment.getApplication()).getServerData();
        // The screen finishing shows it handled the tap; only then are the stored entry and the
        // started intent checked.
        assertTrue(waitFor(() -> controller.get().isFinishing()));
        // The entry stored under the service name; its id must equal the server id extra on the
        // started intent.
        ServerInfo stored = list.findByName("Study MPD");
        assertNotNull(stored);
        // Takes the intent the screen started before finishing.
        Intent opened = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(stored.id, opened.getLongExtra("mafa:server_id", 0));
    }

    // A tap on a discovered server stores it and opens it.
    @Test
    public void tapOpensStoredDiscoveredServer() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        try {
            // Java evaluates openServersAndDiscover as an argument before discoverStudy runs, so
            // controller and nsd are set when discoverStudy reads them.
            BrowseTestSession.clickable(discoverStudy(openServersAndDiscover(), mpd), "Study MPD").performClick();
            assertOpensStored();
            controller.pause().stop().destroy();
        } finally {
            mpd.stop();
        }
    }

    // The Edit button on a discovered server stores it and opens it.
    @Test
    public void editOpensStoredDiscoveredServer() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        try {
            // The Edit button is looked up inside the discovered row, so the click goes to that
            // server's button.
            discoverStudy(openServersAndDiscover(), mpd).findViewById(R.id.action_edit).performClick();
            assertOpensStored();
            controller.pause().stop().destroy();
        } finally {
            mpd.stop();
        }
    }
}
