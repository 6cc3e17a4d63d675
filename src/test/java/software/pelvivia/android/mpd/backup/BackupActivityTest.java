/*
 * Robolectric tests of BackupActivity, driven by clicking buttons in the fragment at
 * R.id.container. Each test opens the activity with the extra "mafa:start_with": 1 opens the step
 * holding backup_copy and backup_save, and 2 opens the step holding restore_paste. After each
 * click, settle runs the main looper before the next fragment is read. The clipboard test changes
 * a preference and a server name between the backup and the restore, and checks that both come
 * back. The file test answers the document picker with a local file and a stub cursor row. The
 * damaged-backup test pastes altered text through paste and checks each refusal.
 */
package software.pelvivia.android.mpd.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerInfoListener;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import widget.WidgetHelpers;

// Backup to the clipboard, then restore from it: a setting and a server name changed in between
// come back.
@RunWith(AppTestRunner.class)
public class BackupActivityTest {
    /**
     * Runs the main looper 40 times with 50 ms sleeps, about two seconds, so that background work
     * can post its results. A fixed count is used rather than a condition, so every caller waits
     * the full time.
     */
    private static void settle(BackupActivity activity) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fragment transactions committed during the idling are applied here, so findFragmentById
        // sees the new step. A destroyed activity is skipped, because its fragment manager can no
        // longer run transactions.
        if (!activity.isDestroyed()) activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void backupToClipboardAndRestore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = WidgetHelpers.getSettings().prefs;
        // The preference starts as false so that the restore later has something to undo after it
        // is flipped to true.
        prefs.edit().putBoolean("confirm_clear_queue", false).commit();
        ServerList servers = WidgetHelpers.getServerConnection();
        // Waits at most 40 tries for the server list to reach Loaded, stopping early once it does.
        // The loop does not fail on timeout; a list that never loads shows up later as a failed
        // assertion.
        for (int i = 0; i < 40 && servers.state != ServerState.Loaded; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ServerInfo server = new ServerInfo();
        server.setHost("127.0.0.1");
        server.port = 6600;
        server.name = "Kitchen";
        servers.connectServer(server, new ServerInfoListener() {
            @Override public void onServerAdded(ServerInfo info) { }
            @Override public void onServerRemoved(ServerInfo info) { }
        }, null);
        // Polls until the added server appears, again without failing on its own if it never does.
        for (int i = 0; i < 40 && servers.getServerCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The id is kept so the same entry can be looked up after the rename and after the
        // restore.
        long serverId = servers.getServerAt(0).id;

        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class,
            new Intent(app, BackupActivity.class).putExtra("mafa:start_with", 1)).setup().get();
        settle(backup);
        Fragment step = backup.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(step.requireView().findViewById(R.id.backup_copy).performClick());
        settle(backup);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The backup text is read straight from the clipboard's first item; a backup that was
        // never copied fails here with a null clip.
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.contains("[Settings]"));
        assertTrue(text, text.contains("[Footer]"));
        // The status bar says it was copied.
        waitFor(() -> findText(backup.getWindow().getDecorView(), "Backup copied to the clipboard") != null);

