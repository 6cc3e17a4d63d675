/*
 * Restore step that writes backed-up playlist records into the database and then pushes their play
 * options to cached server objects. doInBackground looks up each record by server id and name,
 * inserts unknown ones, updates known ones, and tallies created, updated and failed counts in
 * fields. onFinished and onCancelled both run applyPlaylistChanges, which copies the random,
 * repeat, single and consume flags to the matching Playlist objects. If the task is still the
 * owner's running task and the owner is active, they also show the three counts and advance to the
 * next restore step. The owner must be a RestoreStepFragment2, since both callbacks cast to it.
 */
package app.restore;

import app.backup.RestoreStepFragment2;
import app.db.server.MpdUris;
import app.db.server.PlaylistDao;
import app.db.server.PlaylistWriteAction;
import app.queries.UpdatesDatabaseOwner;
import app.status.StatusMessageType;
import app.ui2.BaseActivity;
import app.ui4.BackgroundTask;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import restore.RestoreListener;

import java.util.ArrayList;
import java.util.Iterator;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.db.PlaylistData;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PlayerOptions;
import software.pelvivia.android.mpd.server.PlaylistData2;
import software.pelvivia.android.mpd.server.ServerList;

import kotlin.jvm.internal.Intrinsics;

import widget.WidgetHelpers;

public final class RestorePlaylistsTask extends BackgroundTask {
    public final ArrayList playlistsData;
    public final RestoreListener owner;
    public int createdCount;
    public int updatedCount;
    public int failedCount;

    public RestorePlaylistsTask(Object obj, ArrayList arrayList, RestoreListener andFilter) {
        super(obj);
        this.playlistsData = arrayList;
        this.owner = andFilter;
    }

    @Override // app.ui4.BackgroundTask
    public final boolean doInBackground(BackgroundTask task) {
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        ServerList serverList = WidgetHelpers.getServerConnection();
        ArrayList arrayList = this.playlistsData;
        // A null list throws before any database work starts.
        Intrinsics.checkNotNullParameter(arrayList, "playlistsData");
        PlaylistDao playlistDao = serverList.database.playlistDao();
        Iterator iterator = arrayList.iterator();
        int created = 0;
        int updated = 0;
        int failed = 0;
        while (iterator.hasNext()) {
            PlaylistData2 playlistData2 = (PlaylistData2) iterator.next();
            long serverId = playlistData2.serverId;
            String playlistName = playlistData2.playlistName;
            Intrinsics.checkNotNullExpressionValue(playlistName, "mPlaylistName");
            playlistDao.getClass();
            RoomDatabase database = playlistDao.database;
            // Blocks the background thread until the lookup by server id and playlist name returns
            // the stored row or null.
            PlaylistData existing = (PlaylistData) DBUtil.performBlocking(database, true, false, new UpdatesDatabaseOwner(2, serverId, playlistName));
            // Unknown playlists are inserted, known ones are updated in place
            if (existing == null) {
                long rowId = ((Number) DBUtil.performBlocking(
                        database, false, true, new PlaylistWriteAction(playlistDao, new PlaylistData(playlistData2, true), 1))).longValue();
                // A row id of -1 marks a failed insert. Example: two new records inserted and one
                // existing record updated give created 2, updated 1, failed 0.
                if (rowId == -1) {
                    failed++;
                } else {
                    created++;
                }
            } else {
                // Copies the stored row's id into the record so the update targets that row.
                playlistData2.dbId = existing.getDbId();
                int rows = ((Number) DBUtil.performBlocking(
                        database, false, true, new PlaylistWriteAction(playlistDao, new PlaylistData(playlistData2, false), 0))).intValue();
                // A result other than exactly one affected row adds to none of the counters.
                if (rows == 1) {
                    updated++;
                }
            }
        }
        // The tallies are written to the fields only after the loop, and the callbacks below read
        // them.
        this.createdCount = created;
        this.updatedCount = updated;
        this.failedCount = failed;
        return true;
    }

    @Override // app.ui4.BackgroundTask
    public final void onCancelled(BackgroundTask task) {
        applyPlaylistChanges();
        RestoreStepFragment2 restoreStepFragment2 = (RestoreStepFragment2) this.owner;
        // Only the owner's current task may report and advance, so a task that has been replaced
        // or outlived an inactive owner changes nothing.
        if (this == restoreStepFragment2.runningTask && restoreStepFragment2.active) {
            BaseActivity baseActivity = restoreStepFragment2.activity;
            int createdCount = this.createdCount;
            int updatedCount = this.updatedCount;
            // Format arguments are passed in the order created, updated, failed.
            baseActivity.showFormatted(StatusMessageType.Info, R.string.restore_playlists_result, createdCount, updatedCount, this.failedCount);
            restoreStepFragment2.runNextStep();
        }
    }

    @Override // app.ui4.BackgroundTask
    public final void onFinished(BackgroundTask task) {
        applyPlaylistChanges();
        RestoreStepFragment2 restoreStepFragment2 = (RestoreStepFragment2) this.owner;
        if (this == restoreStepFragment2.runningTask && restoreStepFragment2.active) {
            BaseActivity baseActivity = restoreStepFragment2.activity;
            int createdCount = this.createdCount;
            int updatedCount = this.updatedCount;
            baseActivity.showFormatted(StatusMessageType.Error, R.string.restore_playlists_result, createdCount, updatedCount, this.failedCount);
            restoreStepFragment2.runNextStep();
        }
    }

    public final void applyPlaylistChanges() {
        ArrayList arrayList = this.playlistsData;
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            PlaylistData2 playlistData2 = (PlaylistData2) iterator.next();
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            // Servers not in the app's cache are skipped, and only their database rows stay
            // changed.
            MpdServer mpdServer = WidgetHelpers.getApp().getCachedServer(playlistData2.serverId);
            if (mpdServer != null) {
                long serverId = playlistData2.serverId;
                ListItemType listItemType = Playlist.META;
                String playlistName = playlistData2.playlistName;
                Intrinsics.checkNotNullExpressionValue(playlistName, "mPlaylistName");
                // Looks up the object by a name URI built from the server id, Playlist.META and
                // the name; results that are not a Playlist are ignored.
                MpdObject mpdObject = mpdServer.getSong(MpdUris.nameUri(serverId, listItemType, playlistName));
                if (mpdObject instanceof Playlist) {
                    Playlist playlist = (Playlist) mpdObject;
                    PlayerOptions playerOptions = playlist.playerOptions;
                    playerOptions.getClass();
                    playerOptions.random = playlistData2.random;
                    playerOptions.repeat = playlistData2.repeat;
                    playerOptions.single = playlistData2.single;
                    playerOptions.consume = playlistData2.consume;
                    // The options are written before resetUri and notifyChanged, so anything
                    // notified reads the new values.
                    playlist.resetUri();
                    playlist.notifyChanged();
                    mpdServer.getPlaylists().reloadDuplicates(playlist);
                }
            }
        }
    }
}
