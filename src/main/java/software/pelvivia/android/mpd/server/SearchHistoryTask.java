package software.pelvivia.android.mpd.server;

import software.pelvivia.android.mpd.db.SearchHistoryData;
import app.db.server.DaoHolder;
import app.db.server.DbTask;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.ui4.FilterMode;
import app.result.StreamUtils;

/**
 * Runs a search-history database task. Mode 0 builds a DbTask from term and filter mode; any other
 * mode stores a new entry stamped with the current time. Always returns Unit; the numeric
 * results are dropped.
 */
public final class SearchHistoryTask implements Function0 {
    public final ServerList owner;
    public final String searchTerm;
    public final FilterMode  searchMode;
    public final int mode;

    public SearchHistoryTask(ServerList owner, String searchTerm, FilterMode  searchMode, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.searchTerm = searchTerm;
        this.searchMode = searchMode;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                DaoHolder daoHolder2 = owner.database.getDaoHolder();
                String searchTerm = this.searchTerm;
                FilterMode  searchMode = this.searchMode;
                ((Number) StreamUtils.perform(daoHolder2.database, false, true, new DbTask(searchTerm, daoHolder2, searchMode))).intValue();
                break;
            }
            default: {
                DaoHolder daoHolder1 = owner.database.getDaoHolder();
                SearchHistoryData data1 = new SearchHistoryData(null, searchTerm, searchMode, System.currentTimeMillis());
                ((Number) StreamUtils.perform(daoHolder1.database, false, true, new DbTask(4, daoHolder1, data1))).longValue();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
