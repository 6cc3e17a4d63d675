/*
 * Robolectric tests of MpdServerPreferencesActivity. Each test waits for the app's server list to
 * finish its first load, inserts servers through the app's repository, reloads the list and waits
 * for the new count, and only then opens a screen with the server's database id. A server's
 * settings live in their own SharedPreferences file named by ServerUtils.serverIdKey(id), so the
 * tests read those files directly to see what a click stored. The last test goes through
 * MpdServersActivity instead and checks just the intent its menu item starts.
 */
package software.pelvivia.android.mpd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdServersActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import software.pelvivia.android.mpd.server.ServerUtils;

// A server's own settings: opened for one server, the screen names it, and a change is stored in
// that server's preferences, not in another's.
@RunWith(AppTestRunner.class)
public class MpdServerPreferencesActivityTest {
    /**
     * Polls done, running the main looper's queued tasks before each sleep so that results posted
     * back to the main thread arrive; after 30 seconds it simply returns, and the assertion that
     * follows reports the failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void changeIsStoredForThatServer() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        // The first load is awaited before inserting, so the loadServerList call below is the one
        // that reads the new rows; a count of 2 shows that it has finished.
        waitFor(() -> list.state == ServerState.Loaded);
        for (String name : new String[] {"Kitchen", "Study"}) {
            ServerInfo server = new ServerInfo();
            server.name = name;
            server.host = "127.0.0.1";
            server.port = 6602;
            app.getServerRepository().insertServer(server);
        }
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 2);
        // The list's order is not relied on: Study is found by name and Kitchen is whichever entry
        // is left.
        ServerInfo study = "Study".equals(list.getServerAt(0).name) ? list.getServerAt(0) : list.getServerAt(1);
        ServerInfo kitchen = study == list.getServerAt(0) ? list.getServerAt(1) : list.getServerAt(0);

        // The screen picks its server from the long extra "mpd_server_id"; seeing the name Study
        // in R.id.server_name shows it loaded that row and not Kitchen's.
        Intent intent = new Intent(app, MpdServerPreferencesActivity.class).putExtra("mpd_server_id", study.id);
        ActivityController<MpdServerPreferencesActivity> controller =
                Robolectric.buildActivity(MpdServerPreferencesActivity.class, intent).setup();
        MpdServerPreferencesActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals("Study", ((TextView) activity.findViewById(R.id.server_name)).getText().toString());

        // The preference page is found by its fragment tag "server_preferences".
        PreferenceFragmentCompat page = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("server_preferences");
        SwitchPreferenceCompat keepAlive = page.findPreference("keep_alive");
        // keep_alive starts on for a new server, so a single click turns it off.
        assertTrue(keepAlive.isChecked());
        keepAlive.performClick();
        ShadowLooper.idleMainLooper();

        // Each server's file is opened by its own key; Study's is read with default true so a
        // missing key would fail, and Kitchen's must not hold the key at all.
        SharedPreferences studyPrefs = app.getSharedPreferences(ServerUtils.serverIdKey(study.id), Context.MODE_PRIVATE);
        SharedPreferences kitchenPrefs = app.getSharedPreferences(ServerUtils.serverIdKey(kitchen.id), Context.MODE_PRIVATE);
        assertFalse(studyPrefs.getBoolean("keep_alive", true));
        assertFalse(kitchenPrefs.contains("keep_alive"));
        controller.pause().stop().destroy();
    }

    // Ping while idle needs a ping interval: the switch is disabled while the interval is Off
    // ("0") and follows a change of the interval while the screen is open. Without a server id
    // the screen closes at once.
    @Test
    public void pingWhileIdleFollowsPingInterval() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        ServerInfo server = new ServerInfo();
        server.name = "Kitchen";
        server.host = "127.0.0.1";
        server.port = 6602;
        app.getServerRepository().insertServer(server);
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 1);
        long id = list.getServerAt(0).id;
        // The interval is stored as "0" before the screen opens, so the page starts in the Off
        // state.
        app.getSharedPreferences(ServerUtils.serverIdKey(id), Context.MODE_PRIVATE).edit().putString("ping_interval", "0").commit();

        ActivityController<MpdServerPreferencesActivity> controller = Robolectric.buildActivity(MpdServerPreferencesActivity.class,
                new Intent(app, MpdServerPreferencesActivity.class).putExtra("mpd_server_id", id)).setup();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat)
                controller.get().getSupportFragmentManager().findFragmentByTag("server_preferences");
        Preference idle = page.findPreference("ping_during_idle");
        ListPreference interval = page.findPreference("ping_interval");
        assertFalse(idle.isEnabled());
        assertEquals("Off", String.valueOf(interval.getSummary()));
        // setValue stores the value and tells the page's listeners, as a pick in the list dialog
        // would; the ping-while-idle switch and the summary follow without the screen being
        // reopened.
        interval.setValue("30");
        ShadowLooper.idleMainLooper();
        assertTrue(idle.isEnabled());
        assertEquals("30 seconds", String.valueOf(interval.getSummary()));
        controller.pause().stop().destroy();

        // Without the "mpd_server_id" extra the activity is already finishing once setup returns.
        MpdServerPreferencesActivity none = Robolectric.buildActivity(MpdServerPreferencesActivity.class,
                new Intent(app, MpdServerPreferencesActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }

    // The server's edit screen opens its preferences from the menu, for that server.
    @Test
    public void serverEditScreenOpensItsPreferences() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        ServerInfo server = new ServerInfo();
        server.name = "Kitchen";
        server.host = "127.0.0.1";
        server.port = 6602;
        app.getServerRepository().insertServer(server);
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 1);
        long id = list.getServerAt(0).id;

        // The edit screen takes its server under "server_id" with "action_info" set, while the
        // preferences screen it starts expects "mpd_server_id".
        ActivityController<MpdServersActivity> controller = Robolectric.buildActivity(MpdServersActivity.class,
                new Intent(app, MpdServersActivity.class).putExtra("action_info", true).putExtra("server_id", id)).setup();
        MpdServersActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // clickMenuItem is true only when the item was found and handled; Robolectric records the
        // started activity instead of launching it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_open_server_preferences));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MpdServerPreferencesActivity.class.getName(), started.getComponent().getClassName());
        // Default 0 makes a missing extra fail the comparison with the real id.
        assertEquals(id, started.getLongExtra("mpd_server_id", 0));
        controller.pause().stop().destroy();
    }
}
