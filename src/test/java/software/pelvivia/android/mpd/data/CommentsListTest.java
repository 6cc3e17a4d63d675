/*
 * Starts a test MPD server, opens a browser activity on the server the browse session is connected
 * to, opens the Comments item in it, and waits until the server's test comment text appears
 * anywhere in the window's views.
 */
package software.pelvivia.android.mpd.data;

import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.content.Intent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;

// Home's Comments item opens the list of the comment tag values MPD has.
@RunWith(AppTestRunner.class)
public class CommentsListTest {
    /**
     * Assigned by the test and stopped in stopMpd, so the server also goes down when the wait
     * fails.
     */
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void commentsListShowsCommentsFromMpd() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity session = BrowseTestSession.browse(mpd);
        // The browser as the user sees it, on the session's connected server.
        Intent main = new Intent(session, MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("mafa:server_id", session.getCurrentServerId());
        // The controller closes at the end of the block, before stopMpd stops the server.
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, main).setup()) {
            MpdBrowseActivity activity = controller.get();
            activity.openItem(Comments.getMeta());
            // waitFor polls, because the list is filled once the server answers, not during
            // openItem.
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains(MpdTestServer.COMMENT));
        }
    }
}
