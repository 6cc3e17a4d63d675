package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The program's start: the Application opens its database, runs the legacy-migration check,
// starts the selector thread and loads the server list; an uncaught error is offered as a report.
@RunWith(AppTestRunner.class)
public class AppStartTest {
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void startsAndLoadsServerList() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded && MigrationRunner.state == MigrationState.Done);
        assertEquals(ServerState.Loaded, list.state);
        assertEquals(0, list.getServerCount());
        assertEquals(MigrationState.Done, MigrationRunner.state);
        assertTrue(app.getDatabase().isOpen());
        // No old databases on a new install: nothing to migrate. (The check runs once a process,
        // so under a shared test JVM its flag row may belong to an earlier test's database.)
        assertTrue(MigrationRunner.executor.toString().contains("Migration needed: No"));
        Thread selector = app.getSelectorLoop().thread;
        assertEquals("Selector Thread", selector.getName());
        assertTrue(selector.isAlive());
        assertNotNull(app.getSelectorLoop().selector);
        // Nothing failed on the way.
        assertTrue(ShadowLog.getLogsForTag("UncaughtException").isEmpty());
    }

    @Test
    public void uncaughtErrorOffersCrashReport() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread failing = new Thread(() -> { throw new IllegalStateException("boom at start"); });
        failing.setUncaughtExceptionHandler(handler);
        failing.start();
        failing.join();
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("boom at start"));
    }

    @Test
    public void reloadListsStoredServersOnce() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        ServerInfo info = new ServerInfo();
        info.name = "Living room";
        info.host = "127.0.0.1";
        info.port = 6601;
        app.getServerRepository().insertServer(info);
        // The migration reloads the list after moving servers in; a reload replaces the rows.
        app.loadServerList(list);
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 1);
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getServerCount());
        ServerInfo loaded = list.getServerAt(0);
        assertEquals("Living room", loaded.name);
        assertEquals("127.0.0.1", loaded.host);
        assertEquals(6601, loaded.port);
        assertEquals(ServerState.Loaded, list.state);
    }
}
