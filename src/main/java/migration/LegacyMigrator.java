package migration;

import android.content.ContextWrapper;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.db.server.DaoHolder;
import app.db.server.DbTask;
import app.db.server.PlaylistDao;
import app.db.server.ServerRepository;
import app.importer.ServerDatabaseImporter;
import app.ui.PlayerStateHolder;
import legacy.LegacyData;
import software.pelvivia.android.mpd.db.AppDatabase;

/**
 * Moves the servers, playlists and search history of the legacy servers_db.sqlite into the Room
 * database. The migration (q_2 kind 9) calls readLegacyData, sets servers, then prepare,
 * migrateData, finish and cleanUp in that order; a throw stops it and is stored as its result.
 */
public final class LegacyMigrator {
    public final ContextWrapper context;
    public final AppDatabase database;
    public final PlayerStateHolder status;
    public final ServerDatabaseImporter importer;
    public LegacyData data;
    public List servers;
    public ArrayList serverData;
    public Map serverIds;

    public LegacyMigrator(ContextWrapper context, AppDatabase database, PlayerStateHolder status) {
        this.context = context;
        this.database = database;
        this.status = status;
        this.importer = new ServerDatabaseImporter(context);
    }

    /**
     * Reads the whole legacy database under the importer's lock.
     */
    public LegacyData readLegacyData() {
        ServerDatabaseImporter.LOCK.lock();
        try {
            data = new LegacyData(importer.loadAllData());
            return data;
        } finally {
            ServerDatabaseImporter.LOCK.unlock();
        }
    }

    /**
     * Converts the servers into Room rows in their order, which remapServerIds pairs by.
     */
    public void prepare() {
        serverData = ServerDatabaseImporter.importServers(new ArrayList(servers));
    }

    /**
     * Inserts the servers, then the playlists under the ids the servers got, then the search
     * history.
     */
    public void migrateData() {
        final ServerRepository serverRepository = database.serverDao();
        final ArrayList rows = serverData;
        Long[] ids = (Long[]) DBUtil.performBlocking(database, false, true,
                (kotlin.jvm.functions.Function1<SQLiteConnection, Long[]>) connection ->
                        serverRepository.insertStatement.insertAndReturnIdsArrayBox(connection, rows));
        serverIds = ServerDatabaseImporter.remapServerIds(ids, rows);
        ArrayList playlists = ServerDatabaseImporter.importPlaylists(data.playlists, serverIds);
        PlaylistDao playlistDao = database.playlistDao();
        DBUtil.performBlocking(playlistDao.database, false, true, new DbTask(1, playlistDao, playlists));
        ArrayList searchHistory = ServerDatabaseImporter.importSearchHistory(data.searchHistory);
        DaoHolder daoHolder = database.daoHolder();
        DBUtil.performBlocking(daoHolder.database, false, true, new DbTask(3, daoHolder, searchHistory));
    }

    /**
     * Closes the legacy database.
     */
    public void finish() {
        importer.helper.close();
    }

    /**
     * Drops what was read; the legacy file itself stays.
     */
    public void cleanUp() {
        data = null;
        servers = null;
        serverData = null;
    }
}
