package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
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
        waitFor(done, 10000);
    }

    private static void waitFor(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static boolean hasMigrationFlag(MpdStandaloneApp app) {
        try (Cursor flags = app.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM flag WHERE flag = 'db migration'")) {
            return flags.getCount() == 1;
        }
    }

    /**
     * The legacy-migration check runs once a process (MigrationRunner.started). Robolectric makes a
     * new app for each test in one JVM, so when an earlier test's app has taken that run, this
     * app's start runs it again, as a new process would.
     */
    public static void migrateAsNewProcess(MpdStandaloneApp app) throws Exception {
        waitFor(() -> MigrationRunner.state == MigrationState.Done, 3000);
        if (MigrationRunner.state != MigrationState.Done || !hasMigrationFlag(app)) {
            MigrationRunner.started.set(false);
            MigrationRunner.state = MigrationState.None;
            MigrationRunner.instance.run(app, app.getDatabase());
        }
        waitFor(() -> MigrationRunner.state == MigrationState.Done && hasMigrationFlag(app));
    }

    @Test
    public void startsAndLoadsServerList() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        migrateAsNewProcess(app);
        waitFor(() -> list.state == ServerState.Loaded);
        assertEquals(ServerState.Loaded, list.state);
        assertEquals(0, list.getServerCount());
        assertTrue(app.getDatabase().isOpen());
        // No old databases on a new install: nothing to migrate, and the check leaves its flag row.
        assertEquals(MigrationState.Done, MigrationRunner.state);
        assertTrue(hasMigrationFlag(app));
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
        // The report offered for this error (a stray thread of an earlier test may have offered one).
        String report = null;
        for (Intent chooser; (chooser = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            report = send.getStringExtra(Intent.EXTRA_TEXT);
            if (report.contains("boom at start")) break;
        }
        assertTrue(report, report != null && report.contains("boom at start"));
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
