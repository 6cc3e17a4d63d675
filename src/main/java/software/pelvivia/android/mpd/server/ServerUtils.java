/*
 * Static helpers for MPD server code. They build protocol option lines, pack and format versions,
 * and map a stream connection's phase to a ConnectionState. They also filter album grouping tags
 * and pick sort-tag alternates by server support and settings, parse audio format strings, escape
 * control characters for display, and save search tags to preferences. getEffectiveAlbumGroups
 * relies on findTagByName, which relies on tagName to translate MpdTag into the server's TagType,
 * and formatVersion reverses packVersion.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppSettings;
import app.config.IntPreference;
import app.db.server.MpdTag;
import kotlin.jvm.internal.Intrinsics;
import app.net.stream.ConnectionPhase;
import app.net.stream.StreamConnection;
import app.ui4.TextHelper;
import app.ui4.TextUtils2;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public abstract class ServerUtils {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Appends a line "key 1" or "key 0" after a newline, for example "\nrandom 1"; a null value
     * appends nothing.
     */
    public static void appendBoolean(StringBuilder sb, Boolean bool, String key) {
        if (bool != null) {
            boolean booleanValue = bool.booleanValue();
            String value = "0";
            if (!booleanValue) {
                value = "0";
            } else if (booleanValue) {
                value = "1";
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            sb.append("\n" + key + " " + value);
        }
    }

    public static String formatVersion(int i) {
        // Reverses packVersion by taking 8 bits per field: 5893 gives "0.23.5".
        return String.format(Locale.ENGLISH, "%d.%d.%d", Arrays.copyOf(new Object[]{Integer.valueOf((i >> 16) & 255), Integer.valueOf((i >> 8) & 255), Integer.valueOf(i & 255)}, 3));
    }

    public static ConnectionState connectionStateOf(StreamConnection streamConnection) {
        // Checks run in order: null is Disconnected, then Connected, then Connecting; a
        // Disconnected phase with a non-empty failReason is Failed, and anything else is
        // Disconnected.
        return streamConnection == null ? ConnectionState.Disconnected : streamConnection.isInState(ConnectionPhase.Connected) ? ConnectionState.Connected : streamConnection.isInState(ConnectionPhase.Connecting) ? ConnectionState.Connecting : (!streamConnection.isInState(ConnectionPhase.Disconnected) || TextUtils.isEmpty(streamConnection.failReason)) ? ConnectionState.Disconnected : ConnectionState.Failed;
    }

    public static ArrayList getEffectiveAlbumGroups(MpdServer mpdServer) {
        // The candidate groups in display order, copied into an ArrayList so that the loop below
        // can remove entries.
        ArrayList arrayList = new ArrayList(Arrays.asList(new MpdTag[]{MpdTag.album, MpdTag.artist, MpdTag.genre, MpdTag.composer, MpdTag.performer, MpdTag.conductor, MpdTag.work, MpdTag.label, MpdTag.comment, MpdTag.track, MpdTag.file}));
        if (mpdServer == null) {
            // Without a server, no filtering is possible, so every candidate is returned and a
            // stack trace is logged.
            Log.e("h", "getEffectiveAlbumsGroupMode: null server", new Throwable());
            return arrayList;
        }
        ServerInfo serverInfo = mpdServer.serverInfo;
        ServerCapabilities serverCapabilities = mpdServer.tagTypes;
        EnumSet disabledTags = EnumSet.copyOf(serverInfo.disabledTags);
        // The server's enabled tag types minus the tags disabled in its settings; a candidate is
        // kept only if its TagType is in this set.
        AbstractCollection enabledTagTypes = serverCapabilities.getEnabledTagTypes();
        enabledTagTypes.removeAll(disabledTags);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            MpdTag mpdTag = (MpdTag) it.next();
            int version = ServerCapabilities.VERSION_0_13_0;
            if (!enabledTagTypes.contains(findTagByName(mpdTag))) {
                it.remove();
            }
        }
        return arrayList;
    }

    /**
     * Only artist, albumartist and album have alternates, their sort tags. The alternate is used
     * only when the server has it and the preference asks for it.
     */
    public static MpdTag adjustAlbumTag(ServerCapabilities serverCapabilities, AppSettings intPreference, MpdTag browseTag) {
        // Example: browseTag artist returns artistsort when the server supports artistsort and the
        // setting for artist is on; otherwise artist itself is returned.
        if (browseTag != MpdTag.artist) {
            if (browseTag != MpdTag.albumartist) {
                if (browseTag == MpdTag.album) {
                    MpdTag alternate = MpdTag.albumsort;
                    if (serverCapabilities.isTagTypeSupported(alternate) && intPreference.isSortTagEnabled(browseTag)) {
                        return alternate;
                    }
                }
            } else {
                MpdTag alternate = MpdTag.albumartistsort;
                if (serverCapabilities.isTagTypeSupported(alternate) && intPreference.isSortTagEnabled(browseTag)) {
                    return alternate;
                }
            }
        } else {
            MpdTag alternate = MpdTag.artistsort;
            if (serverCapabilities.isTagTypeSupported(alternate) && intPreference.isSortTagEnabled(browseTag)) {
                return alternate;
            }
        }
        // Any other tag, or an alternate that is unsupported or not enabled, leaves the tag
        // unchanged.
        return browseTag;
    }

    public static String serverIdKey(long j) {
        // For example, 5 gives "mpd_server_id_5".
        return "mpd_server_id_" + j;
    }

    public static final boolean isValidId(long j) {
        // Zero and negative ids count as no id.
        return j > 0;
    }

    public static int packVersion(int major, int minor, int patch) {
        // Each part is expected to be 0 to 255; parts are added rather than OR-ed, so larger
        // values spill into the next field. For example, 0.21.11 gives 5376 + 11 = 5387.
        return (major << 16) + (minor << 8) + patch;
    }

    /**
     * Returns a Lazy that already holds its value, or null for null or empty input.
     */
    public static kotlin.Lazy<AudioFormat> parseAudioFormat(String str) {
        AudioFormat format = null;
        if (str != null && str.length() != 0) {
            // Splits on every ':' and keeps empty fields between colons.
            Pattern pattern = Pattern.compile(":");
            Matcher matcher = pattern.matcher(str);
            List parts;
            if (!matcher.find()) {
                parts = kotlin.collections.CollectionsKt.listOf(str.toString());
            } else {
                ArrayList found = new ArrayList(10);
                int start = 0;
                do {
                    found.add(str.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                found.add(str.subSequence(start, str.length()).toString());
                parts = found;
            }
            // Trailing empty fields are dropped.
            Collection trimmed;
            trim:
            {
                // Scans from the end for the last non-empty field; "44100:24:2:" becomes three
                // fields, and ":" becomes none, which then falls through to plain text.
                if (!parts.isEmpty()) {
                    ListIterator listIterator = parts.listIterator(parts.size());
                    while (listIterator.hasPrevious()) {
                        if (((String) listIterator.previous()).length() != 0) {
                            trimmed = kotlin.collections.CollectionsKt.take(parts, listIterator.nextIndex() + 1);
                            break trim;
                        }
                    }
                }
                trimmed = kotlin.collections.CollectionsKt.emptyList();
            }
            String[] fields = (String[]) trimmed.toArray(new String[0]);
            // Two fields are read as a DSD name and a number only when the upper-cased name starts
            // with "DSD": "dsd64:2" gives DsdFormat("DSD64", 2).
            if (fields.length == 2) {
                String name = fields[0];
                String rate = fields[1];
                Locale locale = Locale.getDefault();
                String upperCase = name.toUpperCase(locale);
                if (upperCase.startsWith("DSD")) {
                    parse:
                    {
                        int parsedRate;
                        try {
                            parsedRate = Integer.parseInt(rate);
                        } catch (Exception e) {
                            break parse;
                        }
                        format = new DsdFormat(upperCase, parsedRate);
                    }
                }
            } else if (fields.length == 3) {
                String sampleRate = fields[0];
                String bits = fields[1];
                String channels = fields[2];
                try {
                    // A bits field of "f" counts as 32, so "48000:f:2" gives PcmFormat(48000, 32,
                    // 2).
                    format = new PcmFormat(Integer.parseInt(sampleRate), "f".equals(bits) ? 32 : Integer.parseInt(bits), Integer.parseInt(channels));
                } catch (Exception e) {
                    // Malformed numbers fall back to the plain text format below.
                }
            }
            // Any other field count, a non-DSD name or a bad number keeps the raw string as plain
            // text.
            if (format == null) {
                Log.e("o", "Failed to parse status audio string: ".concat(str));
                format = new PlainTextFormat(str);
            }
            return kotlin.LazyKt.lazyOf(format);
        }
        Log.e("o", "audio string is empty");
        return null;
    }

    /** The tag's name in MPD's protocol: MpdTag.track is MPD's "title"; the others are named alike. */
    public static String tagName(MpdTag mpdTag) {
        return mpdTag == MpdTag.track ? "title" : mpdTag.name();
    }

    public static TagType findTagByName(MpdTag mpdTag) {
        if (mpdTag != null) {
            String name = tagName(mpdTag);
            // Linear scan comparing protocol names; it returns null when no TagType matches.
            for (TagType tagType : TagType.values()) {
                if (Intrinsics.areEqual(name, tagType.tagName)) {
                    return tagType;
                }
            }
        }
        return null;
    }

    /**
     * Formats a string resource of the app with the given arguments.
     */
    public static String getString(int resId, Object... args) {
        // Depends on MpdStandaloneApp.instance having been set before this call.
        return MpdStandaloneApp.instance.getString(resId, args);
    }

    public static String escapeControlChars(int i, String str) {
        if (str == null) {
            return "";
        }
        // The text is first shortened with the limit i; then CR, LF and tab become two-character
        // escapes, and the matcher finds the remaining control characters.
        Matcher matcher = Pattern.compile("\\p{Cntrl}").matcher(TextHelper.ellipsize(i, str).replaceAll("\r", "\\\\r").replaceAll("\n", "\\\\n").replaceAll("\t", "\\\\t"));
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String match = matcher.group();
            Pattern pattern = TextUtils2.DIACRITICS_PATTERN;
            byte[] bytes = match.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder(bytes.length * 4);
            for (byte b : bytes) {
                sb.append(String.format(Locale.ENGLISH, "\\\\x%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            String replacement = sb.toString();
            matcher.appendReplacement(buffer, replacement);
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    public static void saveTags(IntPreference intPreference, ArrayList added, ArrayList removed) {
        androidx.collection.ArraySet tags = intPreference.getSavedTags();
        // Removal comes before addition, so a tag in both lists ends up saved.
        tags.removeAll(removed);
        tags.addAll(added);
        String[] names = new String[tags.size()];
        java.util.Iterator iterator = tags.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            names[i] = ((MpdTag) iterator.next()).name();
            i++;
        }
        SharedPreferences.Editor edit = intPreference.preferences.edit();
        // The set is stored as comma-joined enum names under searchTagsKey; apply writes it
        // asynchronously.
        edit.putString(intPreference.keys.searchTagsKey, TextUtils.join(",", names));
        edit.apply();
    }
}
