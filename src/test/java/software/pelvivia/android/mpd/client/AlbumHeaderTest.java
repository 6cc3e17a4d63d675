package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ui2.HeaderFragment;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
}
