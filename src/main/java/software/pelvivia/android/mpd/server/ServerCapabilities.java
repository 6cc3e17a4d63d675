/*
 * Tracks what a connected server can do: a packed protocol version parsed from a dotted string,
 * the tag types the server reports, and the tag types the user has disabled. Feature checks
 * compare the packed version with a minimum chosen by ProtocolFeature ordinal. Tag queries
 * intersect a fixed set of tags of interest with supported-minus-disabled, then map the result to
 * MpdTag values for listing and grouping. supportedTagTypes is guarded by its own monitor and
 * disabledTagTypes by this instance's monitor; isTagEnabled nests them as this, then the set, and
 * new nested locking should keep that order.
 */
package software.pelvivia.android.mpd.server;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.UserAgent;
import app.config.AlbumsGroupMode;
import app.config.IntPreference;
import app.db.server.MpdTag;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

public final class ServerCapabilities {

    /**
     * Within this class it is only ever replaced by a fresh copy, and only under this instance's
     * lock.
     */
    public EnumSet disabledTagTypes;
    /**
     * Packed by ServerUtils.packVersion; it holds 0 when the string was absent or failed to parse.
     */
    public int protocolVersion;
    /**
     * The same instance lives as long as the object, so it also serves as the lock for its own
     * contents; setSupportedTagTypes refills it in place.
     */
    public final EnumSet supportedTagTypes;

    /**
     * Holds 22 tags, and getEnabledTagTypes never returns a tag outside this set, whatever the
     * server supports.
     */
    public static final EnumSet TAGS_OF_INTEREST;

    public static final int VERSION_0_13_0;
    public static final int VERSION_0_19_0;
    public static final int VERSION_0_20_0;
    public static final int VERSION_0_20_22;
    public static final int VERSION_0_21_0;
    public static final int VERSION_0_21_5;
    public static final int VERSION_0_21_6;
    public static final int VERSION_0_21_11;
    public static final int VERSION_0_21_23;
    public static final int VERSION_0_22_0;
    public static final int VERSION_0_22_4;
    public static final int VERSION_0_24_0;
    public static final int VERSION_MAX;

    static {
        int packVersion = ServerUtils.packVersion(0, 13, 0);
        VERSION_0_13_0 = packVersion;
        int packVersion2 = ServerUtils.packVersion(0, 19, 0);
        VERSION_0_19_0 = packVersion2;
        int packVersion3 = ServerUtils.packVersion(0, 20, 0);
        VERSION_0_20_0 = packVersion3;
        int packVersion4 = ServerUtils.packVersion(0, 20, 22);
        VERSION_0_20_22 = packVersion4;
        int packVersion5 = ServerUtils.packVersion(0, 21, 0);
        VERSION_0_21_0 = packVersion5;
        int packVersion6 = ServerUtils.packVersion(0, 21, 5);
        VERSION_0_21_5 = packVersion6;
        int packVersion7 = ServerUtils.packVersion(0, 21, 6);
        VERSION_0_21_6 = packVersion7;
        int packVersion8 = ServerUtils.packVersion(0, 21, 11);
        VERSION_0_21_11 = packVersion8;
        int packVersion9 = ServerUtils.packVersion(0, 21, 23);
        VERSION_0_21_23 = packVersion9;
        int packVersion10 = ServerUtils.packVersion(0, 22, 0);
        VERSION_0_22_0 = packVersion10;
        int packVersion11 = ServerUtils.packVersion(0, 22, 4);
        VERSION_0_22_4 = packVersion11;
        int packVersion12 = ServerUtils.packVersion(0, 24, 0);
        VERSION_0_24_0 = packVersion12;
        // Required by ordinal 7, so that feature passes only when the packed version reaches
        // packVersion(999, 999, 999).
        int packVersion13 = ServerUtils.packVersion(999, 999, 999);
        VERSION_MAX = packVersion13;
        EnumSet tagsOfInterest = EnumSet.of(TagType.Artist, new TagType[]{TagType.Album, TagType.AlbumArtist, TagType.ArtistSort, TagType.AlbumSort, TagType.AlbumArtistSort, TagType.Title, TagType.Track, TagType.Name, TagType.Genre, TagType.Date, TagType.OriginalDate, TagType.Composer, TagType.Performer, TagType.Conductor, TagType.Work, TagType.Movement, TagType.MovementNumber, TagType.ShowMovement, TagType.Label, TagType.Comment, TagType.Disc});
        TAGS_OF_INTEREST = tagsOfInterest;
    }

