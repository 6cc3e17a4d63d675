package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ui2.MpdObjectFragment;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.Albums;
import software.pelvivia.android.mpd.server.MpdTestServer;

// Back from a details page: an album opened from the albums list goes back to the list, then
// home, then the browser closes; a page opened again while shown does not hold Back.
@RunWith(AppTestRunner.class)
public class PaneBackTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void backLeavesDetailsThenListThenHome() throws Exception {
        mpd = MpdTestServer.start();
        BrowseTestSession.addServer(mpd);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_MAIN);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, launch)) {
            MpdBrowseActivity activity = controller.setup().get();
            waitFor(() -> activity.server != null && activity.server.isConnected());
            // The drawer's Albums row opens the albums list, and an album there its page.
            openAlbums(activity);
            waitFor(() -> shown(activity) instanceof Albums);
            waitFor(() -> tap(activity.findViewById(R.id.content_pane), MpdTestServer.ALBUM));
            waitFor(() -> shown(activity) instanceof Album);

            activity.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> shown(activity) instanceof Albums);
            // The list opened again while it shows (a content already on the back stack) is one
            // entry still: Back goes home, then closes the browser.
            openAlbums(activity);
            activity.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> activity.backStack.items.size() == 1 && !(shown(activity) instanceof Albums));
            activity.getOnBackPressedDispatcher().onBackPressed();
            waitFor(activity::isFinishing);
        }
    }

    // Picks Albums in the drawer's navigation list.
    private static void openAlbums(MpdBrowseActivity activity) throws Exception {
        ((DrawerLayout) activity.findViewById(R.id.nav_drawer_layout)).openDrawer(Gravity.START, false);
        waitFor(() -> tap(activity.findViewById(R.id.nav_drawer), activity.getString(R.string.title_albums)));
    }

    // Runs the main looper, with its clock (lists are laid out in frames), until the condition
    // holds.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    // Taps the text under the view, if it is there.
    private static boolean tap(View root, String text) {
        View view = BrowseTestSession.clickable(root, text);
        if (view == null) return false;
        view.performClick();
        return true;
    }

    // The object of the page in the content pane.
    private static Object shown(MpdBrowseActivity activity) {
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_pane);
        return content instanceof MpdObjectFragment && content.isResumed() ? ((MpdObjectFragment) content).mpdObject : null;
    }
}
