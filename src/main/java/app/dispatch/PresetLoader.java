package app.dispatch;

import androidx.room.util.DBUtil;

import app.db.server.PlaylistDao;
import app.db.server.PlaylistWriteAction;
import kotlin.jvm.functions.Function0;
import queries.PlaylistQuery;
import software.pelvivia.android.mpd.data.Preset;
import software.pelvivia.android.mpd.db.PlaylistData;
import software.pelvivia.android.mpd.db.PresetData;
import software.pelvivia.android.mpd.server.PlaylistData2;
import software.pelvivia.android.mpd.server.ServerList;

/**
 * The database step that ServerList.loadPartitions runs before its result handler. Kind 8 stores a
 * preset (insert or replace by uid) and returns its row id; kind 9 deletes presets by uid; kind 10 stores the player options of a
 * playlist over its stored row, or as a new row when it has none, and returns the row's id.
 */
public final class PresetLoader implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public PresetLoader(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 8: {
                ServerList serverList = (ServerList) this.first;
                Preset preset = (Preset) this.second;
                return serverList.database.presetDao().insertPresetData(new PresetData(preset));
            }
            case 9: {
                // Deletes the preset rows whose uids are in second; returns the count deleted.
                ServerList serverList = (ServerList) this.first;
                return serverList.database.presetDao().deletePresets((java.util.ArrayList) this.second);
            }
            case 10: {
                PlaylistData2 update = (PlaylistData2) this.first;
                ServerList serverList = (ServerList) this.second;
                PlaylistDao dao = serverList.database.playlistDao();
                PlaylistData stored = (PlaylistData) DBUtil.performBlocking(dao.database, true, false,
                        new PlaylistQuery(2, update.serverId, update.playlistName));
                if (stored != null) {
                    // The stored row is updated by its uid; its cross-fade and replay gain stay.
                    PlaylistData data = new PlaylistData(stored.getUid(), update.playlistName, update.serverId,
                            update.random, update.repeat, update.single, update.consume,
                            stored.getO_xfade(), stored.getO_replay_gain());
                    DBUtil.performBlocking(dao.database, false, true, new PlaylistWriteAction(dao, data, 0));
                    return stored.getUid();
                }
                PlaylistData data = new PlaylistData(null, update.playlistName, update.serverId,
                        update.random, update.repeat, update.single, update.consume,
                        update.xFade, update.replayGain);
                return DBUtil.performBlocking(dao.database, false, true, new PlaylistWriteAction(dao, data, 1));
            }
            default:
                throw new IllegalStateException("PresetLoader kind " + this.kind);
        }
    }
}
