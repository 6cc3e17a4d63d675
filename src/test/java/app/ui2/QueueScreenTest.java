package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.queue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.texts;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdTestServer;

// The player's queue screen, opened from the navigation drawer with the default settings: its
// menu saves, shuffles and clears MPD's queue, and a row's end opens the track's queue dialog.
@RunWith(AppTestRunner.class)
public class QueueScreenTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void menuSavesShufflesAndClears() throws Exception {
        try (ActivityController<MpdBrowseActivity> controller = openQueue()) {
            Menu menu = BrowseTestSession.toolbarMenu(controller.get());
            assertTrue(menu.findItem(R.id.action_save_queue).isVisible());
            assertTrue(menu.findItem(R.id.action_shuffle).isVisible());
            assertTrue(menu.findItem(R.id.action_clear).isVisible());

            // Save: a new playlist named in the picker's "new playlist" dialog gets the queue.
            menu.performIdentifierAction(R.id.action_save_queue, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
            AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.text)).setText("Saved");
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> mpd.command("listplaylist Saved").size() == 3);
            assertEquals(List.of("file: t1.flac", "file: t2.flac", "file: t3.flac"), mpd.command("listplaylist Saved"));

            // Shuffle: MPD reorders its queue (a new queue version, whatever order comes out).
            String version = mpd.value("status", "playlist");
            menu.performIdentifierAction(R.id.action_shuffle, 0);
            waitFor(() -> !version.equals(mpd.value("status", "playlist")));

            // Clear, once confirmed, empties the queue.
            menu.performIdentifierAction(R.id.action_clear, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> queue(mpd).isEmpty());
        }
    }

    @Test
    public void rowEndOpensItemDialog() throws Exception {
        try (ActivityController<MpdBrowseActivity> controller = openQueue()) {
            ListView list = controller.get().findViewById(R.id.track_list);
            list.getChildAt(2).findViewById(R.id.end_clickable).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.move_top) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitFor(() -> texts(dialog.getWindow().getDecorView()).contains("Third Tone"));

            // Its "move to top" moves that track to the head of MPD's queue.
            waitFor(() -> dialog.findViewById(R.id.move_top).isEnabled());
            dialog.findViewById(R.id.move_top).performClick();
            waitFor(() -> queue(mpd).equals(List.of("t3.flac", "t1.flac", "t2.flac")));
        }
    }

    // The main screen on a test MPD whose queue holds the three test tracks, with the player's
    // queue opened from the navigation drawer and listing them.
    private ActivityController<MpdBrowseActivity> openQueue() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac\nadd t2.flac\nadd t3.flac");
        ActivityController<MpdBrowseActivity> controller = BrowseTestSession.start(mpd);
        MpdBrowseActivity activity = controller.get();
        BrowseTestSession.tap(activity.getWindow().getDecorView(), activity.getString(R.string.title_player));
        waitFor(() -> {
            ListView list = activity.findViewById(R.id.track_list);
            return list != null && list.getChildCount() == 3 && texts(list).contains("Third Tone")
                    && ((BaseQueueAdapter) list.getAdapter()).getQueueIdAt(2) != -1;
        });
        waitFor(() -> BrowseTestSession.toolbarMenu(activity).findItem(R.id.action_clear) != null);
        return controller;
    }
}
