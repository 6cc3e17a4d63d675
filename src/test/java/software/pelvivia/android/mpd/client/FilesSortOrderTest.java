package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import app.db.server.MpdUris;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Directory;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;

// The Files list re-sorts when another order is picked from its title bar menu.
@RunWith(AppTestRunner.class)
public class FilesSortOrderTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void pickingOldestFirstReordersFiles() throws Exception {
        mpd = MpdTestServer.start();
        // t2 is the oldest file, then t3, then t1.
        long hour = 3600_000L, now = System.currentTimeMillis();
        new File(mpd.musicDir, "t1.flac").setLastModified(now - hour);
        new File(mpd.musicDir, "t2.flac").setLastModified(now - 3 * hour);
        new File(mpd.musicDir, "t3.flac").setLastModified(now - 2 * hour);
        String before = mpd.value("lsinfo t2.flac", "Last-Modified");
        mpd.command("update");
        BrowseTestSession.waitFor(() -> !before.equals(mpd.value("lsinfo t2.flac", "Last-Modified")));

        try (ActivityController<MpdBrowseActivity> controller = openFiles()) {
            MpdBrowseActivity activity = controller.get();
            assertEquals(List.of("t1.flac", "t2.flac", "t3.flac"), rows(activity));

            // The title bar's sort spinner opens its menu; the user picks oldest first.
            pick(activity, R.string.title_sort_by_last_modified_asc);
            BrowseTestSession.waitFor(() -> rows(activity).equals(List.of("t2.flac", "t3.flac", "t1.flac")));
        }
    }

    // "Show last modified" from the Files list's menu puts each file's date under it in the open
    // list, and a second pick takes the dates off again.
    @Test
    public void showLastModifiedRedrawsFiles() throws Exception {
        mpd = MpdTestServer.start();
        String date = MpdStandaloneApp.getClient().getDateFormat()
                .format(Date.from(Instant.parse(mpd.value("lsinfo t1.flac", "Last-Modified"))));
        try (ActivityController<MpdBrowseActivity> controller = openFiles()) {
            MpdBrowseActivity activity = controller.get();
            assertFalse(shows(activity.getWindow().getDecorView(), date));

            pick(activity, R.string.title_show_last_modified);
            BrowseTestSession.waitFor(() -> shows(activity.getWindow().getDecorView(), date));
            pick(activity, R.string.title_show_last_modified);
            BrowseTestSession.waitFor(() -> !shows(activity.getWindow().getDecorView(), date));
        }
    }

    // The browser started on the test server, with the Files list opened and its three files shown.
    private ActivityController<MpdBrowseActivity> openFiles() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerInfo info = BrowseTestSession.addServer(mpd);
        Intent main = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("mafa:server_id", info.id);
        Intent files = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("mafa:server_id", info.id)
                .putExtra("mafa:mpd_uri", MpdUris.metaUri(info.id, Directory.getMeta()).uri.toString());
        ActivityController<MpdBrowseActivity> controller = Robolectric.buildActivity(MpdBrowseActivity.class, main).setup();
        controller.newIntent(files);
        BrowseTestSession.waitFor(() -> rows(controller.get()).size() == 3);
        return controller;
    }

    // Opens the title bar's menu and picks the entry with that title.
    private static void pick(MpdBrowseActivity activity, int title) {
        activity.getSupportActionBar().getCustomView().performClick();
        ListView popup = BrowseTestSession.listView(Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (String.valueOf(popup.getAdapter().getItem(i)).equals(activity.getString(title))) {
                popup.performItemClick(null, i, popup.getAdapter().getItemId(i));
            }
        }
    }

    // Whether a shown text view under the view holds the text.
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // The files the Files list shows, top to bottom.
    private static List<String> rows(MpdBrowseActivity activity) {
        List<String> out = new ArrayList<>();
        for (String text : BrowseTestSession.texts(activity.getWindow().getDecorView())) {
            for (String[] track : MpdTestServer.TRACKS) {
                if (text.equals(track[0])) out.add(text);
            }
        }
        return out;
    }
}
