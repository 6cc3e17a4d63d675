/*
 * Stateless static helpers for debug and error logging, for converting integer codes to and from
 * names or resource ids, and for building queue-item titles. The class also holds parameter null
 * checks and small string and map builders. The hand-numbered codes start at 1. For layout and
 * album sort order, the parse and name methods undo each other: parseNavigationLayout("Grid") is 3
 * and getLayoutName(3) is "Grid".
 */
package app.descriptor;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.backup.BackupInfo;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;

import kotlin.jvm.internal.Intrinsics;
import app.db.server.MpdUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PlayerOptions;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;

public abstract class CommonHelpers {

    /**
     * Writes a debug line under tag. The argument order (prefix, tag, value) differs from
     * logWithString's (prefix, value, tag), so swapping them logs under the wrong tag.
     */
    public static void logWithNumber(String prefix, String tag, int value) {
        Log.d(tag, new StringBuilder(prefix).append(value).toString());
    }

    public static void logWithString(String prefix, String value, String tag) {
        Log.d(tag, new StringBuilder(prefix).append(value).toString());
    }

    /**
     * Maps layout codes 1 to 3 to names; any other code reaches throw null, which raises a
     * NullPointerException.
     */
    public static String getLayoutName(int layout) {
        switch (layout) {
            case 1:
                return "Auto";
            case 2:
                return "List";
            case 3:
                return "Grid";
            default:
                throw null;
        }
    }

    /**
     * Same scheme for album sort codes; the names match those parseAlbumsSortOrder accepts.
     */
    public static String getAlbumSortOrderName(int order) {
        switch (order) {
            case 1:
                return "ByTitle";
            case 2:
                return "ByDateAscending";
            case 3:
                return "ByDateDescending";
            default:
                throw null;
        }
    }

    /**
     * Unlike the other name lookups, an unknown kind does not throw; it returns the text "null".
     */
    public static String getDescriptorKindName(int kind) {
        switch (kind) {
            case 1:
                return "DECLARATION";
            case 2:
                return "FAKE_OVERRIDE";
            case 3:
                return "DELEGATION";
            case 4:
                return "SYNTHESIZED";
            default:
                return "null";
        }
    }

