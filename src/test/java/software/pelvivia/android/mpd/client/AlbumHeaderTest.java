package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.favoriteUris;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tap;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ui2.HeaderFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// An album's page shows its name in the header above its tracks, with the favourite mark when it
// is a favourite; a tap on the header offers the album's actions.
@RunWith(AppTestRunner.class)
public class AlbumHeaderTest {
    private static HeaderFragment header(MpdBrowseActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof HeaderFragment && c.isResumed()) return (HeaderFragment) c;
            }
        }
        return null;
    }

    // Launcher → Albums → the album's page: the toolbar's star makes the album a favourite and the
    // header's title shows the favourite mark at once; the star again removes both; a tap on the
    // header offers the album's actions. The mark is a bitmap as high as the title's font, which
    // only native graphics measures.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerMarkFollowsTheToolbarStar() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        try (ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd)) {
            MpdBrowseActivity activity = controller.get();
            View screen = activity.getWindow().getDecorView();
            tap(screen, activity.getString(R.string.title_albums));
            tap(screen, MpdTestServer.ALBUM);
            BrowseTestSession.waitFor(() -> header(activity) != null
                    && header(activity).titleView.getText().toString().endsWith(MpdTestServer.ALBUM));
            HeaderFragment header = header(activity);
            assertFalse(marked(header));

            BrowseTestSession.chooseMenuItem(activity, R.id.action_toggle_favorite);
            BrowseTestSession.waitFor(() -> favoriteUris().size() == 1 && marked(header));
            assertTrue(favoriteUris().get(0).endsWith("album/name/Test%20Album"));

            BrowseTestSession.chooseMenuItem(activity, R.id.action_toggle_favorite);
            BrowseTestSession.waitFor(() -> favoriteUris().isEmpty() && !marked(header));

            // A tap on the header offers the album's actions.
            header.requireView().performClick();
            ShadowLooper.idleMainLooper();
            Dialog actions = ShadowDialog.getLatestDialog();
            assertTrue(actions.isShowing());
            assertEquals(MpdTestServer.ALBUM, ((TextView) actions.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        } finally {
            mpd.stop();
        }
    }

    // The favourite mark is an image span set before the title.
    private static boolean marked(HeaderFragment header) {
        CharSequence title = header.titleView.getText();
        return title instanceof Spanned && ((Spanned) title).getSpans(0, title.length(), ImageSpan.class).length > 0;
    }
}
