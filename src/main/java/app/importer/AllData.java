/*
 * Bundles the three raw lists that ServerDatabaseImporter.loadAllData reads (servers, playlists
 * and search history) into one immutable holder. Equality and hashing depend on the contents of
 * all three lists.
 */
package app.importer;

import java.util.ArrayList;

public final class AllData {
    public final ArrayList playlists;
    public final ArrayList searchHistory;
    public final ArrayList servers;

    /**
     * The arguments arrive as servers, playlists, search history, which is not the order the
     * fields are declared in. All three are raw ArrayLists, so passing them in the wrong order
     * still compiles.
     */
    public AllData(ArrayList list, ArrayList list2, ArrayList list3) {
        this.servers = list;
        this.playlists = list2;
        this.searchHistory = list3;
    }

    @Override
    public final boolean equals(Object o) {
        if (this==o) {
            return true;
        } else if (!(o instanceof AllData)) {
            return false;
        } else {
            AllData allData = (AllData) o;
            return servers.equals(allData.servers) && this.playlists.equals(allData.playlists) && this.searchHistory.equals(allData.searchHistory);
        }
    }

    @Override
    public final int hashCode() {
        // Folds the hashes with multiplier 31 in constructor order: (servers*31 + playlists)*31 +
        // searchHistory.
        return this.searchHistory.hashCode() + ((this.playlists.hashCode() + (this.servers.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "AllData(servers=" + servers + ", playlists=" + playlists + ", searchHistory=" + searchHistory + ")";
    }
}
