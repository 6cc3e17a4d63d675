package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.pelvivia.android.mpd.client.BrowseTestSession.favoriteUris;
import static software.pelvivia.android.mpd.client.BrowseTestSession.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.server.MpdUris;
import app.favorites.FavoritesRepository;
import app.favorites.FavoritesSort;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.config.AppSettings;
import app.ui2.DelegatingPaneHost;
import app.ui2.TagRecyclerFragment;
import app.status.TimedStatusItem;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.client.BrowseTestSession;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdTestServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

// An item's menu in the browser queues it on MPD: "add" appends an album's tracks, the add row's
// "add at the end and play" also starts them, and a track's "replace" puts it in place of the
// queue once the user confirms.
@RunWith(AppTestRunner.class)
public class ItemActionsTest {
    private MpdTestServer mpd;

    @After
    public void stopMpd() {
        if (mpd != null) mpd.stop();
    }

    @Test
    public void itemMenuQueuesAlbumAndTrack() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        MpdObject album = MpdObject.create(MpdUris.nameUri(activity.getCurrentServerId(), Album.getMeta(), MpdTestServer.ALBUM));
        assertTrue(album.invokeAction(activity, R.id.action_add));
        waitFor(() -> queue().equals(List.of("t1.flac", "t2.flac", "t3.flac")));

        // The menu's add row offers "add at the end and play": playback starts at the album's
        // first track.
        assertTrue(album.invokeAction(activity, R.id.action_select_from_set));
        Dialog menu = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        menu.findViewById(R.id.action_add_to_queue_bottom_and_play).performClick();
        waitFor(() -> queue().size() == 6 && "play".equals(mpd.value("status", "state")));
        assertEquals("3", mpd.value("status", "song"));

        // Replacing a queue that holds songs asks first.
        waitFor(() -> activity.server.serverStats.rawStatus.playlistlength == 6);
        Track third = track(activity, "t3.flac");
        assertTrue(third.invokeAction(activity, R.id.action_replace));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> queue().equals(List.of("t3.flac")));
    }

    // What goes wrong stays visible and harmless: a track MPD doesn't have is reported as not
    // added, and a replace the user declines leaves the queue as it was.
    @Test
    public void itemMenuReportsFailureAndKeepsQueueOnDecline() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        assertTrue(track(activity, "missing.flac").invokeAction(activity, R.id.action_add));
        String failure = activity.getString(R.string.track_add_to_queue_failure);
        waitFor(() -> statusMessages(activity).stream().anyMatch(m -> m.startsWith(failure)));
        assertTrue(queue().isEmpty());

        assertTrue(track(activity, "t1.flac").invokeAction(activity, R.id.action_add));
        waitFor(() -> activity.server.serverStats.rawStatus.playlistlength == 1);
        assertTrue(track(activity, "t2.flac").invokeAction(activity, R.id.action_replace));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("t1.flac"), queue());
    }

    private static List<String> statusMessages(MpdBrowseActivity activity) {
        List<String> messages = new ArrayList<>();
        for (Object entry : activity.statusManager.entries) {
            messages.add(((TimedStatusItem) entry).item.message);
        }
        return messages;
    }

    // The menu's favourite toggle stores the item as a favourite of its server, which the
    // Favorites list then holds; toggling again removes it.
    @Test
    public void trackMenuTogglesFavorite() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        Track track = track(activity, "t2.flac");
        assertTrue(track.invokeAction(activity, R.id.action_toggle_favorite));
        waitFor(() -> favoriteUris().size() == 1);
        assertTrue(favoriteUris().get(0).endsWith("t2.flac"));
        // The menu's star shows it checked (FavoriteToggleAction.attach asks canRename).
        waitFor(() -> activity.canRename(track));

        // What the Favorites list loads for this server: the favourites' live rows, resolved to
        // the server's objects as they come.
        FavoritesRepository favorites = MpdStandaloneApp.getFavoritesRepository();
        List<Object> shown = new ArrayList<>();
        favorites.loadFavoritesFor(activity.getCurrentServerId(), FavoritesSort.Chronologically, 0,
                (data, items) -> {
                    ((LiveData<?>) data).observeForever(rows -> favorites.fetchFavorites((List<?>) rows,
                            FavoritesSort.Chronologically, 0, shown::add, e -> null));
                    return null;
                }, e -> null);
        waitFor(() -> shown.contains(List.of(track)));

        assertTrue(track.invokeAction(activity, R.id.action_toggle_favorite));
        waitFor(() -> favoriteUris().isEmpty());
        waitFor(() -> shown.get(shown.size() - 1).equals(List.of()));
        waitFor(() -> !activity.canRename(track));
    }

    // With the "from here" actions on, a track's menu in its album's track list queues that
    // track and the album's following ones.
    @Test
    public void trackMenuQueuesFromHere() throws Exception {
        mpd = MpdTestServer.start();
        MpdBrowseActivity activity = browse();
        AppSettings settings = activity.getSettings();
        settings.setBoolean(settings.keys.fromHereActions, true);
        // The album's track list hands its rows to their menu through a host on the browser that
        // answers the selected object (the album).
        TagRecyclerFragment albumTracks = new TagRecyclerFragment();
        albumTracks.mpdObject = MpdObject.create(MpdUris.nameUri(activity.getCurrentServerId(), Album.getMeta(), MpdTestServer.ALBUM));
        DelegatingPaneHost list = new DelegatingPaneHost(albumTracks, activity);
        Track second = track(activity, "t2.flac");
        second.load();
        waitFor(second::isLoaded);
        assertTrue(second.invokeAction(list, R.id.action_add_from_here));
        waitFor(() -> queue().equals(List.of("t2.flac", "t3.flac")));
    }

    // A track as the browser's lists hand it to its menu.
    private static Track track(MpdBrowseActivity activity, String file) {
        return (Track) MpdObject.create(MpdUris.nameUri(activity.getCurrentServerId(), Track.getMeta(), file));
    }

    private MpdBrowseActivity browse() throws Exception {
        return BrowseTestSession.browse(mpd);
    }

    private List<String> queue() throws Exception {
        return BrowseTestSession.queue(mpd);
    }
}
