package software.pelvivia.android.mpd.db.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;

// The database migration dialog: once the start's migration check is done (a new install has
// nothing to migrate), the dialog closes and opens the browse screen in a new task.
@RunWith(AppTestRunner.class)
public class NewDatabaseMigrationActivityTest {
    @Test
    public void doneMigrationOpensBrowseScreen() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (MigrationRunner.state != MigrationState.Done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(MigrationState.Done, MigrationRunner.state);
        ActivityController<NewDatabaseMigrationActivity> controller =
                Robolectric.buildActivity(NewDatabaseMigrationActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("software.pelvivia.android.mpd.client.MpdBrowseActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("mafa:from_migration_activity", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        controller.destroy();
    }
}
