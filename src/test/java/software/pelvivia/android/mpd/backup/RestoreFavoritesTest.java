package software.pelvivia.android.mpd.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.pelvivia.android.mpd.client.BrowseTestSession.chooseMenuItem;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickListRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.listView;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tap;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui2.HeaderFragment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;
import widget.WidgetHelpers;

// The favorites restore: an album and a track made favourites, backed up to the clipboard from the
// main screen's menu, the track then unmarked on the Favorites screen; the restore screen counts
// both favourites, and after Restore the Favorites screen lists the track again.
// A favourite track's row in a list carries the favourite mark, a bitmap as high as the title's
// font, which only native graphics measures.
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreFavoritesTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void restoresFavoritesOfABackup() throws Exception {
        MpdBrowseActivity activity = starAlbum();
        View screen = activity.getWindow().getDecorView();
        toggleFavorite(screen, "Second Tone");
        waitFor(() -> count("SELECT COUNT(*) FROM favorite") == 2);
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();

        View backup = backupScreen(activity);
        tap(backup, "Backup");
        tap(backup, "Copy to the clipboard");
        waitFor(() -> texts(backup).contains("Backup copied to the clipboard"));
        BrowseTestSession.tapHomeRow(activity, activity.getString(R.string.title_favorites));
        toggleFavorite(screen, "Second Tone");
        waitFor(() -> count("SELECT COUNT(*) FROM favorite") == 1);
        activity.getOnBackPressedDispatcher().onBackPressed();

        View restore = backupScreen(activity);
        tap(restore, activity.getString(R.string.title_restore));
        tap(restore, "Paste from the clipboard");
        waitFor(() -> restore.findViewById(R.id.backup_favorites) != null);
        assertEquals("2", ((TextView) restore.findViewById(R.id.backup_favorites)).getText().toString());
        assertTrue(((CheckBox) restore.findViewById(R.id.backup_include_favorites)).isChecked());
        // Settings left out: restoring them recreates the main screen.
        restore.findViewById(R.id.backup_include_settings).performClick();
        restore.findViewById(R.id.restore).performClick();
        // The status bar shows one message at a time, each for its time (3 s for info): the clock
        // moves on until the servers' result has its turn.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return texts(restore).contains("Servers: 0 added, 1 updated, 0 failed");
        });
        waitFor(() -> count("SELECT COUNT(*) FROM favorite") == 2);
        BrowseTestSession.tapHomeRow(activity, activity.getString(R.string.title_favorites));
        waitFor(() -> clickable(screen, "Second Tone") != null && clickable(screen, MpdTestServer.ALBUM) != null);
    }

    // With Settings ticked the restore rebuilds the restore screen in the restored theme; the
    // rebuilt screen still shows the servers' and the favourites' results in turn.
    @Test
    public void rebuiltRestoreScreenShowsTheResults() throws Exception {
        MpdBrowseActivity activity = starAlbum();
        waitFor(() -> count("SELECT COUNT(*) FROM favorite") == 1);
        View backup = backupScreen(activity);
        tap(backup, "Backup");
        tap(backup, "Copy to the clipboard");
        waitFor(() -> texts(backup).contains("Backup copied to the clipboard"));

        chooseMenuItem(controller.get(), R.id.action_backup_restore);
        ActivityController<BackupActivity> restore = Robolectric.buildActivity(BackupActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        BackupActivity first = restore.get();
        tap(first.getWindow().getDecorView(), activity.getString(R.string.title_restore));
        tap(first.getWindow().getDecorView(), "Paste from the clipboard");
        waitFor(() -> first.findViewById(R.id.restore) != null && first.findViewById(R.id.restore).isEnabled());
        assertTrue(((CheckBox) first.findViewById(R.id.backup_include_settings)).isChecked());
        first.findViewById(R.id.restore).performClick();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return restore.get() != first
                    && texts(restore.get().getWindow().getDecorView()).contains("Servers: 0 added, 1 updated, 0 failed");
        });
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return texts(restore.get().getWindow().getDecorView()).contains("Favorites restored: 0 added, 1 updated, 0 skipped");
        });
        restore.pause().stop().destroy();
    }

    // A restore that adds a favourite marks it on the page still open: the album's header, its
    // mark gone with the toolbar star, shows it again.
    @Test
    public void restoredFavoriteIsMarkedOnTheOpenPage() throws Exception {
        MpdBrowseActivity activity = starAlbum();
        waitFor(() -> count("SELECT COUNT(*) FROM favorite") == 1 && marked(activity));
        View backup = backupScreen(activity);
        tap(backup, "Backup");
        tap(backup, "Copy to the clipboard");
        waitFor(() -> texts(backup).contains("Backup copied to the clipboard"));
        chooseMenuItem(activity, R.id.action_toggle_favorite);
        waitFor(() -> count("SELECT COUNT(*) FROM favorite") == 0 && !marked(activity));

        View restore = backupScreen(activity);
        tap(restore, activity.getString(R.string.title_restore));
        tap(restore, "Paste from the clipboard");
        waitFor(() -> restore.findViewById(R.id.restore) != null && restore.findViewById(R.id.restore).isEnabled());
        restore.findViewById(R.id.backup_include_settings).performClick();
        restore.findViewById(R.id.restore).performClick();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return count("SELECT COUNT(*) FROM favorite") == 1 && marked(activity);
        });
    }

    // The favourite mark of the open page's header: an image span set before the title.
    private static boolean marked(MpdBrowseActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof HeaderFragment && c.isResumed()) {
                    CharSequence title = ((HeaderFragment) c).titleView.getText();
                    return title instanceof Spanned && ((Spanned) title).getSpans(0, title.length(), ImageSpan.class).length > 0;
                }
            }
        }
        return false;
    }

    // The launcher's screen on the test MPD, with Albums → the album open and its toolbar star on.
    private MpdBrowseActivity starAlbum() throws Exception {
        mpd = MpdTestServer.start();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        tap(screen, activity.getString(R.string.title_albums));
        tap(screen, MpdTestServer.ALBUM);
        chooseMenuItem(activity, R.id.action_toggle_favorite);
        return activity;
    }

    // The row's menu "Favorite" toggle, as a long press on the row opens it.
    private static void toggleFavorite(View screen, String row) throws Exception {
        waitFor(() -> clickable(screen, row) != null);
        assertTrue(clickable(screen, row).performLongClick());
        assertTrue(clickListRow(listView(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Favorite"));
    }

    // The backup screen, as the main menu's "Backup / Restore" opens it.
    private static View backupScreen(Activity activity) throws Exception {
        chooseMenuItem(activity, R.id.action_backup_restore);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BackupActivity.class, intent).setup().get().getWindow().getDecorView();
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

    // Every search term of a backup is restored, each as its own row.
    @Test
    public void restoresEverySearchTerm() throws Exception {
        restore(new String[] {"[Header]", "version=3.2.1", "code=832",
                "[SearchHistory]", "term=heron", "mode=Exact", "order=1", "term=crane", "mode=AllWords", "order=2",
                "[Footer]"});
        assertEquals(2, count("SELECT COUNT(*) FROM search_history"));
    }

    private static final String[] BACKUP = {
            "[Header]", "version=3.2.1", "code=832",
            "[Server]", "name=Home", "host=127.0.0.1", "port=6600",
            "[Favorites]", "favorite=/server/7/album/name/Harbor%20Lights",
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
