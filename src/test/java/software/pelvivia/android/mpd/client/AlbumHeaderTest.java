package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.tap;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ui2.HeaderFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.server.MpdName;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// An album opened in the browser (its "view details" action) shows its name in the header above
// its tracks; a tap on the header offers the album's actions.
@RunWith(AppTestRunner.class)
public class AlbumHeaderTest {
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return done.call();
    }

    private static HeaderFragment header(MpdBrowseActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof HeaderFragment && c.isResumed()) return (HeaderFragment) c;
            }
        }
        return null;
    }

    @Test
    public void headerShowsAlbumAndTapOffersItsActions() throws Exception {
        MpdTestServer mpd = MpdTestServer.start();
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        ServerList list = app.getServerData();
        waitFor(() -> list.state == ServerState.Loaded);
        ServerInfo info = new ServerInfo();
        info.name = "Test";
        info.host = MpdTestServer.HOST;
        info.port = mpd.port;
        app.getServerRepository().insertServer(info);
        app.loadServerList(list);
        waitFor(() -> list.getServerCount() == 1);
        long id = list.getServerAt(0).id;
        Album album = new Album(new MpdName(MpdTestServer.ALBUM));
        album.setServerId(id);

        Intent launch = new Intent(app, MpdBrowseActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("mafa:server_id", id);
        ActivityController<MpdBrowseActivity> controller = Robolectric.buildActivity(MpdBrowseActivity.class, launch).setup();
        MpdBrowseActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.server != null && activity.server.isConnected()));
        // The album's "view details" item, as its menu in a list runs it.
        assertTrue(album.invokeAction(activity, R.id.action_view_details));
        assertTrue(waitFor(() -> header(activity) != null));
        HeaderFragment header = header(activity);
        assertTrue(waitFor(() -> MpdTestServer.ALBUM.equals(header.titleView.getText().toString())));

        header.requireView().performClick();
        ShadowLooper.idleMainLooper();
        Dialog actions = ShadowDialog.getLatestDialog();
        assertTrue(actions.isShowing());
        TextView title = actions.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(MpdTestServer.ALBUM, title.getText().toString());
        controller.pause().stop().destroy();
    }

    // Launcher → Albums → the album's page: the toolbar's star makes the album a favourite and the
    // header's title shows the favourite mark at once; the star again removes both. The mark is a
    // bitmap as high as the title's font, which only native graphics measures.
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
        } finally {
            mpd.stop();
        }
    }

    // The favourite mark is an image span set before the title.
    private static boolean marked(HeaderFragment header) {
        CharSequence title = header.titleView.getText();
        return title instanceof Spanned && ((Spanned) title).getSpans(0, title.length(), ImageSpan.class).length > 0;
    }

    private static List<String> favoriteUris() {
        List<String> uris = new ArrayList<>();
        try (Cursor rows = MpdStandaloneApp.instance.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT uri FROM favorite")) {
            while (rows.moveToNext()) uris.add(rows.getString(0));
        }
        return uris;
    }
}
