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

// The playlists restore: a backup on the clipboard with a server and its playlists' player
// options is restored from the backup screen; each playlist lands in table playlist under the
// restored server with the options it had, and one left without options keeps them unset.
@RunWith(AppTestRunner.class)
public class RestorePlaylistsTest {
    @Test
    public void restoresPlaylistOptionsFromClipboard() throws Exception {
        restore(new String[] {
                "[Header]", "version=3.2.1", "code=832",
                "[Server]", "name=Home", "host=127.0.0.1", "port=6600",
                "[Playlists]", "playlist=Evening", "player_random=true", "player_repeat=false",
                "playlist=Morning",
                "[Footer]"});
        assertEquals(2, count("SELECT COUNT(*) FROM playlist p JOIN server s ON p.server_id = s.uid WHERE s.name = 'Home'"));
        assertEquals(1, count("SELECT COUNT(*) FROM playlist WHERE name = 'Evening' AND o_random = 1 AND o_repeat = 0 AND o_single IS NULL"));
        assertEquals(1, count("SELECT COUNT(*) FROM playlist WHERE name = 'Morning' AND o_random IS NULL AND o_repeat IS NULL"));
    }

    // A playlist already stored for the server is updated in place, not stored twice.
    @Test
    public void restoringAgainUpdatesStoredPlaylist() throws Exception {
        restore(new String[] {
                "[Header]", "version=3.2.1", "code=832",
                "[Server]", "name=Home", "host=127.0.0.1", "port=6600",
                "[Playlists]", "playlist=Evening", "player_random=true",
                "[Footer]"});
        restore(new String[] {
                "[Header]", "version=3.2.1", "code=832",
                "[Server]", "name=Home", "host=127.0.0.1", "port=6600",
                "[Playlists]", "playlist=Evening", "player_random=false", "player_consume=true",
                "[Footer]"});
        assertEquals(1, count("SELECT COUNT(*) FROM playlist"));
        assertEquals(1, count("SELECT COUNT(*) FROM playlist WHERE name = 'Evening' AND o_random = 0 AND o_consume = 1"));
    }

    // Restores the backup text through the restore screen, as RestoreFavoritesTest does.
    private static void restore(String[] lines) throws Exception {
        RestoreFavoritesTest.restore(lines);
    }

    private static long count(String sql) {
        return RestoreFavoritesTest.count(sql);
    }
}
