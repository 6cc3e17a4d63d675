/*
 * When invoked, runs one blocking read on the ServerList's database on the calling thread and
 * returns the resulting list. The kind fixed at construction picks which read runs.
 */
package software.pelvivia.android.mpd.server;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.DBUtil;
import app.db.server.DaoHolder;
import app.db.server.WidgetRepository;
import app.startup.DatabaseQuery;
import software.pelvivia.android.mpd.db.SearchHistoryData;

/**
 * With kind 0, invoke() returns search history entries; any other kind returns the widget repository's
 * list.
 */
public final class SearchHistoryLoader implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ServerList store;

    public SearchHistoryLoader(ServerList serverList, int n) {
        this.kind = n;
        this.store = serverList;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                DaoHolder daoHolder = this.store.database.getDaoHolder();
                // performBlocking waits for the query to finish; the DatabaseQuery object chooses
                // which read runs, and its result is cast to a List.
                Iterable iterable = (List) DBUtil.performBlocking(daoHolder.database, true, false, new DatabaseQuery(4, daoHolder));
                ArrayList list = new ArrayList();
                // Rows keep the order the query returns them in.
                for (SearchHistoryData item : (Iterable<SearchHistoryData>) iterable) {
                    SearchHistoryItem entry;
                    // Blank terms are skipped.
                    if (!kotlin.text.StringsKt.isBlank(item.getTerm())) {
                        // Copies the term, mode and order of the row into a SearchHistoryItem.
                        entry = new SearchHistoryItem(item.getTerm(), item.getMode(), item.getOrder());
                    } else {
                        entry = null;
                    }
                    if (entry != null) {
                        list.add(entry);
                    }
                }
                return list;
            }
            default: {
                WidgetRepository widgetRepository = this.store.database.getWidgetRepository();
                // The repository's list is returned unchanged, without filtering.
                return (List) DBUtil.performBlocking(widgetRepository.__db, true, false, new DatabaseQuery(7, widgetRepository));
            }
        }
    }
}
