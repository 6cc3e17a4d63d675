package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickListRow;
import static software.pelvivia.android.mpd.client.BrowseTestSession.clickable;
import static software.pelvivia.android.mpd.client.BrowseTestSession.listView;
import static software.pelvivia.android.mpd.client.BrowseTestSession.scrollDown;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.server.MpdTestServer;

// The bookmarks MPD keeps as stickers are listed from home (Bookmarks) with their times; a row's
// menu resumes playback at the bookmark's time, and its bookmark toggle deletes the bookmark.
@RunWith(AppTestRunner.class)
public class BookmarksTest {
    private MpdTestServer mpd;
    private ActivityController<MpdBrowseActivity> controller;

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        if (mpd != null) mpd.stop();
    }

    @Test
    public void bookmarksAreListedResumedAndDeleted() throws Exception {
        mpd = MpdTestServer.start();
        // As the app stores them: "<milliseconds>@<title>" under mafa.bookmark.
        mpd.command("sticker set song t1.flac mafa.bookmark \"12000@First Tone\"\n"
                + "sticker set song t2.flac mafa.bookmark \"7000@Second Tone\"");
        BrowseTestSession.addServer(mpd);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN);
        controller = Robolectric.buildActivity(MpdBrowseActivity.class, main).setup();
        MpdBrowseActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> clickable(decor, "Bookmarks") != null || scrollDown(decor));
        clickable(decor, "Bookmarks").performClick();
        waitFor(() -> clickable(decor, "First Tone") != null && clickable(decor, "Second Tone") != null);
        assertTrue(texts(clickable(decor, "First Tone")).contains("0:12"));

        // The row's menu (a long press): "Resume from bookmark" queues the track and plays it
        // from its bookmark.
        assertTrue(clickable(decor, "First Tone").performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(clickListRow(listView(menu.getWindow().getDecorView()), "Resume from bookmark"));
        waitFor(() -> "play".equals(mpd.value("status", "state")));
        assertEquals("t1.flac", mpd.value("currentsong", "file"));
        assertTrue(Float.parseFloat(mpd.value("status", "elapsed")) >= 12);

        // The row's bookmark toggle deletes it: the sticker goes, and so does the row.
        assertTrue(clickable(decor, "Second Tone").performLongClick());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(clickListRow(listView(second.getWindow().getDecorView()), "Bookmark"));
        waitFor(() -> !String.join("\n", mpd.command("sticker find song \"\" mafa.bookmark")).contains("t2.flac"));
        // The list reloads the stickers at most once a second (ThrottledHandler): the main
        // looper's clock moves on meanwhile.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return clickable(decor, "Second Tone") == null;
        });
        assertTrue(String.join("\n", mpd.command("sticker find song \"\" mafa.bookmark")).contains("t1.flac"));
    }
}