    public ServerCapabilities() {
        // Sets protocolVersion to 0. It can run before the sets are assigned because parsing
        // touches only protocolVersion.
        parseProtocolVersion(null);
        EnumSet supported = EnumSet.noneOf(TagType.class);
        this.supportedTagTypes = supported;
        EnumSet disabled = EnumSet.noneOf(TagType.class);
        this.disabledTagTypes = disabled;
    }


    /**
     * Picks the minimum packed version by ordinal, so reordering the ProtocolFeature constants
     * changes these requirements. For example, ordinal 18 needs 0.13.0 and ordinal 7 needs
     * VERSION_MAX. Ordinals of 22 and above fall to default and throw
     * NoWhenBranchMatchedException.
     */
    public static int getRequiredVersion(ProtocolFeature feature) {
        switch (feature.ordinal()) {
            case 0:
            case 2:
            case 9:
                return VERSION_0_19_0;
            case 1:
                return VERSION_0_20_0;
            case 3:
            case 4:
            case 5:
                return VERSION_0_21_6;
            case 6:
                return VERSION_0_21_11;
            case 7:
                return VERSION_MAX;
            case 8:
            case 14:
            case 19:
                return VERSION_0_21_0;
            case 10:
            case 15:
                return VERSION_0_22_0;
            case 11:
            case 12:
            case 13:
            case 16:
            case 17:
                return VERSION_0_24_0;
            case 18:
                return VERSION_0_13_0;
            case 20:
                return VERSION_0_21_5;
            case 21:
                return VERSION_0_22_4;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    public final AlbumsGroupMode resolveAlbumSort(AlbumsGroupMode mode) {
        AlbumsGroupMode byAlbumArtist = AlbumsGroupMode.ByAlbumArtist;
        // Only ByAlbumArtist survives, and only when AlbumArtist is enabled and
        // list_and_count_group is supported. Every other input, null included, yields ByTitle; for
        // example, ByAlbumArtist on a server below that feature's version also becomes ByTitle.
        return mode == byAlbumArtist && isListAndCountSupported(TagType.AlbumArtist) ? byAlbumArtist : AlbumsGroupMode.ByTitle;
    }

    public final EnumSet getAvailableTagTypes() {
        // file is always present, even when no tags are enabled.
        EnumSet set = EnumSet.of(MpdTag.file);
        Iterator iterator = getEnabledTagTypes().iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            TagType p = (TagType) iterator.next();
            try {
                // Title maps to MpdTag.track instead of going through a name lookup.
                if (p == TagType.Title) {
                    set.add(MpdTag.track);
                } else {
                    // valueOf throws for a name with no MpdTag constant, and the catch below drops
                    // that tag.
                    set.add(MpdTag.valueOf(p.tagName));
                }
            } catch (Exception e1) {
                // tags without a matching MpdTag are skipped
            }
        }
        Intrinsics.checkNotNull(set);
        return set;
    }

    public final MpdTag getGroupByTag(MpdTag tag) {
        MpdTag result = null;
        // A null tag returns null without reading preferences.
        if (tag != null) {
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            IntPreference config = WidgetHelpers.getClient();
            // The key is derived per tag, so each tag keeps its own stored group-by choice.
            String prefsKey = config.getTagKey(tag, R.string.prefs_key_group_by_tag);
            MpdTag stored = null;
            try {
                SharedPreferences sharedPreferences = config.prefs;
                String str = sharedPreferences.getString(prefsKey, null);
                if (str != null) {
                    // An unknown stored name throws here; the catch logs it and leaves stored
                    // null, so the method returns null.
                    stored = MpdTag.valueOf(str);
                }
            } catch (Exception e) {
                Log.e("Config", "failed to get prefs key: ".concat(prefsKey));
            }
            MpdTag groupTag = stored == null ? null : ServerUtils.adjustAlbumTag(this, config, stored);
            // All three checks must pass; otherwise the stored choice is ignored and null is
            // returned.
            if (groupTag != null && supportsFeature(ProtocolFeature.group_by_multiple_tags) && getGroupingTags().contains(groupTag)) {
                return groupTag;
            }
        }
        return result;
    }

    /**
     * Always contains any and file, plus enabled tags whose mpdName names a MpdTag constant.
     */
    public final EnumSet getGroupingTags() {
        // any and file are present whatever the server reports, so isGroupingSupported for either
        // depends only on the version.
        EnumSet set = EnumSet.of(MpdTag.any, MpdTag.file);
        Iterator iterator = getEnabledTagTypes().iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            TagType p = (TagType) iterator.next();
            try {
                // The lookup goes by tagName, and names with no MpdTag constant throw and are
                // skipped.
                set.add(MpdTag.valueOf(p.tagName));
            } catch (Exception e1) {
                // tags without a matching MpdTag are skipped
            }
        }
        Intrinsics.checkNotNull(set);
        return set;
    }

