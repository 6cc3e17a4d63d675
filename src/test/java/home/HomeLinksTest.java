/*
 * One test: the home editor is opened from the overflow menu, the Settings and Help rows are
 * tapped in it, and the result is saved. The browser is then rebuilt from the same intent, and
 * each row tapped on the new home must start the matching screen. The controller and mpd fields
 * are shared with the @After hook that closes and stops them.
 */
package home;

import static org.junit.Assert.assertEquals;
import static software.pelvivia.android.mpd.client.BrowseTestSession.chooseMenuItem;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tapHomeRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.settings.SettingsActivity;

// The last rows of home, Settings and Help: the home editor (which shows every row) scrolled
// down to them shows them, and once picked and saved they show on home and open the settings and
// help screens.
@RunWith(AppTestRunner.class)
public class HomeLinksTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.close();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void settingsAndHelpRowsOpenTheirScreens() throws Exception {
        mpd = MpdTestServer.start();
        controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        String settings = activity.getString(R.string.app_settings);
        String help = activity.getString(R.string.menu_help);

        // The editor has to be open before these rows can be tapped.
        chooseMenuItem(activity, R.id.action_customize);
        waitFor(() -> decor.findViewById(R.id.action_hide_all) != null);
        tapHomeRow(activity, settings);
        tapHomeRow(activity, help);
        decor.findViewById(R.id.action_save).performClick();

        // The browser started again shows them on home.
        Intent intent = activity.getIntent();
        // The old browser is destroyed before the new one is built, so only one instance is live.
        // The new one uses the first one's intent.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MpdBrowseActivity.class, intent).setup();
        MpdBrowseActivity again = controller.get();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Clears activities started earlier, so each getNextStartedActivity below returns the one
        // started by the tap just before it.
        app.clearNextStartedActivities();
        tapHomeRow(again, settings);
        // getNextStartedActivity takes the earliest queued start, so the taps and these checks
        // must stay in the same order.
        assertEquals(SettingsActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        tapHomeRow(again, help);
        assertEquals(HelpActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
