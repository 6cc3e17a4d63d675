/*
 * Robolectric tests of SettingsActivity's content pane, which shows either the page list (a
 * HeadersFragment) or one PreferenceFragmentCompat page. The first two tests move between them
 * with the Up item and a list row, and across a recreate. The third starts a real MPD through
 * MpdTestServer, opens a browse screen on it with BrowseTestSession, turns on a Behavior switch in
 * a settings screen built from the intent the browse menu started, and then checks the server's
 * queue after a track menu action.
 */
package software.pelvivia.android.mpd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.settings.HeadersFragment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;

// Settings: the page list, a page, and a preference change that is stored and acted on; the
// Behavior page's "Add/Replace from here" puts those entries in a track's menu.
@RunWith(AppTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void pageListOpensPageAndChangeIsStoredAndApplied() {
        // Opened as the menu opens it: on the first page, Behavior.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        // Up from the first page shows the page list.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Fragment changes are queued; running them now lets findFragmentById see the page list
        // that Up put in the content pane.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
        assertTrue(content instanceof HeadersFragment);
        ListView list = ((HeadersFragment) content).listView;
        // The Automation row is found by its title text, not by a fixed position; -1 remains if no
        // row has it, and the assertion below fails.
        int automation = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(android.R.id.text1);
            if (title != null && "Automation".contentEquals(title.getText())) automation = i;
        }
        assertTrue(automation >= 0);

        // The Automation page opens; its switch stores the preference and enables the component.
        list.performItemClick(null, automation, automation);
        // The click only queues the page change, so pending transactions run and the looper idles
        // before the new page is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
        SwitchPreferenceCompat enabled = page.findPreference("automation_enabled");
        enabled.performClick();
        ShadowLooper.idleMainLooper();

        // The value is read from the page's own SharedPreferences, the store its switch writes to.
        assertTrue(page.getPreferenceManager().getSharedPreferences().getBoolean("automation_enabled", false));
        // Turning automation on enables the AutomationActivity component; Robolectric's package
        // manager keeps the enabled state the app set.
        int state = activity.getPackageManager().getComponentEnabledSetting(
            new ComponentName(activity, "software.pelvivia.android.mpd.automation.AutomationActivity"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state);
        // Closed, so the pages' refresh timers stop with their views.
        controller.pause().stop().destroy();
    }

    @Test
    public void pageListStaysAfterRotation() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // recreate runs the rotation path: the activity is destroyed and rebuilt from saved state,
        // and the page list, not the default first page, must come back.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // controller.get() is read again after recreate because the earlier activity object has
        // been destroyed.
        SettingsActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_pane) instanceof HeadersFragment);
        // Up from the page list still closes settings.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void fromHereSwitchAddsTheItemMenuEntries() throws Exception {
        // A real MPD with the three tagged tracks; the finally block stops both the browse screen
        // and the server whatever fails.
        MpdTestServer mpd = MpdTestServer.start();
        ActivityController<MpdBrowseActivity> browse = BrowseTestSession.start(mpd);
        try {
            // The main menu's Settings opens on Behavior, whose switch turns the entries on.
            MpdBrowseActivity activity = browse.get();
            BrowseTestSession.chooseMenuItem(activity, R.id.menu_settings);
            // Robolectric only records the intent the menu started; building the settings screen
            // from it opens it as the menu asked, on its default page.
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper();
            PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentById(R.id.content_pane);
            ((SwitchPreferenceCompat) page.findPreference("from_here_actions")).performClick();
            // The settings screen is closed before browsing, with the switch already stored.
            settings.pause().stop().destroy();

            // Albums → the album → a track's menu: "Replace from here" queues it and the next.
            ((DrawerLayout) activity.findViewById(R.id.nav_drawer_layout)).openDrawer(Gravity.START, false);
            BrowseTestSession.tap(activity.findViewById(R.id.nav_drawer), activity.getString(R.string.title_albums));
            // The album row is found by the album tag written into every test track.
            BrowseTestSession.tap(activity.findViewById(R.id.content_pane), MpdTestServer.ALBUM);
            // Album contents load from the server in the background, so the wait lasts until the
            // Second Tone row is clickable.
            BrowseTestSession.waitFor(() -> BrowseTestSession.clickable(activity.findViewById(R.id.content_pane), "Second Tone") != null);
            assertTrue(BrowseTestSession.clickable(activity.findViewById(R.id.content_pane), "Second Tone").performLongClick());
            // The long click shows the track menu as a dialog; its list holds the entries,
            // including the one the switch added.
            ListView menu = BrowseTestSession.listView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(BrowseTestSession.clickListRow(menu, "Replace from here"));
            // Replacing from the second track leaves the queue as that track and the one after it:
            // t2.flac and t3.flac, by file name.
            BrowseTestSession.waitFor(() -> List.of("t2.flac", "t3.flac").equals(BrowseTestSession.queue(mpd)));
        } finally {
            browse.pause().stop().destroy();
            mpd.stop();
        }
    }
}
