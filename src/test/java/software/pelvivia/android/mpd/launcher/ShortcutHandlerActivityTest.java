/*
 * Robolectric tests for the shortcut handler, run against a local MPD test server. The first test
 * registers a server and builds the album shortcut the app itself produces. It confirms the
 * replace dialog, reads MPD's queue through its own commands, and waits for the activity to
 * finish. The second test sends hand-made intents through open() and checks which ones show a
 * message and which ones finish. Both use waitFor to run the main looper while background work
 * completes.
 */
package software.pelvivia.android.mpd.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.db.server.MpdTag;
import app.db.server.MpdUris;
import app.util3.AppUtils;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// A launcher shortcut to an album: the handler connects to the server the shortcut names and
// replaces MPD's queue with the album's tracks.
@RunWith(AppTestRunner.class)
public class ShortcutHandlerActivityTest {
    /**
     * Stays null in tests that don't start a server; stopMpd checks for that after each test.
     */
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    /**
     * Polls for up to 15 seconds, running the main looper between checks so posted callbacks run.
     * On timeout it simply returns, so the caller's next assertion is what reports the failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void shortcutReplacesQueueWithAlbum() throws Exception {
        mpd = MpdTestServer.start();
        // One track is queued so the queue is not empty, which makes the handler ask before
        // replacing it.
        mpd.command("add t2.flac");
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        // The inserted server only appears in the list after loadServerList, so the list's own
        // load has to be over first.
        waitFor(() -> list.state == ServerState.Loaded);
        ServerInfo info = new ServerInfo();
        info.name = "Kitchen";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        app.getServerRepository().insertServer(info);
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 1);
        // The listed entry is used from here on, because its id is the one the shortcut's URI
        // carries.
        info = list.getServerAt(0);

        // The shortcut as the album's "create shortcut" pins it.
        MpdObject album = MpdObject.create(MpdUris.nameUri(info.id, MpdTag.album.getItemMeta(), MpdTestServer.ALBUM));
        Intent intent = AppUtils.buildShortcut(app, album, MpdTestServer.ALBUM).getIntent();
        assertEquals("software.pelvivia.android.mpd.action.LOAD_MPD_SHORTCUT", intent.getAction());

        ActivityController<ShortcutHandlerActivity> controller =
                Robolectric.buildActivity(ShortcutHandlerActivity.class, intent).setup();
        ShortcutHandlerActivity activity = controller.get();
        // The queue is not empty, so the replace is confirmed first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The queue goes from 1 track to 3. That count means the album replaced the queued track:
        // appending would give 4.
        waitFor(() -> "3".equals(mpd.value("status", "playlistlength")));

        List<String> titles = mpd.command("playlistinfo").stream()
                .filter(l -> l.startsWith("Title: ")).map(l -> l.substring(7)).toList();
        assertEquals(List.of("First Tone", "Second Tone", "Third Tone"), titles);
        // The success message stays a moment, then the dialog closes by itself.
        waitFor(() -> {
            // Each poll moves the main looper's clock forward 300 ms, so a delayed close runs
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return activity.isFinishing();
        });
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    // A shortcut that can't be followed says why and stays open: its server was deleted, or its
    // address is not one of the app's. Without the shortcut's address, or with another action,
    // the handler just closes.
    @Test
    public void brokenShortcutsExplainOrClose() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        String action = "software.pelvivia.android.mpd.action.LOAD_MPD_SHORTCUT";

        // This URI has the app's address but points at a server the list does not hold.
        ShortcutHandlerActivity deleted = open(new Intent(action).putExtra("mpd_shortcut_uri",
                "content://software.pelvivia.android.mpd.data/server/Attic/album/name/Test%20Album"));
        assertFalse(deleted.isFinishing());
        assertEquals(app.getString(R.string.mpd_server_missing), deleted.messageView.getText().toString());

        // The authority is not one of the app's, so the URI is refused as invalid.
        ShortcutHandlerActivity foreign = open(new Intent(action).putExtra("mpd_shortcut_uri", "content://elsewhere/server/1"));
        assertFalse(foreign.isFinishing());
        assertEquals(app.getString(R.string.invalid_mpd_uri), foreign.messageView.getText().toString());

        // Without the shortcut extra, and below with an unknown action, the handler just finishes.
        assertTrue(open(new Intent(action)).isFinishing());
        assertTrue(open(new Intent("software.pelvivia.android.mpd.action.OTHER").putExtra("mpd_shortcut_uri",
                "content://software.pelvivia.android.mpd.data/server/1")).isFinishing());
    }

    /**
     * setClass makes the intent explicit for the handler. The wait ends on either outcome the test
     * tells apart: the activity finishing, or a message being shown.
     */
    private static ShortcutHandlerActivity open(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), ShortcutHandlerActivity.class);
        ShortcutHandlerActivity activity = Robolectric.buildActivity(ShortcutHandlerActivity.class, intent).setup().get();
        waitFor(() -> activity.isFinishing() || activity.messageView.getText().length() > 0);
        return activity;
    }
}
