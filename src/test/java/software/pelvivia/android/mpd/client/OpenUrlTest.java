package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static software.pelvivia.android.mpd.client.BrowseTestSession.addServer;
import static software.pelvivia.android.mpd.client.BrowseTestSession.queue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdTestServer;

// Opening a URL: a URL shared to the app, or typed into the menu's Open URL dialog, goes into
// MPD's queue (added after what is there, or replacing it).
@RunWith(AppTestRunner.class)
public class OpenUrlTest {
    private static final String SHARED = "http://127.0.0.1:9/shared.mp3";
    private static final String TYPED = "http://127.0.0.1:9/typed.mp3";

    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void sharedUrlIsAddedAndMenuUrlReplacesTheQueue() throws Exception {
        mpd = MpdTestServer.start();
        mpd.command("add t1.flac");
        addServer(mpd);

        Intent share = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, SHARED);
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, share)) {
            MpdBrowseActivity activity = controller.setup().get();
            // The dialog shows the shared URL; its first action adds it after the queue's track.
            Dialog dialog = shownDialog(activity);
            View add = dialog.findViewById(R.id.action_1);
            waitFor(add::isEnabled);
            // The URL field takes the focus (and the keyboard) 100 ms after the dialog shows.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            add.performClick();
            waitFor(() -> queue(mpd).size() == 2);
            assertEquals(List.of("t1.flac", SHARED), queue(mpd));

            // MPD took the URL: the dialog closes. Open URL from the menu: the dialog opens empty,
            // the URL is typed and replaces the queue.
            waitFor(() -> activity.openUrlDialog == null);
            shadowOf(activity).clickMenuItem(R.id.action_add_url);
            Dialog typed = shownDialog(activity);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            ((EditText) typed.findViewById(R.id.edit)).setText(TYPED);
            View replace = typed.findViewById(R.id.action_2);
            waitFor(replace::isEnabled);
            replace.performClick();
            waitFor(() -> queue(mpd).equals(List.of(TYPED)));
            assertEquals(List.of(TYPED), queue(mpd));
        }
    }

    // A stream shared to the app (EXTRA_STREAM, a Uri) shows in the dialog, and its first action
    // adds it to the queue.
    @Test
    public void sharedStreamIsAdded() throws Exception {
        mpd = MpdTestServer.start();
        addServer(mpd);

        Intent share = new Intent(RuntimeEnvironment.getApplication(), MpdBrowseActivity.class)
                .setAction(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse(SHARED));
        try (ActivityController<MpdBrowseActivity> controller =
                     Robolectric.buildActivity(MpdBrowseActivity.class, share)) {
            MpdBrowseActivity activity = controller.setup().get();
            Dialog dialog = shownDialog(activity);
            assertEquals(SHARED, ((EditText) dialog.findViewById(R.id.edit)).getText().toString());
            View add = dialog.findViewById(R.id.action_1);
            waitFor(add::isEnabled);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            add.performClick();
            waitFor(() -> queue(mpd).equals(List.of(SHARED)));
        }
    }

    private static Dialog shownDialog(MpdBrowseActivity activity) throws Exception {
        waitFor(() -> activity.openUrlDialog != null && activity.openUrlDialog.dialog != null
                && activity.openUrlDialog.dialog.isShowing());
        return activity.openUrlDialog.dialog;
    }
}
