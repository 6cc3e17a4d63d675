/*
 * Wraps one ServerRepository statement as a function that DBUtil.performBlocking calls with an
 * open SQLiteConnection. The statement's result goes back to the caller. The kind fixed at
 * construction picks the statement, and each branch rejects a null connection before using it.
 */
package app.db.server;

import androidx.sqlite.SQLiteConnection;


import software.pelvivia.android.mpd.db.ServerData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one ServerRepository statement against the connection given to invoke(), with serverData as the
 * row. updateServer passes kind 0 and insertServer passes kind 2.
 */
public final class ConnectionTask implements Function1 {
    public final int kind;
    public final ServerRepository repository;
    public final ServerData serverData;

    public ConnectionTask(ServerRepository repository, ServerData serverData, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.serverData = serverData;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        SQLiteConnection db = (SQLiteConnection) obj;
        // 0: update, 1: pool, otherwise: insert
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(db, "_connection");
                // Returns the count of changed rows, which updateServer reads as a Number.
                return this.repository.updateStatement.handle(db, this.serverData);
            case 1:
                Intrinsics.checkNotNullParameter(db, "_connection");
                // Runs the repository's DELETE-by-uid adapter and returns its count.
                return this.repository.pool.handle(db, this.serverData);
            default:
                Intrinsics.checkNotNullParameter(db, "_connection");
                // Returns the inserted row id; insertServer treats -1 as an ignored insert.
                return this.repository.insertStatement.insertAndReturnId(db, this.serverData);
        }
    }
}
