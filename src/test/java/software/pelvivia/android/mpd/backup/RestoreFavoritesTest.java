package software.pelvivia.android.mpd.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import widget.WidgetHelpers;

// The favorites restore: a backup on the clipboard with a server and its favorites is restored
// from the backup screen; the favorites land in table favorite under the restored server.
@RunWith(AppTestRunner.class)
public class RestoreFavoritesTest {
    @Test
    public void restoresFavoritesFromClipboard() throws Exception {
        restore(BACKUP);
        assertEquals(1, count("SELECT COUNT(*) FROM favorite f JOIN server s ON f.server_id = s.uid WHERE s.name = 'Home' AND f.uri = 'favorites'"));
    }

    // A second restore of the same backup finds the server and its favorite already stored: the
    // favorite row stays single.
    @Test
    public void restoringTwiceKeepsOneFavorite() throws Exception {
        restore(BACKUP);
        restore(BACKUP);
        assertEquals(1, count("SELECT COUNT(*) FROM server"));
        assertEquals(1, count("SELECT COUNT(*) FROM favorite"));
    }

    private static final String[] BACKUP = {
            "[Header]", "version=3.2.1", "code=832",
            "[Server]", "name=Home", "host=127.0.0.1", "port=6600",
            "[Favorites]", "favorite=/server/7/favorites",
            "[Footer]"};

    // Puts the backup text (with its checksum) on the clipboard, pastes it on the restore screen
    // and restores everything it offers.
    static void restore(String[] lines) throws Exception {
        CRC32 crc = new CRC32();
        crc.update('u');
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            crc.update(line.getBytes(StandardCharsets.UTF_8));
            text.append(line).append('\n');
        }
        text.append("checksum=").append(crc.getValue()).append('\n');
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("backup", text));

        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class,
                new Intent(app, BackupActivity.class).putExtra("mafa:start_with", 2)).setup();
        BackupActivity activity = controller.get();
        activity.findViewById(R.id.restore_paste).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("mafa:restore2") != null
                && activity.findViewById(R.id.restore) != null && activity.findViewById(R.id.restore).isEnabled());
        activity.findViewById(R.id.restore).performClick();
        // The restore is done once its steps have all run and the stack is dropped.
        waitFor(() -> ((app.backup.RestoreStepFragment2) activity.getSupportFragmentManager()
                .findFragmentByTag("mafa:restore2")).taskStack == null);
        controller.pause().stop().destroy();
    }

    static long count(String sql) {
        try (Cursor c = WidgetHelpers.getDatabase().getOpenHelper().getReadableDatabase().query(sql)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