        prefs.edit().putBoolean("confirm_clear_queue", true).commit();
        // A new ServerInfo is built from the stored entry and then renamed, and refreshServer
        // saves it. The restore must undo this change.
        ServerInfo renamed = new ServerInfo(servers.findById(serverId));
        renamed.name = "Garage";
        ServerList.refreshServer(servers, renamed);
        // Gives the rename about one second of looper time; the next assertion checks that it was
        // applied before the restore runs.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Garage", servers.findById(serverId).name);
        BackupActivity restore = Robolectric.buildActivity(BackupActivity.class,
            new Intent(app, BackupActivity.class).putExtra("mafa:start_with", 2)).setup().get();
        settle(restore);
        step = restore.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(step.requireView().findViewById(R.id.restore_paste).performClick());
        settle(restore);
        step = restore.getSupportFragmentManager().findFragmentById(R.id.container);
        android.view.View view = step.requireView();
        // The checksum line must say OK for an untouched paste; the damaged test expects the
        // mismatch string instead.
        assertEquals(restore.getString(R.string.restore_checksum_ok),
            ((android.widget.TextView) view.findViewById(R.id.backup_checksum)).getText().toString());
        assertTrue(view.findViewById(R.id.restore).performClick());
        settle(restore);
        assertEquals(false, prefs.getBoolean("confirm_clear_queue", true));
        // A count of 1 shows that the restore updated the existing server instead of adding a
        // copy. The name "Kitchen" shows the backed-up name replaced "Garage".
        assertEquals(1, servers.getServerCount());
        assertEquals("Kitchen", servers.findById(serverId).name);
    }

    // A backup to a file: the document picker's file gets the backup, and the result screen
    // shows the file's name.
    @Test
    public void backupToFileShowsItsName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class,
            new Intent(app, BackupActivity.class).putExtra("mafa:start_with", 1)).setup().get();
        settle(backup);
        Fragment step = backup.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(step.requireView().findViewById(R.id.backup_save).performClick());
        // The backup_save click starts an activity for a result. Robolectric records the intent
        // instead of opening a picker, and the suggested file name travels in EXTRA_TITLE.
        Intent create = shadowOf(backup).getNextStartedActivityForResult().intent;
        String name = create.getStringExtra(Intent.EXTRA_TITLE);
        assertTrue(name, name.startsWith("mafa_backup_"));
        File file = new File("target/backup-test/" + name).getAbsoluteFile();
        file.getParentFile().mkdirs();
        // Removes any file left from an earlier run, so the read at the end sees only what this
        // run wrote.
        file.delete();
        Uri uri = Uri.fromFile(file);
        // The document provider's row for the chosen file: its name, size and flags.
        shadowOf(app.getContentResolver()).setCursor(uri, new DocumentRow(name));
        // Delivers the picker's answer as if the user had chosen the file, which triggers the
        // write and the result screen.
        shadowOf(backup).receiveResult(create, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> findText(backup.getWindow().getDecorView(), "Backup saved to a file") != null);
        assertNotNull(findText(backup.getWindow().getDecorView(), name));
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.startsWith("[Header]") && written.contains("[Footer]"));
    }

    /**
     * A one-row cursor: moveToFirst always succeeds, and every string column returns the given
     * name. For example, getInt(1) gives 100 and getInt(0) gives 0, and no column reports null.
     */
    private static final class DocumentRow extends BaseCursor {
        private final String name;

        DocumentRow(String name) {
            this.name = name;
        }

        @Override public boolean moveToFirst() { return true; }
        @Override public String getString(int column) { return name; }
        @Override public boolean isNull(int column) { return false; }
        @Override public int getInt(int column) { return column == 1 ? 100 : 0; }
        @Override public void close() { }
    }

    /**
     * A depth-first search of the view tree that returns the full text of the first TextView
     * containing part, or null. Matching on part lets callers check a message inside a longer
     * line.
     */
    private static String findText(android.view.View view, String part) {
        if (view instanceof android.widget.TextView) {
            String text = ((android.widget.TextView) view).getText().toString();
            if (text.contains(part)) return text;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String found = findText(group.getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Pastes the text into a new restore screen and returns the activity once it has read it. */
    private static BackupActivity paste(String text) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Overwrites the clipboard, so each call to paste restores only the given text, whatever
        // was copied before.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("backup", text));
        BackupActivity restore = Robolectric.buildActivity(BackupActivity.class,
            new Intent(app, BackupActivity.class).putExtra("mafa:start_with", 2)).setup().get();
        settle(restore);
        Fragment step = restore.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(step.requireView().findViewById(R.id.restore_paste).performClick());
        settle(restore);
        return restore;
    }

    @Test
    public void damagedBackupsAreRefused() throws Exception {
        // The backup must contain "value=false" for this preference. Otherwise the replace at the
        // next step would change nothing, and the checksum would still match.
        WidgetHelpers.getSettings().prefs.edit().putBoolean("confirm_clear_queue", false).commit();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), BackupActivity.class).putExtra("mafa:start_with", 1)).setup().get();
        settle(backup);
        backup.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.backup_copy).performClick();
        settle(backup);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String good = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

        // A changed value no longer matches the footer's CRC32: the restore button stays off.
        BackupActivity restore = paste(good.replace("name=confirm_clear_queue\ntype=Boolean\nvalue=false",
            "name=confirm_clear_queue\ntype=Boolean\nvalue=true"));
        Fragment step = restore.getSupportFragmentManager().findFragmentById(R.id.container);
        // A checksum mismatch still advances to the second step; there, the restore button stays
        // disabled.
        assertTrue(step instanceof app.backup.RestoreStepFragment2);
        assertEquals(restore.getString(R.string.restore_checksum_mismatch),
            ((android.widget.TextView) step.requireView().findViewById(R.id.backup_checksum)).getText().toString());
        assertEquals(false, step.requireView().findViewById(R.id.restore).isEnabled());

        // Text that does not start with [Header] is no backup; a line without '=' is invalid.
        restore = paste("hello\n" + good);
        assertTrue(restore.getSupportFragmentManager().findFragmentById(R.id.container) instanceof app.backup.RestoreStepFragment);
        assertNotNull(findText(restore.getWindow().getDecorView(), "Line 1: hello: Invalid backup data"));
        // Inserting a line with no '=' right after the section header breaks parsing partway
        // through the text, not at its start.
        restore = paste(good.replace("[Settings]\n", "[Settings]\ngarbage\n"));
        assertTrue(restore.getSupportFragmentManager().findFragmentById(R.id.container) instanceof app.backup.RestoreStepFragment);
        String shown = findText(restore.getWindow().getDecorView(), "garbage: Invalid line");
        assertNotNull(shown);
    }
}
