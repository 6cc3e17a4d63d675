/*
 * Holds per-tag item counts together with the database update time they belong to. copyFrom
 * overwrites one instance in place from another, and equals and hashCode compare both fields by
 * value.
 */
package software.pelvivia.android.mpd.server;

import java.util.HashMap;
import java.util.Objects;

import app.db.server.MpdTag;

/**
 * Number of items per tag in a server's library, and the database update time they were counted
 * at.
 */
public final class ServerStats {
    public final HashMap<MpdTag, Integer> counts = new HashMap<>();
    public long dbUpdate = 0L;

    public ServerStats() {
    }

    public final void copyFrom(ServerStats other) {
        // Copying into itself would clear the shared map before putAll reads it and lose every
        // count, so a self-copy returns early.
        if (this == other) return;
        counts.clear();
        counts.putAll(other.counts);
        dbUpdate = other.dbUpdate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServerStats)) return false;
        ServerStats that = (ServerStats) o;
        return dbUpdate == that.dbUpdate && counts.equals(that.counts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(counts, dbUpdate);
    }

    @Override
    public String toString() {
        return "ServerStats{counts=" + counts + ", dbUpdate=" + dbUpdate + "}";
    }
}
