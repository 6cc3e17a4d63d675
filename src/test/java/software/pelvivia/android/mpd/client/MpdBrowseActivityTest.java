/*
 * Robolectric test of the launcher activity when the app has no servers: it launches the activity
 * twice and checks which activity each launch starts next. The app's server list loads in the
 * background, so the test first polls it until it reaches Loaded and then checks that it is empty.
 * Each launch runs only create(). The next started activity is read from Robolectric's shadow,
 * which records it without running it. The two launch intents differ only in the
 * "mafa:from_migration_activity" extra.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.db.migration.NewDatabaseMigrationActivity;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The launcher activity. With no server configured it does not stay: a plain launch goes on to
// the migration of an older database, and a launch back from that migration goes on to the
// server list.
@RunWith(AppTestRunner.class)
public class MpdBrowseActivityTest {
    /**
     * Polls done until it returns true, draining the main looper between tries so that posted work
     * can run, and sleeping 20 ms each round. After 30000 ms it stops without throwing, so the
     * assertions that follow report the failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void withoutServerGoesToMigrationThenServerList() throws Exception {
        ServerList servers = ((MpdStandaloneApp) RuntimeEnvironment.getApplication()).getServerData();
        // The count below means nothing until loading has finished, because a list that is still
        // loading would also report 0.
        waitFor(() -> servers.state == ServerState.Loaded);
        assertEquals(0, servers.getServerCount());

        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_MAIN);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, launch)) {
            MpdBrowseActivity activity = controller.create().get();
            // create() alone is enough here: the activity picks its target and finishes during
            // creation.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(NewDatabaseMigrationActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        // Same action and target as the first launch; the boolean extra is the only difference,
        // and it switches the target to the server list.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_MAIN)
                .putExtra("mafa:from_migration_activity", true);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, back)) {
            MpdBrowseActivity activity = controller.create().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(MpdServersActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