    public final EnumSet getEnabledTagTypes() {
        EnumSet set;
        // The copy is taken under the set's own lock before this lock is acquired, so only one
        // lock is held at a time here.
        EnumSet supported = copySupportedTagTypes();
        synchronized (this) {
            set = EnumSet.noneOf(TagType.class);
            Iterable tagsOfInterest = TAGS_OF_INTEREST;
            Intrinsics.checkNotNullExpressionValue(tagsOfInterest, "TagsOfInterest");
            Iterator iterator = tagsOfInterest.iterator();
            // Walking TAGS_OF_INTEREST bounds the result: with supported {Artist, Album, Genre}
            // and disabled {Genre}, the result is {Artist, Album}.
            while (iterator.hasNext()) {
                TagType p = (TagType) iterator.next();
                if (supported.contains(p) && !disabledTagTypes.contains(p)) {
                    set.add(p);
                }
            }
            Intrinsics.checkNotNull(set);
        }

        return set;
    }

    public final EnumSet copySupportedTagTypes() {
        EnumSet lock = this.supportedTagTypes;
        Intrinsics.checkNotNullExpressionValue(lock, "mSupportedTagTypes");
        synchronized (lock) {
            // Callers get a copy they can iterate without holding the lock; EnumSet.copyOf on an
            // EnumSet works even when the set is empty.
            lock = EnumSet.copyOf(this.supportedTagTypes);
        }
        Intrinsics.checkNotNullExpressionValue(lock, "synchronized(...)");
        return lock;
    }

    /**
     * Needs 0.21.23 regardless of the ProtocolFeature table. any and file always pass the tag check
     * once the version suffices.
     */
    public final boolean isGroupingSupported(MpdTag tag) {
        return this.protocolVersion >= VERSION_0_21_23 && getGroupingTags().contains(tag);
    }

    public final boolean supportsFeature(ProtocolFeature feature) {
        // The comparison is >=, so a server at exactly 0.21.6 passes ordinals 3, 4 and 5.
        return this.protocolVersion >= getRequiredVersion(feature);
    }

    public final boolean isListAndCountSupported(TagType tagType) {
        Intrinsics.checkNotNullParameter(tagType, "tagType");
        // Both conditions are needed: the tag must be supported and not disabled, and the version
        // must meet list_and_count_group.
        return isTagEnabled(tagType) && supportsFeature(ProtocolFeature.list_and_count_group);
    }

    public final boolean isTagEnabled(TagType p) {
        boolean enabled;
        synchronized (this) {
            // The lock order here is this, then supportedTagTypes inside copySupportedTagTypes.
            enabled = copySupportedTagTypes().contains(p) && !disabledTagTypes.contains(p);
        }
        return enabled;
    }

    public final boolean isTagTypeSupported(MpdTag tag) {
        EnumSet lock = this.supportedTagTypes;
        Intrinsics.checkNotNullExpressionValue(lock, "mSupportedTagTypes");
        boolean contains;
        synchronized (lock) {
            // Only server support is checked, not the disabled set, so a user-disabled tag still
            // yields true.
            contains = this.supportedTagTypes.contains(ServerUtils.findTagByName(tag));
        }
        return contains;
    }

    public final void setDisabledTagTypes(EnumSet p) {
        synchronized (this) {
            // A copy is stored, so later changes to the caller's set have no effect; a null
            // argument throws.
            this.disabledTagTypes = EnumSet.copyOf(p);
        }
    }

