package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.ui2.MpdObjectFragment;
import app.ui2.PlayerContainerFragment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Player;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// The main screen with a configured server whose MPD plays a track: its player (the footer
// pane) shows the current track's title, and its play/pause control reaches MPD.
@RunWith(AppTestRunner.class)
public class PlayerScreenTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void playerShowsCurrentTrackAndPauses() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac\nadd t3.flac\nplay 0");
        addServer();

        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_MAIN);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, launch)) {
            MpdBrowseActivity activity = controller.setup().get();
            View player = activity.findViewById(R.id.footer_pane);
            waitFor(() -> findText(player, "First Tone") != null);
            TextView title = findText(player, "First Tone");
            assertNotNull(title);

            // The player holding the title has the play/pause control.
            View card = title;
            while (card.findViewById(R.id.play_pause) == null) {
                card = (View) card.getParent();
            }
            card.findViewById(R.id.play_pause).performClick();
            waitFor(() -> "pause".equals(mpd.value("status", "state")));
            assertEquals("pause", mpd.value("status", "state"));
        }
    }

    // A tap on the footer's track title opens the player in the content pane, and a second tap
    // there turns it to the full player (the current track's page, in place of the queue).
    @Test
    public void titleTapOpensFullPlayer() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nplay 0");
        addServer();

        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_MAIN);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, launch)) {
            MpdBrowseActivity activity = controller.setup().get();
            View footer = activity.findViewById(R.id.footer_pane);
            waitFor(() -> findText(footer, "First Tone") != null);
            findText(footer, "First Tone").performClick();
            waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_pane)
                    instanceof PlayerContainerFragment);
            PlayerContainerFragment player = (PlayerContainerFragment)
                    activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);

            findText(footer, "First Tone").performClick();
            waitFor(() -> shownObject(player) instanceof Player);
            assertTrue(shownObject(player) instanceof Player);

            // Its overflow lists Follow current track once,
            Menu menu = BrowseTestSession.toolbarMenu(activity);
            waitFor(() -> menu.findItem(R.id.action_follow_track) != null);
            int follows = 0;
            for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).getItemId() == R.id.action_follow_track) follows++;
            assertEquals(1, follows);
            // and it turns following the track over.
            boolean following = MpdStandaloneApp.Companion.getSettings().getFollowCurrentTrack();
            assertTrue(menu.performIdentifierAction(R.id.action_follow_track, 0));
            assertEquals(!following, MpdStandaloneApp.Companion.getSettings().getFollowCurrentTrack());
        }
    }

    // The footer's options button opens the player options; Back closes them and leaves the
    // browser on the screen it showed, also when they are opened again after home's editor.
    @Test
    public void backClosesPlayerOptions() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View decor = activity.getWindow().getDecorView();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
            BrowseTestSession.touch(activity.findViewById(R.id.footer_pane).findViewById(R.id.more_options));
            BrowseTestSession.waitFor(() -> decor.findViewById(R.id.options_panel) != null
                    && BottomSheetBehavior.from(decor.findViewById(R.id.options_panel)).getState() == BottomSheetBehavior.STATE_EXPANDED);

            activity.getOnBackPressedDispatcher().onBackPressed();
            BrowseTestSession.waitFor(() -> BottomSheetBehavior.from(decor.findViewById(R.id.options_panel)).getState() == BottomSheetBehavior.STATE_HIDDEN);
            assertFalse(activity.isFinishing());
            assertSame(shown, activity.getSupportFragmentManager().findFragmentById(R.id.content_pane));

            // After home's editor took Back and was saved, the reopened options take it again.
            BrowseTestSession.chooseMenuItem(activity, R.id.action_customize);
            BrowseTestSession.waitFor(() -> decor.findViewById(R.id.action_save) != null);
            decor.findViewById(R.id.action_save).performClick();
            View options = activity.findViewById(R.id.footer_pane).findViewById(R.id.more_options);
            BrowseTestSession.waitFor(() -> options.isShown());
            BrowseTestSession.touch(options);
            View sheet = activity.getSupportFragmentManager().findFragmentByTag("player_options").requireView().findViewById(R.id.options_panel);
            BrowseTestSession.waitFor(() -> BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_EXPANDED);
            activity.getOnBackPressedDispatcher().onBackPressed();
            BrowseTestSession.waitFor(() -> BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_HIDDEN);
            assertFalse(activity.isFinishing());
        }
    }

    // The object of the page the player shows (the queue or the current track).
    private static Object shownObject(PlayerContainerFragment player) {
        Fragment shown = player.getChildFragmentManager().findFragmentById(R.id.player_container);
        return shown instanceof MpdObjectFragment && shown.isResumed() ? ((MpdObjectFragment) shown).mpdObject : null;
    }

    // Adds a server entry for the test MPD to the app's server list; being the only one, it is
    // the server the main screen opens.
    private void addServer() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList servers = app.getServerData();
        // The start-up migration loads the server list again when it is done.
        waitFor(() -> MigrationRunner.state == MigrationState.Done && servers.state == ServerState.Loaded);
        ServerInfo info = new ServerInfo();
        info.name = "test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        assertTrue(servers.addServer(info));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Runs the main looper (where MPD's replies are handled) until the condition holds.
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
