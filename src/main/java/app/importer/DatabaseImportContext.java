/*
 * Holds the destination AppDatabase and a server-id map for import code. It also defines two
 * status constants, and both are zero.
 */
package app.importer;

import android.content.ContextWrapper;

import java.util.Map;

import software.pelvivia.android.mpd.db.AppDatabase;

public final class DatabaseImportContext {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_OK;
    public final AppDatabase database;
    public final Map serverIdMap;

    static {
        STATUS_OK = 0;
    }

    public DatabaseImportContext(ContextWrapper context, AppDatabase appDatabase, Map map) {
        this.database = appDatabase;
        this.serverIdMap = map;
    }
}
