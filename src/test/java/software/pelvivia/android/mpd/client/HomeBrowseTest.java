package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tap;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// From the server's home: Artists lists the artist, the artist its tracks, and a track opens its
// details; the details' Share offers the track's text to a chooser, and the toolbar's up goes home.
// An album's or a folder's page offers no Share.
@RunWith(AppTestRunner.class)
public class HomeBrowseTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void artistToTrackDetailsAndShare() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            tap(screen, activity.getString(R.string.title_artists));
            tap(screen, MpdTestServer.ARTIST);
            tap(screen, "Second Tone");
            // The details grid lists the track's tags.
            waitFor(() -> texts(screen).contains(MpdTestServer.GENRE) && texts(screen).contains(MpdTestServer.DATE));
            // MPD gives the rate in Hz (44100); the audio format row shows it in kHz.
            assertTrue(texts(screen).toString(), texts(screen).stream().anyMatch(t -> t.startsWith("44.1 kHz, ")));

            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            app.clearNextStartedActivities();
            Menu menu = BrowseTestSession.toolbarMenu(activity);
            assertTrue(menu.findItem(R.id.action_share).isVisible());
            menu.performIdentifierAction(R.id.action_share, 0);
            Intent chooser = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Second Tone"));

            // The toolbar's up button goes back home.
            upButton(activity).performClick();
            waitFor(() -> activity.backStack.items.size() == 1
                    && BrowseTestSession.clickable(screen, activity.getString(R.string.title_artists)) != null);
        }
    }

    // An album's page and the Directories page offer neither Share nor Follow current track,
    // which act only on a track, a station or the player.
    @Test
    public void albumAndFolderPagesOfferNoShare() throws Exception {
        mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            tap(screen, activity.getString(R.string.title_albums));
            tap(screen, MpdTestServer.ALBUM);
            assertNoShareOrFollow(activity, "Second Tone");
            activity.getOnBackPressedDispatcher().onBackPressed();
            activity.getOnBackPressedDispatcher().onBackPressed();
            BrowseTestSession.tapHomeRow(activity, activity.getString(R.string.title_directories));
            assertNoShareOrFollow(activity, "t2.flac");
        }
    }

    // Once the page shows the row and its menu holds Share, neither Share nor Follow current track
    // is shown.
    private static void assertNoShareOrFollow(MpdBrowseActivity activity, String row) throws Exception {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(row)
                && BrowseTestSession.toolbarMenu(activity).findItem(R.id.action_share) != null);
        Menu menu = BrowseTestSession.toolbarMenu(activity);
        assertFalse(menu.findItem(R.id.action_share).isVisible());
        assertFalse(menu.findItem(R.id.action_follow_track).isVisible());
    }

    // The title bar's navigation (up) button.
    private static View upButton(MpdBrowseActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) return child;
        }
        return null;
    }
}
