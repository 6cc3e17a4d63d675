/*
 * Summarizes an import from an older database. It holds whether that database exists and its file
 * path, the map from old to new server ids, and counts of imported and failed servers and
 * playlists plus a search history count. All eight fields are final, and equals, hashCode and
 * toString each cover all eight of them.
 */
package app.importer;

import java.io.File;
import java.util.Map;

public final class ResultData {
    public final File legacyDbPath;
    public final boolean legacyExist;
    public final int playlistsFailed;
    public final int playlistsImported;
    public final int searchHistoryCount;
    public final Map serverIdsMap;
    public final int serversFailed;
    public final int serversImported;

    /**
     * The five trailing ints are, in order, serversImported, serversFailed, searchHistoryCount,
     * playlistsImported and playlistsFailed. Because they share one type, a transposed argument
     * compiles without complaint.
     */
    public ResultData(boolean z, File file, Map map, int i, int i2, int i3, int i4, int i5) {
        this.legacyExist = z;
        this.legacyDbPath = file;
        this.serverIdsMap = map;
        this.serversImported = i;
        this.serversFailed = i2;
        this.searchHistoryCount = i3;
        this.playlistsImported = i4;
        this.playlistsFailed = i5;
    }

    @Override
    public final boolean equals(Object o) {
        if (this==o) {
            return true;
        } else if (!(o instanceof ResultData)) {
            return false;
        } else {
            ResultData resultData = (ResultData) o;
            // legacyDbPath and serverIdsMap are dereferenced on this side, so equals throws
            // NullPointerException when either is null in this instance.
            return legacyExist == resultData.legacyExist && this.legacyDbPath.equals(resultData.legacyDbPath) && this.serverIdsMap.equals(resultData.serverIdsMap) && this.serversImported == resultData.serversImported && this.serversFailed == resultData.serversFailed && this.searchHistoryCount == resultData.searchHistoryCount && this.playlistsImported == resultData.playlistsImported && this.playlistsFailed == resultData.playlistsFailed;
        }
    }

    @Override
    public final int hashCode() {
        // Applies the same 31-multiplier fold in constructor order, from legacyExist first to
        // playlistsFailed last. A null path or map throws here as well.
        return Integer.hashCode(this.playlistsFailed) + ((Integer.hashCode(this.playlistsImported) + ((Integer.hashCode(this.searchHistoryCount) + ((Integer.hashCode(this.serversFailed) + ((Integer.hashCode(this.serversImported) + ((this.serverIdsMap.hashCode() + ((this.legacyDbPath.hashCode() + (Boolean.hashCode(this.legacyExist) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ResultData(legacyExist=");
        sb.append(this.legacyExist);
        sb.append(", legacyDbPath=");
        sb.append(this.legacyDbPath);
        sb.append(", serverIdsMap=");
        sb.append(this.serverIdsMap);
        sb.append(", serversImported=");
        sb.append(this.serversImported);
        sb.append(", serversFailed=");
        sb.append(this.serversFailed);
        sb.append(", searchHistory=");
        sb.append(this.searchHistoryCount);
        sb.append(", playlistsImported=");
        sb.append(this.playlistsImported);
        sb.append(", playlistsFailed=");
        sb.append(this.playlistsFailed);
        sb.append(")");
        return sb.toString();
    }
}