    public final void parseProtocolVersion(String version) {
        int packVersion = 0;
        // A null or empty string skips parsing and resets the version to 0.
        if (version != null && !version.isEmpty()) {
            Pattern pattern = Pattern.compile("\\.");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            CharSequence input = version;
            Matcher matcher = pattern.matcher(input);
            List list;
            // With no dot the whole string is one piece; for example, "21" gives one part and
            // later fails the three-part check.
            if (!matcher.find()) {
                list = java.util.Collections.singletonList(input.toString());
            } else {
                // split at every dot, keeping empty pieces
                ArrayList split = new ArrayList<>(10);
                int start = 0;
                do {
                    // Empty pieces between adjacent dots are kept; for example, "0..5" gives ["0",
                    // "", "5"], and the empty piece then fails in parseInt.
                    split.add(input.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                split.add(input.subSequence(start, input.length()).toString());
                list = split;
            }
            String[] strings = new String[0];
            Collection collection;
            // drop trailing empty pieces
            trim: {
                if (!list.isEmpty()) {
                    ListIterator iterator = list.listIterator(list.size());
                    while (iterator.hasPrevious()) {
                        if (((String) iterator.previous()).length() != 0) {
                            // After previous() returns the element at index i, nextIndex() is i,
                            // so take(i + 1) keeps everything through the last non-empty piece.
                            // For example, ["0", "21", ""] gives i = 1 and ["0", "21"].
                            collection = kotlin.collections.CollectionsKt.take(list, iterator.nextIndex() + 1);
                            break trim;
                        }
                    }
                }
                // Reached when every piece is empty, as with "..", which leaves zero parts.
                collection = kotlin.collections.CollectionsKt.emptyList();
            }
            String[] parts = (String[]) collection.toArray(strings);

            if (parts.length == 3) {
                try {
                    String majorPart = parts[0];
                    Intrinsics.checkNotNullExpressionValue(majorPart, "get(...)");
                    kotlin.text.CharsKt.checkRadix(10);
                    // A parseInt failure, such as non-digits or overflow, is caught below and
                    // leaves packVersion at 0.
                    int major = Integer.parseInt(majorPart, 10);
                    String minorPart = parts[1];
                    Intrinsics.checkNotNullExpressionValue(minorPart, "get(...)");
                    kotlin.text.CharsKt.checkRadix(10);
                    int minor = Integer.parseInt(minorPart, 10);
                    String patchPart = parts[2];
                    Intrinsics.checkNotNullExpressionValue(patchPart, "get(...)");
                    kotlin.text.CharsKt.checkRadix(10);
                    packVersion = ServerUtils.packVersion(major, minor, Integer.parseInt(patchPart, 10));
                } catch (Exception e) {
                    String s = Arrays.toString(parts);
                    Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
                    Log.e("s0", "failed to parse protocol version: string = " + version + ", parts = " + s, e);
                }
            } else {
                String s2 = Arrays.toString(parts);
                Intrinsics.checkNotNullExpressionValue(s2, "toString(...)");
                Log.e("s0", "failed to parse protocol version: string = " + version + ", parts = " + s2);
            }


            // Any failure above still stores 0 here, so a bad string clears a previously parsed
            // version.
            this.protocolVersion = packVersion;
            String userAgent = UserAgent.USER_AGENT;
            return;
        }

        this.protocolVersion = 0;

        String userAgent = UserAgent.USER_AGENT;
    }

    public final void setSupportedTagTypes(List supportedTagTypes) {
        Intrinsics.checkNotNullParameter(supportedTagTypes, "supportedTagTypes");
        EnumSet lock = this.supportedTagTypes;
        Intrinsics.checkNotNullExpressionValue(lock, "mSupportedTagTypes");
        synchronized (lock) {
            // The clear and the refill happen under the set's lock, so copySupportedTagTypes never
            // sees the emptied state in between.
            this.supportedTagTypes.clear();
            AbstractCollection supported = this.supportedTagTypes;
            TagType.Companion.getClass();
            EnumSet parsed = EnumSet.noneOf(TagType.class);
            Iterator iterator = supportedTagTypes.iterator();
            while (iterator.hasNext()) {
                String value = (String) iterator.next();
                try {
                    // valueOf matches constant names exactly, case included; unknown names are
                    // skipped, and duplicates collapse in the set.
                    parsed.add(TagType.valueOf(value));
                } catch (Exception e) {
                    // unknown tag names are ignored
                }
            }
            Intrinsics.checkNotNullExpressionValue(parsed, "let(...)");
            supported.addAll(parsed);
            String userAgent = UserAgent.USER_AGENT;
        }

    }
}
