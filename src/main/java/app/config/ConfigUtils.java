package app.config;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import software.pelvivia.android.mpd.R;
import kotlin.jvm.internal.Intrinsics;

public abstract class ConfigUtils {

    // Combines the given flags with bit 0x80, which is always set.
    public static int combineFlags(int searchable, int visible, int tagSearchable, int editable) {
        // Inputs are ORed, so a bit passed twice counts once; for example 1, 2, 4 and 8 give 0x8F.
        return 0x80 | searchable | visible | tagSearchable | editable;
    }

    // True when the low three bits are 4, or 3 if allowInactive is set.
    public static boolean hasFlag(int value, boolean allowInactive) {
        // Only bits 0 to 2 decide the result: 12 masks to 4 and is accepted, and 11 masks to 3 and
        // is accepted only with allowInactive.
        int low = value & 0b111;
        if (low == 4) return true;
        if (allowInactive && low == 3) return true;
        return false;
    }

    // Maps a 1..3 sort-order ordinal to its menu action id.
    public static int sortActionId(int ordinal) {
        switch (ordinal) {
            case 1:  return R.id.action_sort_by_name;
            case 2:  return R.id.action_sort_by_last_modified_desc;
            case 3:  return R.id.action_sort_by_last_modified_asc;
            // Ordinals start at 1, so 0 or anything above 3 throws a NullPointerException.
            default: throw null;
        }
    }

    // Same as sortActionId, with a fourth entry for sorting by country.
    public static int sortActionIdWithCountry(int ordinal) {
        switch (ordinal) {
            case 1:  return R.id.action_sort_by_name;
            case 2:  return R.id.action_sort_by_last_modified_desc;
            case 3:  return R.id.action_sort_by_last_modified_asc;
            // Only this variant accepts 4; sortActionId throws for it.
            case 4:  return R.id.action_sort_by_country;
            default: throw null;
        }
    }

    // Maps a 1..3 size ordinal to the albums grid item width dimension.
    public static int albumsGridItemWidth(int sizeOrdinal) {
        switch (sizeOrdinal) {
            case 1:  return R.dimen.albums_grid_item_width_small;
            case 2:  return R.dimen.albums_grid_item_width_medium;
            case 3:  return R.dimen.albums_grid_item_width_large;
            // Any size outside 1..3 throws a NullPointerException.
            default: throw null;
        }
    }

    // 1 -> R.string.title_sort_by_name
    // 2 -> R.string.title_sort_by_last_modified_desc
    // 3 -> R.string.title_sort_by_last_modified_asc
    public static int sortTitleRes(int sortOrderId) {
        switch (sortOrderId) {
            case 1:  return R.string.title_sort_by_name;
            case 2:  return R.string.title_sort_by_last_modified_desc;
            case 3:  return R.string.title_sort_by_last_modified_asc;
            // Uses the same 1..3 numbering as sortActionId, so both stay in step for a given
            // order.
            default: throw null;
        }
    }

    public static String concat2(String p1, String p2) {
        // A null argument is appended as the text "null" rather than throwing.
        return p1 + p2;
    }

