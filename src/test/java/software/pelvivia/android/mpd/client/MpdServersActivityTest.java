/*
 * Robolectric tests of the servers activity against the app's shared ServerList and its database.
 * Each test first waits for the list to reach Loaded. Some tests then store servers through the
 * repository and reload the list. The tests drive the screen through its views and extras
 * ("action_new", or "action_info" with "server_id"). Each result is checked in the in-memory list
 * and in the server table, which is read directly through the database's open helper. Most updates
 * land asynchronously, so the tests poll with waitFor or drain the main looper between steps. The
 * last test also opens the backup activity from the menu and leaves it with Back, replaying the
 * lifecycle order of that handover by hand.
 */
package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.backup.BackupActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import software.pelvivia.android.mpd.view.ServersListItemView;

// The servers screen: "add server" opens the edit pane; the name, host, port and password typed
// there are saved in the app database, the server is listed, and the pane closes.
@RunWith(AppTestRunner.class)
public class MpdServersActivityTest {
    /**
     * Polls done every 20 ms for up to 30000 ms, draining the main looper each time. On timeout it
     * returns quietly, leaving the next assertion to fail.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void addsServerThroughEditPane() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        Intent intent = new Intent(app, MpdServersActivity.class).putExtra("action_new", true);
        // setup() takes the activity through create, start and resume, so the edit pane requested
        // by "action_new" is built and showing.
        ActivityController<MpdServersActivity> controller = Robolectric.buildActivity(MpdServersActivity.class, intent).setup();
        MpdServersActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.name)).setText("Living room");
        ((EditText) activity.findViewById(R.id.host)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.port)).setText("6601");
        ((EditText) activity.findViewById(R.id.pw)).setText("secret");
        // Drains the looper so that any work posted by the text changes runs before the save
        // button's state is read.
        ShadowLooper.idleMainLooper();
        View save = activity.findViewById(R.id.action_save);
        assertNotNull(save);
        assertTrue(save.isEnabled());
        save.performClick();
        // The save lands asynchronously, so the test waits for both the new list entry and the
        // closing screen.
        waitFor(() -> list.getServerCount() == 1 && activity.isFinishing());

        assertEquals(1, list.getServerCount());
        ServerInfo listed = list.getServerAt(0);
        assertEquals("Living room", listed.name);
        assertEquals("127.0.0.1", listed.host);
        assertEquals(6601, listed.port);
        // The id is assigned on storage; it is then used as the uid key of the row below.
        assertTrue(listed.id > 0);
        // The password is checked only in the stored row, because the listed ServerInfo is not
        // asserted on it.
        try (Cursor row = app.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT name, host, port, pw FROM server WHERE uid = ?", new Object[] {listed.id})) {
            assertTrue(row.moveToFirst());
            assertEquals("Living room", row.getString(0));
            assertEquals("127.0.0.1", row.getString(1));
            assertEquals(6601, row.getInt(2));
            assertEquals("secret", row.getString(3));
        }
        // Saving a new server goes back one pane; it was the only one, so the screen closes.
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }

    // The form's rules: the port must lie in 1..65535, the host must not be empty, a name already
    // taken by another server is refused; with no name, the address is offered as the name.
    @Test
    public void editPaneRefusesInvalidEntries() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        ServerInfo kitchen = new ServerInfo();
        kitchen.name = "Kitchen";
        kitchen.host = "127.0.0.1";
        kitchen.port = 6602;
        // Kitchen is stored directly through the repository, bypassing the screen. The list does
        // not see it until loadServerList runs, and that reload completes asynchronously, hence
        // the wait for one entry.
        app.getServerRepository().insertServer(kitchen);
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 1);

        Intent intent = new Intent(app, MpdServersActivity.class).putExtra("action_new", true);
        ActivityController<MpdServersActivity> controller = Robolectric.buildActivity(MpdServersActivity.class, intent).setup();
        MpdServersActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        EditText name = activity.findViewById(R.id.name);
        EditText host = activity.findViewById(R.id.host);
        EditText port = activity.findViewById(R.id.port);
        View save = activity.findViewById(R.id.action_save);

        name.setText("Study");
        host.setText("127.0.0.1");
        // 70000 is above 65535, so the form stays unsavable even though the name and host are
        // valid.
        port.setText("70000");
        ShadowLooper.idleMainLooper();
        assertFalse(save.isEnabled());

        port.setText("6603");
        // The port is fixed to the valid 6603, so the empty host alone is what keeps save
        // disabled.
        host.setText("");
        ShadowLooper.idleMainLooper();
        assertFalse(save.isEnabled());

        host.setText("127.0.0.1");
        // "Kitchen" is the seeded server's name, so the field gets the duplicate-name error and
        // save stays disabled.
        name.setText("Kitchen");
        ShadowLooper.idleMainLooper();
        assertFalse(save.isEnabled());
        assertEquals(activity.getString(R.string.duplicate_server_name), String.valueOf(name.getError()));

        name.setText("");
        ShadowLooper.idleMainLooper();
        assertTrue(save.isEnabled());
        assertEquals(ServerInfo.formatAddress(6603, "127.0.0.1"), String.valueOf(name.getHint()));
        controller.pause().stop().destroy();
    }

    // Server info on a stored server opens the same pane filled in; saving writes the change over
    // the stored row.
    @Test
    public void editsStoredServer() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        ServerInfo kitchen = new ServerInfo();
        kitchen.name = "Kitchen";
        kitchen.host = "127.0.0.1";
        kitchen.port = 6602;
        app.getServerRepository().insertServer(kitchen);
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 1);
        // The stored uid is passed as "server_id" so that the pane opens on this row.
        long id = list.getServerAt(0).id;

        Intent intent = new Intent(app, MpdServersActivity.class)
                .putExtra("action_info", true).putExtra("server_id", id);
        ActivityController<MpdServersActivity> controller = Robolectric.buildActivity(MpdServersActivity.class, intent).setup();
        MpdServersActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        EditText name = activity.findViewById(R.id.name);
        EditText port = activity.findViewById(R.id.port);
        assertEquals("Kitchen", name.getText().toString());
        assertEquals("6602", port.getText().toString());
        port.setText("6604");
        ShadowLooper.idleMainLooper();
        View save = activity.findViewById(R.id.action_save);
        assertTrue(save.isEnabled());
        save.performClick();
        // The list is polled until the new port shows, because the edit is applied asynchronously.
        waitFor(() -> list.getServerAt(0).port == 6604);
        assertEquals(1, list.getServerCount());
        assertEquals(6604, list.getServerAt(0).port);
        // The row is polled on its own, so the check does not depend on whether the list or the
        // database is updated first.
        waitFor(() -> {
            try (Cursor row = app.getDatabase().getOpenHelper().getReadableDatabase()
                    .query("SELECT port FROM server WHERE uid = ?", new Object[] {id})) {
                return row.moveToFirst() && row.getInt(0) == 6604;
            }
        });
        // Same uid, unchanged name and the new port show that the row was overwritten, not
        // duplicated.
        try (Cursor row = app.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT name, port FROM server WHERE uid = ?", new Object[] {id})) {
            assertTrue(row.moveToFirst());
            assertEquals("Kitchen", row.getString(0));
            assertEquals(6604, row.getInt(1));
        }
        controller.pause().stop().destroy();
    }

    // Selection on the list: a long press on a server's card opens the mode with that server
    // selected (its menu once, however often the selection changes), and the mode's Delete, once
    // confirmed, removes the server from the list and the database.
    @Test
    public void longPressSelectsAndDeletes() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        // The two servers share host and port and differ only in name, which is what the lookups
        // by text rely on.
        for (String name : new String[] {"Kitchen", "Study"}) {
            ServerInfo info = new ServerInfo();
            info.name = name;
            info.host = "127.0.0.1";
            info.port = 6602;
            app.getServerRepository().insertServer(info);
        }
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 2);
        // Kitchen's uid is kept so its row can be looked for after deletion.
        long kitchen = list.findByName("Kitchen").id;

        // With no extras the activity opens on the server list instead of the edit pane.
        ActivityController<MpdServersActivity> controller = Robolectric.buildActivity(MpdServersActivity.class).setup();
        MpdServersActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        // The views are filled in after the list is bound, so the test waits until a view is found
        // for each name.
        BrowseTestSession.waitFor(() -> BrowseTestSession.clickable(decor, "Kitchen") != null && BrowseTestSession.clickable(decor, "Study") != null);
        View kitchenCard = BrowseTestSession.clickable(decor, "Kitchen");
        assertTrue(kitchenCard instanceof ServersListItemView);
        // performLongClick returns true only when a listener handled the press, which is what
        // starts the selection mode.
        assertTrue(kitchenCard.performLongClick());
        ShadowLooper.idleMainLooper();

        View bar = decor.findViewById(R.id.action_mode_bar);
        assertNotNull(bar);
        // The bar's title uses the plural string with a count of 1: just Kitchen is selected.
        assertTrue(BrowseTestSession.texts(bar).contains(activity.getResources().getQuantityString(R.plurals.title_selected, 1, 1)));
        // A tap in the mode selects another server; the mode's menu is prepared again, not
        // inflated again.
        BrowseTestSession.clickable(decor, "Study").performClick();
        ShadowLooper.idleMainLooper();
        // Tapping Study while the mode is open adds it, so the title count becomes 2.
        assertTrue(BrowseTestSession.texts(bar).contains(activity.getResources().getQuantityString(R.plurals.title_selected, 2, 2)));
        // A second tap on Study deselects it again, leaving only Kitchen. This is why the delete
        // below removes Kitchen and Study remains.
        BrowseTestSession.clickable(decor, "Study").performClick();
        ShadowLooper.idleMainLooper();
        View delete = bar.findViewById(R.id.action_delete);
        Menu menu = ((ActionMenuView) delete.getParent()).getMenu();
        // The mode's menu was prepared again at each of the two selection changes, and it still
        // holds 3 items, so those changes added no items.
        assertEquals(3, menu.size());

        // Delete shows a confirmation dialog; nothing is removed until its positive button is
        // pressed.
        delete.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list, the database row and the card are each polled separately, since they may catch
        // up at different times.
        BrowseTestSession.waitFor(() -> list.getServerCount() == 1);
        assertEquals("Study", list.getServerAt(0).name);
        BrowseTestSession.waitFor(() -> {
            try (Cursor row = app.getDatabase().getOpenHelper().getReadableDatabase()
                    .query("SELECT uid FROM server WHERE uid = ?", new Object[] {kitchen})) {
                return !row.moveToFirst();
            }
        });
        BrowseTestSession.waitFor(() -> BrowseTestSession.clickable(decor, "Kitchen") == null);
        assertNotNull(BrowseTestSession.clickable(decor, "Study"));
        controller.pause().stop().destroy();
    }

    // The servers screen follows the server list again once Backup and restore, opened from its
    // menu, is left with Back: a deleted server's card goes, a restored server's card comes.
    @Test
    public void followsServersAfterBackupScreen() throws Exception {
        // A test MPD server backs the browse session; the finally block stops it even when an
        // assertion fails.
        MpdTestServer mpd = MpdTestServer.start();
        try {
            ActivityController<MpdBrowseActivity> main = BrowseTestSession.start(mpd);
            MpdBrowseActivity browse = main.get();
            MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
            ServerList list = app.getServerData();
            ServerInfo shed = new ServerInfo();
            shed.name = "Shed";
            shed.host = "127.0.0.1";
            shed.port = 6602;
            // addServer returns true when Shed is accepted into the list alongside the session's
            // own server.
            assertTrue(list.addServer(shed));
            // The drawer's server view: Manage servers.
            ((DrawerLayout) browse.findViewById(R.id.nav_drawer_layout)).openDrawer(Gravity.START, false);
            View drawer = browse.findViewById(R.id.nav_drawer);
            BrowseTestSession.waitFor(() -> drawer.findViewById(R.id.server_selector) != null);
            // Opening the server selector in the drawer is what exposes the Manage servers entry
            // tapped next.
            drawer.findViewById(R.id.server_selector).performClick();
            BrowseTestSession.tap(drawer, browse.getString(R.string.manage_servers));
            // Robolectric only records the started intent, so the servers activity is built from
            // that intent by hand.
            ActivityController<MpdServersActivity> servers = Robolectric.buildActivity(MpdServersActivity.class,
                    shadowOf(browse).getNextStartedActivity()).setup();
            View screen = servers.get().getWindow().getDecorView();
            BrowseTestSession.waitFor(() -> BrowseTestSession.clickable(screen, "Shed") != null);

            // Backup and restore → Backup → Copy to the clipboard → Back.
            BackupActivity backup = backupAndRestore(servers, "Backup", "Copy to the clipboard");
            BrowseTestSession.waitFor(() -> BrowseTestSession.texts(backup.getWindow().getDecorView()).contains("Backup copied to the clipboard"));
            back(servers, backup);
            // Shed is deleted only after the backup is copied, so the clipboard still holds it for
            // the restore below.
            assertTrue(BrowseTestSession.clickable(screen, "Shed").performLongClick());
            ShadowLooper.idleMainLooper();
            screen.findViewById(R.id.action_delete).performClick();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            BrowseTestSession.waitFor(() -> BrowseTestSession.clickable(screen, "Shed") == null);
            // The deletion is confirmed in the table as well as on screen.
            try (Cursor row = app.getDatabase().getOpenHelper().getReadableDatabase()
                    .query("SELECT uid FROM server WHERE name = 'Shed'")) {
                assertFalse(row.moveToFirst());
            }

            // Backup and restore → Restore → Paste from the clipboard → Restore → Back.
            BackupActivity restore = backupAndRestore(servers, browse.getString(R.string.title_restore), "Paste from the clipboard");
            BrowseTestSession.waitFor(() -> restore.findViewById(R.id.restore) != null);
            // Settings left out: restoring them recreates the screens.
            restore.findViewById(R.id.backup_include_settings).performClick();
            restore.findViewById(R.id.restore).performClick();
            // The restore puts Shed back into the ServerList first. The card shows only after the
            // servers screen is resumed below.
            BrowseTestSession.waitFor(() -> list.findByName("Shed") != null);
            back(servers, restore);
            BrowseTestSession.waitFor(() -> BrowseTestSession.clickable(screen, "Shed") != null);
            // Both controllers are torn down before the finally block stops the MPD server.
            servers.pause().stop().destroy();
            main.pause().stop().destroy();
        } finally {
            mpd.stop();
        }
    }

    // The servers screen's menu Backup and restore, covering the screen, and the two taps on it.
    private static BackupActivity backupAndRestore(ActivityController<MpdServersActivity> servers, String... taps) throws Exception {
        BrowseTestSession.chooseMenuItem(servers.get(), R.id.action_backup_restore);
        // Choosing the menu item only records the intent; the backup activity must be built from
        // it explicitly.
        Intent intent = shadowOf(servers.get()).getNextStartedActivity();
        // The servers screen is paused before the backup screen is created and stopped only after
        // it is set up, which matches the platform's order when one activity covers another.
        servers.pause();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        servers.stop();
        // The taps run in the given order; for example, "Backup" and then "Copy to the clipboard".
        for (String text : taps) BrowseTestSession.tap(backup.getWindow().getDecorView(), text);
        return backup;
    }

    // Back on the backup screen until it closes; the servers screen comes to the front again.
    private static void back(ActivityController<MpdServersActivity> servers, BackupActivity backup) throws Exception {
        // Back is sent once per poll until the activity finishes, because a press may first leave
        // an inner step of the screen rather than close it.
        BrowseTestSession.waitFor(() -> {
            backup.getOnBackPressedDispatcher().onBackPressed();
            return backup.isFinishing();
        });
        // restart().resume() brings the stopped servers activity back through restart, start and
        // resume, after which its cards must follow the list again.
        servers.restart().resume();
    }
}
