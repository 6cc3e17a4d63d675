/*
 * Starts a test MPD server, registers it, launches the browse activity, and lays out its window
 * until the drawer header's version view exists. It then clicks that view and polls until the
 * updates database counts exactly one check. checks() reads the count straight from the SQLite
 * file and returns 0 while the file or its table is absent, so it can run before any check exists.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.addServer;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// A tap on the version in the drawer's header checks for an update: the check (here without an
// update server, so a failed one) is recorded in the updates database.
@RunWith(AppTestRunner.class)
public class DrawerVersionTest {
    /**
     * Shared with stopMpd; it stays null if start() throws, so the stop is skipped.
     */
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void versionTapChecksForUpdate() throws Exception {
        mpd = MpdTestServer.start();
        addServer(mpd);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_MAIN);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, launch)) {
            MpdBrowseActivity activity = controller.setup().get();
            View decor = activity.getWindow().getDecorView();
            // Each poll measures and lays out the window at a fixed 1080×1920 px so the views
            // exist and are sized before the version view is looked up.
            waitFor(() -> {
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
                return activity.findViewById(R.id.mafa_version) != null;
            });
            // Nothing is recorded before the tap, so the count of 1 below comes from the click.
            assertTrue(checks() == 0);
            activity.findViewById(R.id.mafa_version).performClick();
            waitFor(() -> checks() == 1);
        }
    }

    // The update checks recorded so far.
    private static int checks() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("updates_db.sqlite");
        // With no file yet, no check has happened; returning 0 avoids opening a missing database.
        if (!file.exists()) return 0;
        // Read-only, so counting never creates or alters the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name = 'update_checks'", null)) {
            c.moveToFirst();
            // The file can exist without the table; counting its rows would then fail.
            if (c.getInt(0) == 0) return 0;
            try (Cursor rows = db.rawQuery("SELECT count(*) FROM update_checks", null)) {
                rows.moveToFirst();
                return rows.getInt(0);
            }
        }
    }
}