    public static StringBuilder buildString(String a, int b, String c, int d, String e) {
        // The ints are appended in decimal, for example ("w", 3, "x", 4, "") gives "w3x4".
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    // Throws a NullPointerException when the flag is zero.
    public static void throwNpe(int dummy) {
        // Any nonzero value returns without effect; only zero throws.
        if (dummy == 0) {
            Intrinsics.throwNpe();
        }
    }

    // Throws a NullPointerException naming the parameter when the flag is zero.
    public static void throwNpeWithMessage(int dummy, String message) {
        if (dummy == 0) {
            // The message is built from the given parameter name, not used as given.
            Intrinsics.checkNotNullParameter(null, message);
        }
    }

    // Throws a ClassCastException for any non-null value.
    public static void throwCce(Object dummy) {
        if (dummy != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Writes into the caller's builder in argument order and returns nothing, so the change is
     * seen only through sb.
     */
    public static void appendAll(StringBuilder sb, int a, String s1, int b, String s2) {
        sb.append(a);
        sb.append(s1);
        sb.append(b);
        sb.append(s2);
    }

    // Throws "<name> must not be null" when the flag is zero.
    public static void requireNonNull(int dummy, String name) {
        if (dummy == 0) {
            // For example, (0, "key") throws with the message "key must not be null".
            Intrinsics.checkNotNull(null, concat2(name, " must not be null"));
        }
    }

    // Name of the group mode ordinal (Artists=1, AlbumArtists=2).
    public static String groupModeName(int name) {
        // Zero or any value above 2 throws a NullPointerException.
        switch (name) {
            case 1: return "Artists";
            case 2: return "AlbumArtists";
            default: throw null;
        }
    }

    // Name of the sort order ordinal (SortByName=1, SortByLastModifiedDescending=2,
    // SortByLastModifiedAscending=3).
    public static String sortOrderName(int name) {
        // The strings match the names parseFilesSortOrder accepts, so a name written here parses
        // back to the same ordinal.
        switch (name) {
            case 1: return "SortByName";
            case 2: return "SortByLastModifiedDescending";
            case 3: return "SortByLastModifiedAscending";
            default: throw null;
        }
    }

    // Parses an AlbumsGridOptions.Size name: Small(1), Medium(2), Large(3).
    public static int parseSize(String name) {
        // Null is rejected before any comparison. Matching is exact and case-sensitive, so "small"
        // throws IllegalArgumentException.
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("Small")) return 1;
        if (name.equals("Medium")) return 2;
        if (name.equals("Large")) return 3;
        // The message follows the wording of Java's Enum.valueOf failure.
        throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.AlbumsGridOptions.Size."
                + name);
    }

    // Parses an AlbumsGridOptions.Title name: None(1), Over(2), Below(3).
    public static int parseTitleMode(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("None")) return 1;
        if (name.equals("Over")) return 2;
        if (name.equals("Below")) return 3;
        throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.AlbumsGridOptions.Title."
                + name);
    }

    // Parses a VolumeTouchSensitivity name: Low(1), Medium(2), High(3).
    public static int parseTouchSensitivity(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("Low")) return 1;
        if (name.equals("Medium")) return 2;
        if (name.equals("High")) return 3;
        throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.VolumeTouchSensitivity."
                + name);
    }

    // Parses a FilesSortOrder name: SortByName(1), SortByLastModifiedDescending(2),
    // SortByLastModifiedAscending(3).
    public static int parseFilesSortOrder(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        // These ordinals are the inputs sortActionId, sortTitleRes and sortOrderName expect.
        if (name.equals("SortByName")) return 1;
        if (name.equals("SortByLastModifiedDescending")) return 2;
        if (name.equals("SortByLastModifiedAscending")) return 3;
        throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.FilesSortOrder."
                + name);
    }

    // Parses a QueueListItemMode name: Full(1), Compact(2).
    public static int parseQueueListItemMode(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("Full")) return 1;
        if (name.equals("Compact")) return 2;
        throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.QueueListItemMode."
                + name);
    }

    // Parses a RadioStationsSortOrder name: SortByName(1),
    // SortByLastModifiedDescending(2), SortByLastModifiedAscending(3),
    // SortByCountry(4).
    public static int parseRadioSortOrder(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("SortByName")) return 1;
        if (name.equals("SortByLastModifiedDescending")) return 2;
        if (name.equals("SortByLastModifiedAscending")) return 3;
        // Only the radio order has a fourth value, which matches sortActionIdWithCountry.
        if (name.equals("SortByCountry")) return 4;
        throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.RadioStationsSortOrder."
                + name);
    }

    // Parses a ServerInfoTab name: Info(1), AlbumArt(2), Tags(3), Connection(4).
    public static int parseServerInfoTab(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("Info")) return 1;
        if (name.equals("AlbumArt")) return 2;
        if (name.equals("Tags")) return 3;
        if (name.equals("Connection")) return 4;
        throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.ServerInfoTab."
                + name);
    }

    // Parses a VolumeButtonsMode name: Ignored(1), MpdVolume(2), SkipTrack(3).
    public static int parseVolumeButtonsMode(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("Ignored")) return 1;
        if (name.equals("MpdVolume")) return 2;
        if (name.equals("SkipTrack")) return 3;
        throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.VolumeButtonsMode."
                + name);
    }

    // Names some callers use for the helpers above.
    public static void checkNotZero(int value, String name) {
        requireNonNull(value, name);
    }

    public static StringBuilder builderOf(String a, int b, String c, int d, String e) {
        return buildString(a, b, c, d, e);
    }

    public static String sortOrderValue(int name) {
        return sortOrderName(name);
    }

    public static void validateMode(int dummy, String name) {
        requireNonNull(dummy, name);
    }

    /** The app's settings. */
    public static IntPreference getConfig() {
        return MpdStandaloneApp.getInstance().getPlaybackLoader();
    }
}