    /**
     * Matching is exact and case-sensitive. Null throws NullPointerException, and unknown text
     * throws IllegalArgumentException naming the value. The results are BackupInfo constants.
     */
    public static int parseBackupStatus(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        } else if (value.equals("Init")) {
            return BackupInfo.BACKUP_STATUS_INIT;
        } else if (value.equals("Successful")) {
            return BackupInfo.BACKUP_STATUS_OK;
        } else if (value.equals("Failed")) {
            return BackupInfo.BACKUP_STATUS_ERROR;
        } else {
            throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.backup.MafaBackup.Status." + value);
        }
    }

    /**
     * Lower-case input such as play is rejected like any unknown name.
     */
    public static int parseBookmarkResumeMode(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        } else if (value.equals("NoChange")) {
            return 1;
        } else if (value.equals("Play")) {
            return 2;
        } else if (value.equals("Pause")) {
            return 3;
        } else{
            throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.bookmarks.BookmarkResumeMode." + value);
        }
    }

    public static int parseNavigationLayout(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        } else if (value.equals("Auto")) {
            return 1;
        } else if (value.equals("List")) {
            return 2;
        } else if (value.equals("Grid")) {
            return 3;
        } else {
            throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.client.NavigationFragment.Layout." + value);
        }
    }

    /**
     * No reverse mapping for these density codes exists in this class.
     */
    public static int parseAppDensity(String value) {
        if (value== null) {
            throw new NullPointerException("Name is null");
        } else if (value.equals("Low")) {
            return 1;
        } else if (value.equals("Medium")) {
            return 2;
        } else if (value.equals("High")) {
            return 3;
        } else {
            throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.theme.AppDensityTheme." + value);
        }
    }

    /**
     * Its results are also the codes getAlbumsSortActionId accepts.
     */
    public static int parseAlbumsSortOrder(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        } else if (value.equals("ByTitle")) {
            return 1;
        } else if (value.equals("ByDateAscending")) {
            return 2;
        } else if (value.equals("ByDateDescending")) {
            return 3;
        } else {
            throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.data.AlbumsSortOrder." + value);
        }
    }

    /**
     * queueItem and its object must be non-null. Without a server, the object's display name is
     * returned. Otherwise the presenter's title is used, falling back to the display name. The
     * subtitle and, for radio stations, the stream URI are then joined on through the
     * dash_separated_strings format.
     */
    public static String buildDisplayTitle(QueueItem queueItem, Context context) {
        String str;

        MpdObject mpdObject = queueItem.getMpdObject();
        MpdServer server = mpdObject.getServer();

        if (server == null) {
            str = mpdObject.getDisplayName();
        } else {
            MpdObjectViewContext viewContext = new MpdObjectViewContext();

            // The presenter receives the player queue's meta URI for this server id and the item's
            // own tag.
            viewContext.contextUri = MpdUris.metaUri(server.serverInfo.id, PlayerQueue.getMeta());
            viewContext.itemTag = queueItem.getMpdTag();

            TrackPresenter presenter = mpdObject.getFieldsProvider(context, viewContext);

            CharSequence title = presenter.getTitle(viewContext);
            CharSequence subtitle = presenter.getSubtitle(viewContext);

            if (title == null) {
                title = mpdObject.getDisplayName();
            }

            if (subtitle != null) {
                title = context.getString(R.string.dash_separated_strings, title, subtitle);
            }

            if (mpdObject instanceof RadioStation) {
                RadioStation station = (RadioStation) mpdObject;
                Uri stationUri = station.stationRow.streamUri;
                // A missing stream URI becomes an empty string, so the loop below never runs and
                // nothing is appended.
                String stationName = (stationUri == null) ? "" : String.valueOf(stationUri);

                // Append the station URI only if it is not blank
                int length = stationName.length();
                // Stepping by code point keeps surrogate pairs whole. The first non-whitespace
                // code point appends the full string, leading spaces included, then stops; an
                // all-space string appends nothing.
                for (int i = 0; i < length; i += Character.charCount(stationName.codePointAt(i))) {
                    if (!Character.isWhitespace(stationName.codePointAt(i))) {
                        title = context.getString(R.string.dash_separated_strings, title, stationName);
                        break;
                    }
                }
            }

            str =  title.toString();
        }

        return str;
    }

    /**
     * Each check* helper only passes its argument and parameter name to
     * Intrinsics.checkNotNullParameter, and returns
     * nothing.
     */
    public static void checkConnectionState(ConnectionState connectionState) {
        // Throws when the argument is null; otherwise does nothing.
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
    }

    public static void checkOutputs(List outputs) {
        Intrinsics.checkNotNullParameter(outputs, "outputs");
    }

    public static void checkPartitions(List partitions) {
        Intrinsics.checkNotNullParameter(partitions, "partitions");
    }

    /**
     * checkMpdFailure and checkMpdFailureOrigin take the same type and make the same check under
     * the same name.
     */
    public static void checkMpdFailure(Command.MpdFailure mpdFailure) {
        Intrinsics.checkNotNullParameter(mpdFailure, "mpdFailure");
    }

    public static void checkMpdFailureOrigin(Command.MpdFailure mpdFailure) {
        Intrinsics.checkNotNullParameter(mpdFailure, "mpdFailure");
    }

    public static void checkReplayGainMode(Command.ReplayGainMode replayGainMode) {
        Intrinsics.checkNotNullParameter(replayGainMode, "replayGainMode");
    }

    public static void checkIdle(Command.Idle idle) {
        Intrinsics.checkNotNullParameter(idle, "idle");
    }

    public static void checkServerInfo(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
    }

    public static void checkStats(Command.Stats.Data stats) {
        Intrinsics.checkNotNullParameter(stats, "stats");
    }

    public static void checkStatus(ServerStatus status) {
        Intrinsics.checkNotNullParameter(status, "status");
    }

    /**
     * Uses the same album sort codes as above; any other code raises a NullPointerException.
     */
    public static int getAlbumsSortActionId(int sortOrder) {
        switch (sortOrder) {
            case 1:
                return R.id.action_albums_sort_by_title;
            case 2:
                return R.id.action_albums_sort_by_date_asc;
            case 3:
                return R.id.action_albums_sort_by_date_desc;
            default:
                throw null;
        }
    }

    /**
     * Codes 1 to 6 select the player-state strings in order, from none to done; other codes raise
     * a NullPointerException.
     */
    public static int getPlayerStateStringRes(int state) {
        switch (state) {
            case 1:
                return R.string.http_player_state_none;
            case 2:
                return R.string.http_player_state_connecting_mpd;
            case 3:
                return R.string.http_player_state_starting_proxy;
            case 4:
                return R.string.http_player_state_starting_media_player;
            case 5:
                return R.string.http_player_state_playing;
            case 6:
                return R.string.http_player_state_done;
            default:
                throw null;
        }
    }

    /**
     * int overflow wraps silently; if str.hashCode() is 10, (1 + 10) * 31 gives 341. A null str
     * throws NullPointerException.
     */
    public static int hashCombine(String str, int initialValue, int multiplier) {
        return (initialValue + str.hashCode()) * multiplier;
    }

    /**
     * With 4 elements, offset 1 reads index 3, the last one. Offset 0, or more than the size, is
     * out of range and throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int offset, ArrayList list) {
        return list.get(list.size() - offset);
    }

    /**
     * Logs message at error level, then returns without throwing; the caller must throw the
     * result. cause becomes the exception message, not a chained Throwable.
     */
    public static RuntimeException logAndCreateException(String tag, String message, String cause) {
        Log.e(tag, message);
        return new RuntimeException(cause);
    }

    /**
     * (3, 7, "x=", ", y=") gives x=3, y=7.
     */
    public static String formatIntPair(int a, int b, String prefix, String suffix) {
        return new StringBuilder(prefix).append(a).append(suffix).append(b).toString();
    }

    public static String concatIntString(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * The output order is prefix, value, suffix, although value is the last parameter.
     */
    public static String concatStringIntString(String prefix, String suffix, int value) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * A null options object appends the text null.
     */
    public static String concatWithValue(String prefix, PlayerOptions value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * Mutates the caller's builder and returns all of its content; a builder holding n= with 5 and
     * ';' yields n=5;.
     */
    public static String appendIntChar(StringBuilder sb, int value, char ch) {
        sb.append(value);
        sb.append(ch);

        return sb.toString();
    }

    /**
     * The ints are boxed as Integer; if key1 equals key2, only value2 remains under that key.
     */
    public static void putPair(int value1, HashMap map, String key1, int value2, String key2) {
        map.put(key1, value1);
        map.put(key2, value2);
    }
}
