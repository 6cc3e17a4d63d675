/*
 * Reads and writes the app's settings in the default SharedPreferences. Stored strings, booleans,
 * ints and string sets become ints, enums, lists and byte counts, each with a fixed fallback when
 * the value is missing or unreadable. The constructor loads resource defaults, registers the
 * object as the preference change listener, takes a first snapshot and then moves legacy keys to
 * their current form. After that, onSharedPreferenceChanged updates the snapshot, clears the
 * cached timeouts, browse mode and ignore patterns, runs side effects for a few keys, and calls
 * every subscription made through createPreference whose key matches the edit. Many getters are
 * extra names that delegate to a single reader.
 */
package app.config;

import app.favorites.CountListener;
import app.favorites.FavoriteCallbacks;
import app.favorites.FavoritesRepository;

import app.ui.MiscUtilsKt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;
import androidx.preference.PreferenceManager;


import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.radio.PurgeDatabaseTask;
import app.radio.RadioStationManager;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import app.db.server.MpdTag;

import app.ui4.FilterMode;
import app.ui4.TextHelper;

import app.albumart.AlbumArtCache;
import app.descriptor.CommonHelpers;
import app.net.stream.NetCondition;
import parsing.EnumParser;
import playback.PlaybackState;
import prefs.VolumeKeysMode;
import screen.ScreenMode;
import app.support.EnumSupport;
import app.theme.ui.AppTheme;
import theme.ThemeVariant;

/**
 * Abstract, so instances come from a subclass. The object is itself the SharedPreferences
 * listener, and SharedPreferences holds its listeners only weakly, so something must keep a strong
 * reference to it for change callbacks to keep arriving.
 */
public abstract class AppSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The fallback for getNetworkTypes. That method hands out an EnumSet.copyOf of this set, so
     * callers never receive the shared static instance.
     */
    public static final EnumSet<NetCondition> localNetworkTypes = EnumSet.of(NetCondition.Ethernet, NetCondition.Wifi);

    /**
     * Fallback tab list for getEnabledTabs (which copies it with toList) and for swipeNavPages
     * (which returns this same list), so callers of the latter share one instance.
     */
    public static final List<MpdTag> defaultTabs = CollectionsKt.listOf(new MpdTag[]{MpdTag.favorites, MpdTag.player, MpdTag.search});

    public final Context context;
    public final PreferenceKeys keys;

    /**
     * The values from here down to modifiedSinceDefault are read once from resources in the
     * constructor. The preference readers use them only as defaults when nothing is stored.
     */
    public final int defaultColumns;
    public final String bookmarkAutoSetMinimum;
    public final int mpdCommandTimeout;
    public final int mpdPingTimeout;
    public final int mpdConnectionTimeout;
    public final int albumArtCommandTimeout;
    public final int albumArtConnectionTimeout;
    /**
     * Parsed from a string resource with Float.parseFloat, so the constructor throws if that
     * resource is not a number. getEffectiveSeekStep also writes it back when the stored value
     * can't be parsed.
     */
    public final float seekStep;
    /**
     * An int resource widened to long. It is assigned here and not read anywhere in this class.
     */
    public final long modifiedSinceDefault;
    /**
     * The string resource split at commas, with no trimming. For example "a,the" gives {"a",
     * "the"}, but "a, the" keeps the leading space in " the". getIgnoredArticles returns it when
     * nothing is stored.
     */
    public final Set<String> ignoredArticles;
    public final SharedPreferences prefs;
    /** The same preferences as prefs, under the names some callers use. */
    public final SharedPreferences preferences;
    /**
     * A third name for the same default SharedPreferences instance, assigned alongside prefs and
     * preferences.
     */
    public final SharedPreferences sharedPreferences;

    /**
     * Every subscription made through createPreference and its aliases. All access synchronizes on
     * this list. onSharedPreferenceChanged copies out the matching entries under the lock and
     * calls them after releasing it, so a callback may add a subscription without hitting a
     * ConcurrentModificationException.
     */
    public final ArrayList<PrefSubscription> listeners;
    /**
     * The baseline snapshot. It is built in the constructor, patched key by key in
     * onSharedPreferenceChanged, and replaced wholesale after a clear or reload when a fresh
     * snapshot differs from it.
     */
    public final PrefSnapshot changeNotifier;
    /**
     * Volatile for the double-checked locking in getIgnorePatterns. Null means the patterns are
     * rebuilt on the next read; setIgnorePatterns(null) sets that state after the articles change.
     */
    public volatile List<Matcher> ignorePatterns;

    // Cached preference values; -1 (0 for the browse mode) means not read yet
    public int cachedCommandTimeout;
    public int cachedPingTimeout;
    public int cachedConnectionTimeout;
    public int cachedAlbumArtConnectionTimeout;
    /** The queue's row style, 0 until read; the menu's toggle sets it with the preference. */
    public int queueItemMode;
    public int cachedAlbumArtCommandTimeout;
    /**
     * Zero is the not-read marker here. getBrowseMode never caches 0 because it turns a parser
     * result of 0 into 1.
     */
    public int cachedBrowseMode;

    /**
     * The five timeout caches are set to -1 first. queueItemMode and cachedBrowseMode keep Java's
     * default of 0, which is their own not-read marker.
     */
    public AppSettings(Context context) {
        this.cachedCommandTimeout = -1;
        this.cachedPingTimeout = -1;
        this.cachedConnectionTimeout = -1;
        this.cachedAlbumArtConnectionTimeout = -1;
        this.cachedAlbumArtCommandTimeout = -1;
        this.context = context;
        // Every key name used below and by the getters comes from this object, which is built from
        // the same context.
        PreferenceKeys app = new PreferenceKeys(context);
        this.keys = app;
        this.defaultColumns = 2;
        String string = context.getString(R.string.prefs_default_bookmark_auto_set_min);
        this.bookmarkAutoSetMinimum = string;
        this.mpdCommandTimeout = context.getResources().getInteger(R.integer.prefs_default_mpd_command_timeout);
        this.mpdPingTimeout = context.getResources().getInteger(R.integer.prefs_default_mpd_ping_timeout);
        this.mpdConnectionTimeout = context.getResources().getInteger(R.integer.prefs_default_mpd_connection_timeout);
        this.albumArtCommandTimeout = context.getResources().getInteger(R.integer.prefs_default_albumart_command_timeout);
        this.albumArtConnectionTimeout = context.getResources().getInteger(R.integer.prefs_default_albumart_connection_timeout);
        String string2 = context.getString(R.string.prefs_default_player_seek_by_step);
        this.seekStep = Float.parseFloat(string2);
        this.modifiedSinceDefault = context.getResources().getInteger(R.integer.modified_since_default);
        String string3 = context.getString(R.string.prefs_default_sort_ignored_articles);
        this.ignoredArticles = CollectionsKt.toSet(StringsKt.split(string3, new char[]{','}, false, 0));
        // prefs, preferences and sharedPreferences all hold this one instance, so a write through
        // any of them is seen by every getter.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefs = defaultSharedPreferences;
        this.preferences = defaultSharedPreferences;
        this.sharedPreferences = defaultSharedPreferences;
        this.listeners = new ArrayList<>();
        // Registered before the legacy migration below. The migration's writes therefore reach
        // onSharedPreferenceChanged like any other edit once Android delivers them, and the
        // subscribers and snapshot see the migrated values.
        defaultSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Created only after prefs and the listener list are set, because the snapshot is built
        // from this object.
        this.changeNotifier = new PrefSnapshot(this);

        // Migrate legacy preferences
        String str = app.legacyVolumeKey;
        // A legacy volume flag that is true becomes volumeTypeKey = "MpdVolume". The old key is
        // removed whether it was true or false, so this branch runs at most once per install.
        if (defaultSharedPreferences.contains(str)) {
            if (defaultSharedPreferences.getBoolean(str, false)) {
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putString(app.volumeTypeKey, "MpdVolume");
                edit.apply();
            }
            SharedPreferences.Editor edit2 = defaultSharedPreferences.edit();
            edit2.remove(str);
            edit2.apply();
        }
        // This editor only gathers removals of the three legacy grid keys and applies them
        // together at the end. The new per-tag values are written by setBoolean, setTagGridSize
        // and setTagGridTitle through their own editors.
        SharedPreferences.Editor edit3 = defaultSharedPreferences.edit();
        String str2 = app.legacyGridKey;
        if (defaultSharedPreferences.contains(str2)) {
            boolean z2 = defaultSharedPreferences.getBoolean(str2, false);
            MpdTag gridTag = MpdTag.album;
            // The old global grid flag becomes the album tag's grid flag, which is the key
            // isTagGridEnabled(MpdTag.album) reads.
            setBoolean(getTagKey(gridTag, R.string.prefs_key_tag_grid), z2);
            edit3.remove(str2);
        }
        String str3 = app.legacyGridSizeKey;
        if (defaultSharedPreferences.contains(str3)) {
            // Starts at 2 ("Medium" in setTagGridSize). It stays 2 when the stored value is null,
            // when the parser returns 0, or when reading or parsing throws. The exception is
            // swallowed so a bad legacy value can't stop the constructor.
            int i2 = 2;
            try {
                String string11 = defaultSharedPreferences.getString(str3, null);
                if (string11 != null) {
                    int iParseSize = ConfigUtils.parseSize(string11);
                    if (iParseSize != 0) {
                        i2 = iParseSize;
                    }
                }
            } catch (Exception e) {
            }
            setTagGridSize(MpdTag.album, i2);
            edit3.remove(str3);
        }
        String str4 = app.legacyGridTitleKey;
        if (defaultSharedPreferences.contains(str4)) {
            // Starts at 3 ("Below" in setTagGridTitle). It is kept when the legacy title value is
            // missing, unparseable, or parses to 0.
            int i3 = 3;
            try {
                String string12 = defaultSharedPreferences.getString(str4, null);
                if (string12 != null) {
                    int iParseTitleMode = ConfigUtils.parseTitleMode(string12);
                    if (iParseTitleMode != 0) {
                        i3 = iParseTitleMode;
                    }
                }
            } catch (Exception e2) {
            }
            setTagGridTitle(MpdTag.album, i3);
            edit3.remove(str4);
        }
        edit3.apply();

        SharedPreferences prefs = this.prefs;
        PreferenceKeys preferenceKeys = this.keys;
        String legacyAutoPlayKey = preferenceKeys.legacyAutoPlayKey;
        // Only a true value is rewritten, as playbackModeKey = "Always", and then removed. A
        // stored false is left in place. Any exception, such as a non-boolean stored under the
        // key, is swallowed.
        if (prefs.contains(legacyAutoPlayKey)) {
            try {
                if (prefs.getBoolean(legacyAutoPlayKey, false)) {
                    PlaybackState var = PlaybackState.Always;
                    setString(preferenceKeys.playbackModeKey, var.name());
                    prefs.edit().remove(legacyAutoPlayKey).apply();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static, and it uses the application singleton rather than any instance's context. setPackage
     * limits delivery to this app's own receivers. The four placeholders are cleared, and
     * TextHelper's cache is dropped, so they are rebuilt in the new theme's colors on next use.
     */
    public static void sendThemeChangedBroadcast() {
        MpdStandaloneApp context = MpdStandaloneApp.getInstance();
        context.sendBroadcast(new Intent("software.pelvivia.android.mpd.action.THEME_CHANGED")
                .setPackage(context.getApplicationContext().getPackageName()));
        AlbumArtCache albumArtCache = AlbumArtCache.instance;
        albumArtCache.albumPlaceholder = null;
        albumArtCache.trackPlaceholder = null;
        albumArtCache.notificationTrackPlaceholder = null;
        albumArtCache.notificationRadioPlaceholder = null;
        TextHelper.instance.clearCache();
    }

    /**
     * Returns the stored step, or seekStep when nothing is stored, and then bounds it by max. With
     * max 300: a stored "0" gives 30, a stored "500" gives 75, and a stored "5" gives 5. A value
     * that fails to parse is overwritten with the seekStep default. That default is still in f2
     * because the assignment never ran, so the bad string is not read again.
     */
    public final float getEffectiveSeekStep(float max) {
        PreferenceKeys preferenceKeys = this.keys;
        SharedPreferences sharedPreferences = this.prefs;
        float f2 = this.seekStep;
        try {
            String string = sharedPreferences.getString(preferenceKeys.seekStepKey, null);
            if (string != null) {
                f2 = Float.parseFloat(string);
            }
        } catch (Exception unused) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(preferenceKeys.seekStepKey, String.valueOf(f2));
            editor.apply();
        }
        // Zero maps to a tenth of max, and any step at or above max maps to a quarter of max. A
        // negative stored step passes through unchanged.
        return f2 == 0.0f ? max / 10.0f : f2 >= max ? max / 4.0f : f2;
    }

    /**
     * The parser's 0 is treated as unknown, the same as a missing value or an exception, so the
     * result falls back to 1.
     */
    public final int getPlaylistsSortOrder() {
        try {
            String string = this.prefs.getString(this.keys.playlistsSortOrderKey, null);
            if (string != null) {
                int iParseFilesSortOrder = ConfigUtils.parseFilesSortOrder(string);
                if (iParseFilesSortOrder != 0) {
                    return iParseFilesSortOrder;
                }
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /**
     * Served from cachedBrowseMode once it has been read. onSharedPreferenceChanged resets the
     * cache to 0 when browseModeKey changes, and so does reload, so the next call parses again.
     * Unset, unparseable or 0 all give 1.
     */
    public final int getBrowseMode() {
        int i2 = this.cachedBrowseMode;
        if (i2 != 0) {
            return i2;
        }
        int i3 = 1;
        try {
            String string = this.prefs.getString(this.keys.browseModeKey, null);
            if (string != null) {
                int i4 = ConfigUtils.parseQueueListItemMode(string);
                i3 = i4 != 0 ? i4 : 1;
            }
        } catch (Exception unused) {
        }
        this.cachedBrowseMode = i3;
        return i3;
    }

    /**
     * The parser's 0, a missing value and an exception all fall back to scope 1.
     */
    public final int getSearchScope() {
        try {
            String string = this.prefs.getString(this.keys.searchScopeKey, null);
            if (string != null) {
                int iParseRadioSortOrder = ConfigUtils.parseRadioSortOrder(string);
                if (iParseRadioSortOrder != 0) {
                    return iParseRadioSortOrder;
                }
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /**
     * Null means never saved and gives MpdTag.defaultTypes(). An empty string gives an empty set,
     * because TextUtils.split returns no parts for empty text. Unknown names are logged and
     * skipped, and ArraySet drops duplicates. For example "artist,bogus,artist" gives {artist}.
     */
    public final ArraySet getSearchTags() {
        String string = this.prefs.getString(this.keys.searchTagsKey, null);
        if (string == null) {
            return new ArraySet(MpdTag.defaultTypes());
        }
        String[] strArrSplit = TextUtils.split(string, ",");
        ArraySet set = new ArraySet(strArrSplit.length);
        for (String str : strArrSplit) {
            try {
                set.add(MpdTag.valueOf(str));
            } catch (Exception e) {
                Log.e("Config", "Invalid search tag: " + str);
            }
        }
        return set;
    }

    /**
     * FilterMode.valueOf throws on an unknown name instead of returning null, so an unknown name
     * reaches the catch and gives Exact, the same as an unset value.
     */
    public final FilterMode getSearchMatchMode() {
        try {
            String string = this.prefs.getString(this.keys.searchMatchModeKey, null);
            if (string != null) {
                FilterMode mode = FilterMode.valueOf(string);
                if (mode != null) {
                    return mode;
                }
            }
            return FilterMode.Exact;
        } catch (Exception ignored) {
            return FilterMode.Exact;
        }
    }

    /**
     * The key is a format resource filled with the tag's name, so each tag has its own flag.
     * isShowFavoritesOnly reads it.
     */
    public final String getShowFavoritesOnlyKey(MpdTag mpdTag) {
        String string = this.context.getString(R.string.prefs_key_show_favorites_only, mpdTag.name());
        return string;
    }

    /**
     * Returns the stored set, or ignoredArticles when the key is absent. Per the SharedPreferences
     * contract, the set from getStringSet must not be modified by callers.
     */
    public final Set getIgnoredArticles() {
        Set defaults = this.ignoredArticles;
        Set<String> stringSet;
        try {
            // A value stored under this key with a different type makes getStringSet throw; that
            // case returns an empty set instead of the defaults.
            stringSet = this.prefs.getStringSet(this.keys.ignoredArticlesKey, defaults);
        } catch (Exception unused) {
            return SetsKt.emptySet();
        }
        if (stringSet == null) {
            return defaults;
        }
        return stringSet;
    }

    /**
     * The unsynchronized read serves the common case. The second read inside synchronized(this)
     * stops two threads from both building the list. setIgnorePatterns takes the same lock.
     */
    public final List getIgnorePatterns() {
        List list = this.ignorePatterns;
        if (list != null) {
            return list;
        }
        synchronized (this) {
            list = this.ignorePatterns;
            if (list == null) {
                // An empty article set produces an empty list. That list is still cached, so
                // nothing is rebuilt until ignoredArticlesKey changes or reload runs.
                Iterable<String> ignoredArticles = getIgnoredArticles();
                ArrayList<Matcher> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ignoredArticles, 10));
                for (String str : ignoredArticles) {
                    // An article ending in "." loses the dot and must only start the text, so "l."
                    // matches any title beginning with "l". Without a dot, the article must be
                    // followed by whitespace, so "the" matches "The Wall" but not "Theme".
                    if (StringsKt.endsWith(str, '.', false)) {
                        String strSubstring = str.substring(0, str.length() - 1);
                        str = "^" + Pattern.quote(strSubstring);
                    } else {
                        str = "^" + Pattern.quote(str) + "\\p{Space}+";
                    }
                    // Flag 2 is Pattern.CASE_INSENSITIVE. Each Matcher starts on empty input, so
                    // callers reset it with the text they want to test.
                    result.add(Pattern.compile(str, 2).matcher(""));
                }
                setIgnorePatterns(result);
                list = result;
            }
        }
        return list;
    }

    /**
     * Unset or empty gives null. radio_station also gives null while radio is off, so the app
     * never opens on a hidden page. An unknown name is logged and returns null, because page has
     * not yet been assigned when valueOf throws.
     */
    public final MpdTag getStartUpPage() {
        MpdTag page = null;
        try {
            String string = this.prefs.getString(this.keys.startUpPageKey, null);
            if (string != null && string.length() > 0) {
                page = MpdTag.valueOf(string);
            }
            return (page != MpdTag.radio_station || isRadioAllowed()) ? page : null;
        } catch (Exception e) {
            Log.e("Config", "Reading saved start up page failed.", e);
            return page;
        }
    }

    /**
     * Each entry has the form "position,tag". Entries are ordered by sorting the whole strings, so
     * positions must have equal width: "02" sorts before "10", but "2" sorts after it. An entry
     * with no comma or an unknown tag makes the whole read fall back to defaultTabs.
     */
    public final List getEnabledTabs() {
        List defaults = defaultTabs;
        try {
            Set<String> stringSet = this.prefs.getStringSet(this.keys.enabledTabsKey, null);
            if (stringSet != null) {
                Iterable iterableAsIterable = CollectionsKt.sorted(stringSet);
                Collection arrayList = new ArrayList();
                Iterator it = iterableAsIterable.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    MpdTag tab = MpdTag.valueOf((String) StringsKt.split(str, new String[]{","}, false, 0).get(1));
                    if (tab != null) {
                        arrayList.add(tab);
                    }
                }
                defaults = (List) arrayList;
            }
        } catch (Exception ignored) {
        }
        // toList copies the result, so callers never hold the parsed list or defaultTabs itself.
        return CollectionsKt.toList(defaults);
    }

    /**
     * Reads the per-tag set of "position,tag" entries in sorted order and keeps the second field
     * of each. For example, "1,genre," splits to ["1", "genre", ""], loses the trailing empty
     * field, and yields genre. An entry with a single field is skipped.
     */
    public final ArrayList getExtraTabsFor(MpdTag mpdMeta) {
        ArrayList arrayList = new ArrayList();
        String name = mpdMeta.name();
        Object[] objArr = new Object[1];
        for (int i2 = 0; i2 < 1; i2++) {
            objArr[i2] = name;
        }
        String string = this.context.getString(R.string.prefs_key_extra_tabs_template, objArr);
        // One try covers the whole loop. An unknown tag name stops the scan, but tabs already
        // added are kept and later entries are ignored.
        try {
            Set<String> stringSet = this.prefs.getStringSet(string, null);
            if (stringSet != null) {
                Iterator it = CollectionsKt.sorted(stringSet).iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    Pattern patternCompile = Pattern.compile(",");
                    Matcher matcher = patternCompile.matcher(str);
                    List item;
                    if (!matcher.find()) {
                        item = CollectionsKt.listOf(str.toString());
                    } else {
                        ArrayList parts = new ArrayList(10);
                        int start = 0;
                        do {
                            parts.add(str.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        parts.add(str.subSequence(start, str.length()).toString());
                        item = parts;
                    }
                    Collection list = CollectionsKt.emptyList();
                    if (!item.isEmpty()) {
                        // The backwards scan stops at the last non-empty field and passes the
                        // count of fields up to and including it. When every field is empty, the empty list
                        // is used instead.
                        ListIterator listIterator = item.listIterator(item.size());
                        while (true) {
                            if (listIterator.hasPrevious()) {
                                if (((String) listIterator.previous()).length() != 0) {
                                    list = CollectionsKt.take(item, listIterator.nextIndex() + 1);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    String[] strArr = (String[]) list.toArray(new String[0]);
                    // Only entries with at least two fields left after trimming contribute a tab.
                    if (strArr.length > 1) {
                        String str3 = strArr[1];
                        arrayList.add(MpdTag.valueOf(str3));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // When the stored set is absent or produced no tabs, the tag's singular list type supplies
        // the defaults, copied in array order.
        if (arrayList.isEmpty()) {
            ListItemType itemMeta = mpdMeta.singularMeta();
            MpdTag[] metaArr = itemMeta.types;
            if (metaArr != null) {
                Collections.addAll(arrayList, (MpdTag[]) Arrays.copyOf(metaArr, metaArr.length));
            }
        }
        return arrayList;
    }

    /**
     * The same key that setTagGridSize writes. A missing value, an exception, or a parser result
     * of 0 gives 2.
     */
    public final int getTagGridSize(MpdTag mpdTag) {
        try {
            String string = this.prefs.getString(getTagKey(mpdTag, R.string.prefs_key_tag_grid_size), null);
            if (string != null) {
                int iParseSize = ConfigUtils.parseSize(string);
                if (iParseSize != 0) {
                    return iParseSize;
                }
            }
        } catch (Exception ignored) {
        }
        return 2;
    }

    /**
     * The key setTagGridTitle writes. When nothing usable is stored it falls back to 3, which that
     * setter stores as "Below".
     */
    public final int getTagGridTitle(MpdTag mpdTag) {
        try {
            String string = this.prefs.getString(getTagKey(mpdTag, R.string.prefs_key_tag_grid_title), null);
            if (string != null) {
                int iParseTitleMode = ConfigUtils.parseTitleMode(string);
                if (iParseTitleMode != 0) {
                    return iParseTitleMode;
                }
            }
        } catch (Exception ignored) {
        }
        return 3;
    }

    /**
     * The resource is a format string filled with the tag's name. That is how the grid flag, grid
     * size and grid title each get a separate key per tag.
     */
    public final String getTagKey(MpdTag type, int stringResId) {
        Object[] strArr = {type.name()};
        String string = this.context.getString(stringResId, strArr);
        return string;
    }

    /**
     * Parsed from the stored string. A parser result of 0, a missing value or an exception gives
     * 10. getMaxRecentItems also falls back to this value.
     */
    public final int getPageSize() {
        try {
            String string = this.prefs.getString(this.keys.pageSizeKey, null);
            if (string != null) {
                int iParseActionId = MiscUtilsKt.parseActionId(string);
                if (iParseActionId != 0) {
                    return iParseActionId;
                }
            }
        } catch (Exception ignored) {
        }
        return 10;
    }

    public final String getUseSortTagKey(MpdTag mpdTag) {
        String string = this.context.getString(R.string.prefs_key_use_sort_tag_for, mpdTag.name());
        return string;
    }

    /**
     * Never returns 0, because the parser's 0 becomes 1. getVolumeKeysMode relies on this when it
     * subtracts 1 to index VolumeKeysMode.values().
     */
    public final int getVolumeButtonsMode() {
        try {
            String string = this.prefs.getString(this.keys.volumeTypeKey, null);
            if (string != null) {
                int iParseVolumeButtonsMode = ConfigUtils.parseVolumeButtonsMode(string);
                if (iParseVolumeButtonsMode != 0) {
                    return iParseVolumeButtonsMode;
                }
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /** The play queue's timer mode: 1 (the default) ticks the current row's elapsed time while playing. */
    public final int getPlaybackTimerMode() {
        try {
            String string = this.prefs.getString(this.keys.playbackTimerMode, null);
            if (string != null) {
                // Integer.parseInt accepts any int here. There is no range check, so a stored "7"
                // is returned as 7.
                return Integer.parseInt(string);
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /** The queue's row style: 1 Full (the default), 2 Compact. */
    public final int getQueueItemMode() {
        // Zero is the not-read marker. A stored value the parser maps to 0 is cached as 0, so that
        // key is parsed again on every call. The field is not cleared by
        // onSharedPreferenceChanged; the queue's menu toggle sets it directly.
        if (this.queueItemMode == 0) {
            try {
                String string = this.prefs.getString(this.keys.queueItemModeKey, null);
                this.queueItemMode = string != null ? ConfigUtils.parseQueueListItemMode(string) : 1;
            } catch (Exception ignored) {
                this.queueItemMode = 1;
            }
        }
        return this.queueItemMode;
    }

    /** The quick links button's action: 1 (the default) follows the background mode, 2 adds, 3 replaces. */
    public final int getQuickLinksAction() {
        try {
            String string = this.prefs.getString(this.keys.quickLinksActionKey, null);
            if (string != null) {
                return Integer.parseInt(string);
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    public final boolean isAdvancedOptionEnabled() {
        return this.prefs.getBoolean(this.keys.advancedOptionKey, false);
    }

    /**
     * The catch covers a value of another type under this key, which getBoolean rejects with a
     * ClassCastException. The log line prints the PreferenceKeys object itself.
     */
    public final boolean isFilesShowAlbumArt() {
        PreferenceKeys preferenceKeys = this.keys;
        try {
            return this.prefs.getBoolean(preferenceKeys.filesShowAlbumArtKey, false);
        } catch (Exception unused) {
            Log.e("Config", "failed to read prefs key " + preferenceKeys + ".FilesShowAlbumArt");
            return false;
        }
    }

    /**
     * True for every ScreenMode except Never. Because an unset or unreadable mode falls back to
     * Never, that case gives false.
     */
    public final boolean isKeepScreenOn() {
        return getKeepScreenOnMode() != ScreenMode.Never;
    }

    public final boolean isDisplayOptionEnabled() {
        return this.prefs.getBoolean(this.keys.displayOptionKey, true);
    }

    public final boolean isLocallyCountAllTags() {
        PreferenceKeys preferenceKeys = this.keys;
        try {
            return this.prefs.getBoolean(preferenceKeys.locallyCountAllTagsKey, false);
        } catch (Exception unused) {
            Log.e("Config", "failed to read prefs key " + preferenceKeys + ".LocallyCountAllTags");
            return false;
        }
    }

    public final boolean isShowTitle() {
        return this.prefs.getBoolean(this.keys.showTitleKey, true);
    }

    public final boolean isShowAlbumArt() {
        return this.prefs.getBoolean(this.keys.showAlbumArtKey, true);
    }

    public final boolean isShowQueueHeader() {
        return this.prefs.getBoolean(this.keys.showQueueHeaderKey, true);
    }

    /**
     * Subscribes to the same templated key that getExtraTabsFor reads for this tag, so the
     * callback fires when that tag's extra tabs are edited.
     */
    public final PrefSubscription createTabSetting(MpdTag mpdMeta, ChangeCallback listener) {
        String string = this.context.getString(R.string.prefs_key_extra_tabs_template, mpdMeta.name());
        return createPreference(string, listener);
    }

    public final boolean isPlaylistsShowLastModified() {
        return this.prefs.getBoolean(this.keys.playlistsShowLastModifiedKey, false);
    }

    /** The snapshot kept current by onSharedPreferenceChanged. */
    public final PrefSnapshot getCurrentSnapshot() {
        return this.changeNotifier;
    }

    /**
     * The subscription stays in listeners until unregisterListeners clears them all. Subscribing
     * twice to one key gives two entries, and both are called on a change.
     */
    public final PrefSubscription createPreference(String preferenceKey, ChangeCallback listener) {
        PrefSubscription subscription = new PrefSubscription(this, preferenceKey, listener);
        synchronized (this.listeners) {
            this.listeners.add(subscription);
        }
        return subscription;
    }

    // Other names under which callers subscribe to a key; all of them are createPreference.
    public final PrefSubscription subscribe(String preferenceKey, ChangeCallback listener) {
        return createPreference(preferenceKey, listener);
    }

    public final PrefSubscription observe(String preferenceKey, ChangeCallback listener) {
        return createPreference(preferenceKey, listener);
    }

    public final PrefSubscription listen(String preferenceKey, ChangeCallback listener) {
        return createPreference(preferenceKey, listener);
    }

    public final PrefSubscription addListener(String preferenceKey, ChangeCallback listener) {
        return createPreference(preferenceKey, listener);
    }

    public final PrefSubscription registerListener(String preferenceKey, ChangeCallback listener) {
        return createPreference(preferenceKey, listener);
    }

    /**
     * True only when radio is allowed, playingAutoSwitchKey is set (default off) and
     * autoSwitchEnabledKey is not cleared (default on). Turning radio off also writes
     * playingAutoSwitchKey = false in onSharedPreferenceChanged.
     */
    public final boolean isPlayingAutoSwitch() {
        return isRadioAllowed() && this.prefs.getBoolean(this.keys.playingAutoSwitchKey, false)
                && this.prefs.getBoolean(this.keys.autoSwitchEnabledKey, true) && isRadioAllowed();
    }

    /**
     * Detaches from SharedPreferences first, so no change callback can run against the emptied
     * list. After this, the snapshot and the cached values stop following edits.
     */
    public final void unregisterListeners() {
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        synchronized (this.listeners) {
            Thread.currentThread().getName();
            this.listeners.clear();
        }
    }

    /**
     * Defaults to on. onSharedPreferenceChanged reacts when this key turns off by clearing
     * dependent flags and purging radio data.
     */
    public final boolean isRadioAllowed() {
        return this.prefs.getBoolean(this.keys.radioAllowedKey, true);
    }

    /**
     * Whether list filters and their highlights ignore diacritics (both sides normalized with
     * TextUtils2.normalizeForSearch); off unless set.
     */
    public final boolean isDiacriticInsensitiveSearch() {
        return this.prefs.getBoolean("diacritic_insensitive_search", false);
    }

    /**
     * An unknown constant name throws from valueOf and ends in the catch. Unset, unknown and
     * unreadable values all give None.
     */
    public final AddToQueuePosition getAddToQueuePosition() {
        AddToQueuePosition var = AddToQueuePosition.None;
        try {
            String string = this.prefs.getString(this.keys.addToQueueKey, null);
            if (string != null) {
                AddToQueuePosition valueOf = AddToQueuePosition.valueOf(string);
                return valueOf == null ? var : valueOf;
            }
            return var;
        } catch (Exception e) {
            return var;
        }
    }

    /** Whether items added to the queue start playing; saved beside the insert position. */
    public final boolean isInsertAndPlay() {
        return this.prefs.getBoolean(this.keys.insertAndPlayKey, false);
    }

    // Other names under which callers read the same flag.
    public final boolean isPlayImmediate() {
        return isInsertAndPlay();
    }

    public final boolean getQueueFlag() {
        return isInsertAndPlay();
    }

    public final boolean getQueueOption() {
        return isInsertAndPlay();
    }

    public final boolean getBooleanF1() {
        return isInsertAndPlay();
    }

    public final boolean getActionVariant() {
        return isInsertAndPlay();
    }

    public final boolean getPlayAfterAdd() {
        return isInsertAndPlay();
    }

    /** Written by the insert position dialog; read back by getPlayAfterAdd. */
    public final void setPlayAfterAdd(boolean play) {
        setBoolean(this.keys.insertAndPlayKey, play);
    }

    /** Stored as the constant's name, as getAddToQueuePosition reads it. */
    public final void setAddToQueuePosition(AddToQueuePosition position) {
        setString(this.keys.addToQueueKey, position.name());
    }

    /**
     * The albums grouping shares sortModeKey with getSortMode, so both return the same value,
     * ByTitle by default.
     */
    public final AlbumsGroupMode getAlbumsGroupMode() {
        return getSortMode();
    }

    /** Album art read with MPD's albumart command. */
    public final boolean isMpdAlbumArtEnabled() {
        return this.prefs.getBoolean(this.keys.albumArtEnabled, true);
    }

    /** Album art fetched over HTTP from the configured host. */
    public final boolean isHttpAlbumArtEnabled() {
        return this.prefs.getBoolean(this.keys.externalArtEnabled, false);
    }

    /** Album art embedded in the files, read with MPD's readpicture command. */
    public final boolean isEmbeddedAlbumArtEnabled() {
        return isReadPictureEnabled();
    }

    public final boolean isOutputShowInactive() {
        return this.prefs.getBoolean(this.keys.showInactiveOutputs, false);
    }

    /** Where added items go in the queue; the insert position dialog writes it. */
    public final AddToQueuePosition getInsertionPosition() {
        return getAddToQueuePosition();
    }

    public final boolean getFollowCurrentTrack() {
        return this.prefs.getBoolean(this.keys.followTrack, true);
    }

    /**
     * The same set as getIgnoredArticles, under the name some callers use.
     */
    public final Set getValues() {
        return getIgnoredArticles();
    }

    public final AppTheme getTheme() {
        return getAppTheme();
    }

    public final int getCommandTimeout() {
        return getMpdCommandTimeout();
    }

    public final ArraySet getSavedTags() {
        return getSearchTags();
    }

    public final boolean isReadPictureEnabled() {
        return this.prefs.getBoolean(this.keys.readPictureEnabled, true);
    }

    public final boolean isPartitionsEnabled() {
        return this.prefs.getBoolean(this.keys.partitionsEnabled, false);
    }

    public final boolean isTagStatsEnabled() {
        return this.prefs.getBoolean(this.keys.tagStatsEnabled, true);
    }

    /** The binarylimit sent to MPD, in bytes; MPD's own default of 8192 when unset or unreadable. */
    public final int getBinaryLimit() {
        try {
            String string = this.prefs.getString(this.keys.binaryLimit, null);
            if (string != null) {
                return Integer.parseInt(string);
            }
        } catch (Exception ignored) {
        }
        return 8192;
    }

    /** The list density the theme screen saves: 1 Low, 2 Medium (also when unset), 3 High. */
    public final int getDensity() {
        String string;
        try {
            string = this.prefs.getString(this.keys.densityKey, null);
        } catch (Exception e) {
            string = null;
        }
        // The constant is on the left of equals, so a null string from an unset key or a failed
        // read falls through to 2.
        if ("Low".equals(string)) {
            return 1;
        }
        if ("High".equals(string)) {
            return 3;
        }
        return 2;
    }

    public final boolean isShowFavoritesOnly(MpdTag mpdTag) {
        return this.prefs.getBoolean(getShowFavoritesOnlyKey(mpdTag), false);
    }

    /**
     * The stored count is clamped to 8..1024 and then multiplied by 1024. For example, "2000"
     * gives 1048576, "4" gives 8192, and an unparseable value uses 256, giving 262144.
     */
    public final int getCacheSize() {
        int iMax = 256;
        try {
            // A String.valueOf(256) default makes an unset key parse to 256, the same value the
            // catch leaves in iMax.
            String string = this.prefs.getString(this.keys.cacheSizeKey, String.valueOf(256));
            if (string != null) {
                iMax = Integer.parseInt(string);
            }
        } catch (Exception ignored) {
        }
        return Math.min(Math.max(iMax, 8), 1024) * 1024;
    }

    /**
     * Only "MiniControls" returns true. "PlainIcon", an unset key, and any other name (which
     * throws and is caught) all map to mode 1 and return false.
     */
    public final boolean isMiniControlsIcon() {
        int iconMode;
        try {
            String string = this.prefs.getString(this.keys.miniControlsIconKey, null);
            if (string != null) {
                if (string.equals("PlainIcon")) {
                    iconMode = 1;
                } else if (string.equals("MiniControls")) {
                    iconMode = 2;
                } else {
                    throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.PlayerOptionsIconMode."
                            .concat(string));
                }
            } else {
                iconMode = 1;
            }
        } catch (Exception e) {
            iconMode = 1;
        }
        return iconMode == 2;
    }

    /**
     * Read once with getInt, so the value must be stored as an int. onSharedPreferenceChanged sets
     * the cache back to -1 when the key changes. A stored -1 is treated as not read and is read
     * again on each call.
     */
    public final int getAlbumArtConnectionTimeout() {
        if (this.cachedAlbumArtConnectionTimeout == -1) {
            this.cachedAlbumArtConnectionTimeout = this.prefs.getInt(this.keys.albumArtConnectionTimeoutKey, this.albumArtConnectionTimeout);
        }
        return this.cachedAlbumArtConnectionTimeout;
    }

    public final boolean isShowServersControls() {
        PreferenceKeys preferenceKeys = this.keys;
        try {
            return this.prefs.getBoolean(preferenceKeys.showServersControlsKey, false);
        } catch (Exception unused) {
            Log.e("Config", "failed to read prefs key " + preferenceKeys + ".ShowServersControls");
            return false;
        }
    }

    /**
     * The stored count is multiplied by 1048576 (2^20). For example, "64" gives 67108864. The "0"
     * default, an unset key and an unparseable value all give 0.
     */
    public final int getMaxCacheBytes() {
        int i2 = 0;
        try {
            String string = this.prefs.getString(this.keys.maxCacheBytesKey, "0");
            if (string != null) {
                i2 = Integer.parseInt(string);
            }
        } catch (Exception ignored) {
        }
        return i2 * 1048576;
    }

    /** The album art size limit in bytes: the stored count of KiB times 1024; 0 (no limit) when unset or unreadable. */
    public final int getMaxArtSize() {
        try {
            String string = this.prefs.getString(this.keys.albumArtSizeLimit, null);
            if (string != null) {
                return Integer.parseInt(string) * 1024;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /** When the browse screen keeps the screen on, by ScreenMode name; Never when unset or unreadable. */
    public final ScreenMode getKeepScreenOnMode() {
        try {
            String string = this.prefs.getString(this.keys.keepScreenOnKey, null);
            if (string != null) {
                return ScreenMode.valueOf(string);
            }
        } catch (Exception ignored) {
        }
        return ScreenMode.Never;
    }

    /** The volume buttons mode (1 Ignored, 2 MpdVolume, 3 SkipTrack) as a VolumeKeysMode. */
    public final VolumeKeysMode getVolumeKeysMode() {
        // Subtracting 1 maps mode 1 to the first constant. getVolumeButtonsMode never returns 0,
        // so the index is never negative.
        return VolumeKeysMode.values()[getVolumeButtonsMode() - 1];
    }

    /** The swipe navigation pages in their saved order ("NN,tag" entries, as getEnabledTabs reads them); defaultTabs when unset or unreadable. */
    public final List<MpdTag> swipeNavPages() {
        try {
            Set<String> stringSet = this.prefs.getStringSet(this.keys.swipeNavOrderKey, null);
            if (stringSet != null) {
                List<MpdTag> pages = new ArrayList<>();
                // Entries are sorted as whole strings, as in getEnabledTabs. Here any bad entry
                // makes the method return defaultTabs itself rather than a copy.
                for (Object entry : CollectionsKt.sorted(stringSet)) {
                    pages.add(MpdTag.valueOf((String) StringsKt.split((String) entry, new String[]{","}, false, 0).get(1)));
                }
                return pages;
            }
        } catch (Exception ignored) {
        }
        return defaultTabs;
    }

    /** The types the browser pages through, read again when the swipe navigation pages change. */
    public final List<MpdTag> getBrowseTypes() {
        return swipeNavPages();
    }

    // The HTTP album art settings (see config.HttpConfig) and other values under the names some
    // callers use: host, path, port, file names, and the extensions tried for each name.
    public final String getHttpAlbumArtHost() {
        return getHostName();
    }

    public final String getHttpAlbumArtPath() {
        return getAuthName();
    }

    public final int getHttpAlbumArtPort() {
        return getPort();
    }

    public final List getHttpAlbumArtFileNames() {
        return getHttpNames();
    }

    public final List getHttpAlbumArtLocations() {
        return getExtensions();
    }

    public final boolean isServersControlsShown() {
        return isShowServersControls();
    }

    public final DateFormat dateFormat() {
        return getDateFormat();
    }

    public final int getGridSize(MpdTag mpdTag) {
        return getTagGridSize(mpdTag);
    }

    public final boolean showPlaylistDates() {
        return isPlaylistsShowLastModified();
    }

    /**
     * The per-tag grid flag. The constructor moves the old global grid setting into the album
     * tag's copy of this key.
     */
    public final boolean isTagGridEnabled(MpdTag mpdTag) {
        return this.prefs.getBoolean(getTagKey(mpdTag, R.string.prefs_key_tag_grid), false);
    }

    /**
     * The value 6 also serves as a marker. An unset key, a parser result of 0, a failure, or a
     * stored value that parses to 6 all defer to getPageSize. For example, "20" returns 20, while
     * "6" returns the page size, which is 10 by default.
     */
    public final int getMaxRecentItems() {
        int iParseActionId;
        int iComputePageSnap = 6;
        try {
            String string = this.prefs.getString(this.keys.maxRecentItemsKey, null);
            if (string == null || (iParseActionId = MiscUtilsKt.parseActionId(string)) == 0) {
                iParseActionId = iComputePageSnap;
            }
            iComputePageSnap = iParseActionId;
        } catch (Exception ignored) {
        }
        return iComputePageSnap == 6 ? getPageSize() : iComputePageSnap;
    }

    public final boolean isShowEmptyTags() {
        return this.prefs.getBoolean(this.keys.showEmptyTagsKey, true);
    }

    /**
     * An unknown name throws from valueOf and is caught. Unset, unknown and unreadable values all
     * give ByTitle.
     */
    public final AlbumsGroupMode getSortMode() {
        AlbumsGroupMode var = AlbumsGroupMode.ByTitle;
        try {
            String string = this.prefs.getString(this.keys.sortModeKey, null);
            if (string != null) {
                AlbumsGroupMode valueOf = AlbumsGroupMode.valueOf(string);
                return valueOf == null ? var : valueOf;
            }
            return var;
        } catch (Exception e) {
            return var;
        }
    }

    public final boolean isSortTagEnabled(MpdTag mpdTag) {
        return this.prefs.getBoolean(getUseSortTagKey(mpdTag), false);
    }

    /**
     * A parser result of 0, a missing value or an exception gives 1.
     */
    public final int getAlbumsSortOrder() {
        try {
            String string = this.prefs.getString(this.keys.albumArtScaleKey, null);
            if (string != null) {
                int mode = CommonHelpers.parseAlbumsSortOrder(string);
                if (mode != 0) {
                    return mode;
                }
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /**
     * A parser result of 0, a missing value or an exception gives 2. onSharedPreferenceChanged
     * clears TextHelper's cache when albumArtFitKey changes.
     */
    public final int getAlbumArtFit() {
        try {
            String string = this.prefs.getString(this.keys.albumArtFitKey, null);
            if (string != null) {
                int mode = CommonHelpers.parseAppDensity(string);
                if (mode != 0) {
                    return mode;
                }
            }
        } catch (Exception ignored) {
        }
        return 2;
    }

    /**
     * Stores "NAME:VARIANT" when the theme has a variant and only the theme's name otherwise.
     * getAppTheme parses it back with EnumParser. The broadcast and cache clearing run right away.
     * The write then reaches onSharedPreferenceChanged, which clears TextHelper's cache again for
     * appThemeKey.
     */
    public final void setAppTheme(AppTheme appTheme) {
        SharedPreferences.Editor edit = this.prefs.edit();
        String appThemeKey = this.keys.appThemeKey;
        ThemeVariant variant = appTheme.variant;
        String value;
        if (variant == null || (value = appTheme.name() + ":" + variant.name()) == null) {
            value = appTheme.name();
        }
        edit.putString(appThemeKey, value);
        edit.apply();
        sendThemeChangedBroadcast();
    }

    /**
     * Both a parser result of null and an exception give AppTheme.DEFAULT.
     */
    public final AppTheme getAppTheme() {
        AppTheme var = AppTheme.DEFAULT;
        try {
            String str = this.prefs.getString(this.keys.appThemeKey, null);
            if (str != null) {
                AppTheme appTheme = (AppTheme) EnumParser.parse(str, var);
                return appTheme == null ? var : appTheme;
            }
            return var;
        } catch (Exception e) {
            return var;
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after sees the new value.
     */
    public final void setBoolean(String str, boolean z) {
        this.prefs.edit().putBoolean(str, z).apply();
    }

    /**
     * "Remaining" gives 1 and "Elapsed" gives 2. An unset key gives 1, and any other name throws,
     * is caught, and also gives 1.
     */
    public final int getTimeMode() {
        try {
            String string = this.prefs.getString(this.keys.timeModeKey, null);
            if (string != null) {
                if (string.equals("Remaining")) {
                    return 1;
                }
                if (string.equals("Elapsed")) {
                    return 2;
                }
                throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.CurrentTrackOptions.TimeMode."
                        .concat(string));
            }
            return 1;
        } catch (Exception unused) {
            return 1;
        }
    }

    /**
     * Null forces getIgnorePatterns to rebuild on its next call. Taking the same lock as the build
     * stops a rebuild in progress from being overwritten by a stale list.
     */
    public final void setIgnorePatterns(ArrayList list) {
        synchronized (this) {
            this.ignorePatterns = list;
        }
    }

    /**
     * Unset uses "Medium". An unknown name or an unreadable value also uses
     * DateFormatStyle.Medium.
     */
    public final DateFormat getDateFormat() {
        DateFormatStyle style;
        try {
            String string = this.prefs.getString(this.keys.dateFormatKey, "Medium");
            if (string != null) {
                style = DateFormatStyle.valueOf(string);
            } else {
                style = DateFormatStyle.Medium;
            }
        } catch (Exception unused) {
            style = DateFormatStyle.Medium;
        }
        // The format is built once per enum constant and cached on it, so every caller and every
        // instance shares the same DateFormat object. The first constant maps to DateFormat.SHORT
        // (3), the third to LONG (1), and any other to MEDIUM (2), for both the date and the time.
        if (style.format == null) {
            int iOrdinal = style.ordinal();
            int i2;
            if (iOrdinal != 0) {
                i2 = 2;
                if (iOrdinal == 2) {
                    i2 = 1;
                }
            } else {
                i2 = 3;
            }
            style.format = DateFormat.getDateTimeInstance(i2, i2);
        }
        DateFormat format = style.format;
        return format;
    }

    /**
     * Null or an empty string removes the key instead of storing "", so a read afterwards sees the
     * key as unset.
     */
    public final void setTextPreference(String text) {
        SharedPreferences.Editor edit = this.prefs.edit();
        if (TextUtils.isEmpty(text)) {
            edit.remove(this.keys.textPreferenceKey);
        } else {
            edit.putString(this.keys.textPreferenceKey, text);
        }
        edit.apply();
    }

    /**
     * "Add" gives 1 and "Replace" gives 2. An unset key gives 2, and any other name throws, is
     * caught, and also gives 2.
     */
    public final int getFavoriteShortcutAction() {
        try {
            String string = this.prefs.getString(this.keys.favoriteShortcutActionKey, null);
            if (string != null) {
                if (string.equals("Add")) {
                    return 1;
                }
                if (string.equals("Replace")) {
                    return 2;
                }
                throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.config.FavoriteShortcutAction."
                        .concat(string));
            }
            return 2;
        } catch (Exception unused) {
            return 2;
        }
    }

    public final void setString(String str, String str2) {
        this.prefs.edit().putString(str, str2).apply();
    }

    public final void putString(String key, String value) {
        setString(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    /**
     * Android passes a null key when the preferences are cleared; otherwise str is the changed
     * key. Three steps follow in order: update the snapshot and notify it, invalidate caches and
     * run side effects, then call the matching subscriptions.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        PrefSnapshot prefSnapshot = this.changeNotifier;
        boolean zNotifyChanged;
        if (str == null) {
            // Preferences were cleared: compare a fresh snapshot with the current one
            PrefSnapshot prefSnapshot2 = new PrefSnapshot(this);
            // After a clear, the snapshot is replaced and notified only if the fresh values
            // actually differ from the current ones.
            boolean equal = prefSnapshot2.equals(prefSnapshot);
            zNotifyChanged = !equal;
            if (!equal) {
                prefSnapshot.assignFrom(prefSnapshot2);
            }
        } else {
            PreferenceKeys preferenceKeys = this.keys;
            // A key matching one of the snapshot's fields updates only that field. A key that
            // matches none sets zNotifyChanged back to false, so the snapshot does not notify.
            zNotifyChanged = true;
            if (str.equals(preferenceKeys.showTitleKey)) {
                prefSnapshot.showTitle = isShowTitle();
            } else if (str.equals(preferenceKeys.showAlbumArtKey)) {
                prefSnapshot.showAlbumArt = isShowAlbumArt();
            } else if (str.equals(preferenceKeys.keepScreenOnKey)) {
                prefSnapshot.keepScreenOn = isKeepScreenOn();
            } else if (str.equals(preferenceKeys.showEmptyTagsKey)) {
                prefSnapshot.showEmptyTags = isShowEmptyTags();
            } else if (str.equals(preferenceKeys.maxCacheBytesKey)) {
                prefSnapshot.maxCacheBytes = getMaxCacheBytes();
            } else {
                // The HTTP album art settings are kept in the snapshot's filter state. The host
                // goes to filterText, the path to sortKey, the port to sortMode, and the file
                // names and extensions replace tagList and folderList.
                FilterState filterState = prefSnapshot.filterState;
                if (str.equals(preferenceKeys.hostNameKey)) {
                    filterState.filterText = getHostName();
                } else if (str.equals(preferenceKeys.authNameKey)) {
                    filterState.sortKey = getAuthName();
                } else if (str.equals(preferenceKeys.portKey)) {
                    filterState.sortMode = getPort();
                } else if (str.equals(preferenceKeys.httpNamesKey)) {
                    List httpNames = getHttpNames();
                    ArrayList arrayList = filterState.tagList;
                    arrayList.clear();
                    arrayList.addAll(httpNames);
                } else if (str.equals(preferenceKeys.extensionsKey)) {
                    List extensions = getExtensions();
                    ArrayList arrayList2 = filterState.folderList;
                    arrayList2.clear();
                    arrayList2.addAll(extensions);
                } else {
                    zNotifyChanged = false;
                }
            }
        }
        if (zNotifyChanged) {
            prefSnapshot.notifyChanged(prefSnapshot.changes);
        }
        // A separate else-if chain from the snapshot update, so a key can both patch the snapshot
        // and trigger one of these actions. Each key matches at most one branch here.
        if (TextUtils.equals(str, this.keys.appThemeKey) || TextUtils.equals(str, this.keys.albumArtFitKey)) {
            TextHelper.instance.clearCache();
        } else if (TextUtils.equals(str, this.keys.mpdCommandTimeoutKey)) {
            // Resetting to -1 makes the matching getter read the new value on its next call
            // instead of returning the cached one.
            this.cachedCommandTimeout = -1;
        } else if (TextUtils.equals(str, this.keys.mpdPingTimeoutKey)) {
            this.cachedPingTimeout = -1;
        } else if (TextUtils.equals(str, this.keys.mpdConnectionTimeoutKey)) {
            this.cachedConnectionTimeout = -1;
        } else if (TextUtils.equals(str, this.keys.albumArtConnectionTimeoutKey)) {
            this.cachedAlbumArtConnectionTimeout = -1;
        } else if (TextUtils.equals(str, this.keys.browseModeKey)) {
            this.cachedBrowseMode = 0;
        } else if (TextUtils.equals(str, this.keys.radioAllowedKey)) {
            // Runs only when radio is turned off. The two setBoolean writes come back through this
            // listener as separate changes. The purge task and the database job then remove radio
            // data through the app's radio manager and favorites store.
            if (!isRadioAllowed()) {
                setBoolean(this.keys.playingAutoSwitchKey, false);
                setBoolean(this.keys.radioFeatureKey, false);
                MpdStandaloneApp appVar = MpdStandaloneApp.getInstance();
                RadioStationManager radioStationManager = appVar.getNotifier();
                radioStationManager.startTask(new PurgeDatabaseTask(radioStationManager));
                FavoritesRepository store = appVar.getSettingsStore();
                ((AppDatabase) store.database).runWithScope(new FavoriteCallbacks(2), new CountListener(store), new FavoriteCallbacks(3), AppDatabase.scope);
            }
        } else if (TextUtils.equals(str, this.keys.browseEnabledKey)) {
            MpdStandaloneApp appVar2 = MpdStandaloneApp.getInstance();
            SharedPreferences sharedPreferences2 = this.prefs;
            // Pushes the new flag into the app object. This branch reads the stored value with a
            // default of on.
            appVar2.setBrowseEnabled(sharedPreferences2.getBoolean(this.keys.browseEnabledKey, true));
        } else if (TextUtils.equals(str, this.keys.automationEnabledKey)) {
            MpdStandaloneApp appVar3 = MpdStandaloneApp.getInstance();
            SharedPreferences sharedPreferences3 = this.prefs;
            // As with the browse flag, but this branch reads the stored value with a default of
            // off.
            appVar3.setAutomationEnabled(sharedPreferences3.getBoolean(this.keys.automationEnabledKey, false));
        } else if (Objects.equals(str, this.keys.ignoredArticlesKey)) {
            // Drops the compiled patterns so the next getIgnorePatterns call compiles the new
            // article set.
            setIgnorePatterns(null);
        }
        List parcelsListCopy;
        synchronized (this.listeners) {
            ArrayList arrayList3 = new ArrayList(this.listeners);
            Collection arrayList4 = new ArrayList();
            for (Object obj : arrayList3) {
                // On a clear, str is null, so only a subscription created with a null key matches
                // here.
                if (Objects.equals(((PrefSubscription) obj).key, str)) {
                    arrayList4.add(obj);
                }
            }
            parcelsListCopy = (List) arrayList4;
        }
        Iterator it = parcelsListCopy.iterator();
        while (it.hasNext()) {
            PrefSubscription subscription = (PrefSubscription) it.next();
            // Callbacks run on the thread that delivered the change, after the lock is released. A
            // callback that subscribes again does not block and is not called for this same
            // change.
            subscription.listener.onChanged(subscription);
        }
    }

    /**
     * Drops the cached values and the ignore patterns so the next reads take what is stored now,
     * and refreshes the snapshot as a clear does.
     */
    public final void reload() {
        this.cachedCommandTimeout = -1;
        this.cachedPingTimeout = -1;
        this.cachedConnectionTimeout = -1;
        this.cachedAlbumArtConnectionTimeout = -1;
        this.cachedAlbumArtCommandTimeout = -1;
        this.cachedBrowseMode = 0;
        setIgnorePatterns(null);
        PrefSnapshot fresh = new PrefSnapshot(this);
        // As in the clear case of onSharedPreferenceChanged, subscribers are notified only when
        // something actually differs. Unlike that path, no key-based side effects run and no
        // subscriptions are called.
        if (!fresh.equals(this.changeNotifier)) {
            this.changeNotifier.assignFrom(fresh);
            this.changeNotifier.notifyChanged(this.changeNotifier.changes);
        }
    }

    /**
     * A parser result of 0, a missing value or an exception gives 1.
     */
    public final int getFilesSortOrder() {
        try {
            String string = this.prefs.getString(this.keys.filesSortOrderKey, null);
            if (string != null) {
                int iParseFilesSortOrder = ConfigUtils.parseFilesSortOrder(string);
                if (iParseFilesSortOrder != 0) {
                    return iParseFilesSortOrder;
                }
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /**
     * The size is stored as a name: 1 "Small", 2 "Medium", 3 "Large". Any other value reaches
     * throw null, which throws a NullPointerException, and nothing is written.
     */
    public final void setTagGridSize(MpdTag mpdTag, int i2) {
        ConfigUtils.throwNpeWithMessage(i2, "size");
        SharedPreferences.Editor edit = this.prefs.edit();
        String tagKey = getTagKey(mpdTag, R.string.prefs_key_tag_grid_size);
        String str = "Small";
        if (i2 != 1) {
            if (i2 == 2) {
                str = "Medium";
            } else if (i2 == 3) {
                str = "Large";
            } else {
                throw null;
            }
        }
        edit.putString(tagKey, str);
        edit.apply();
    }

    public final boolean isBasicOptionEnabled() {
        return this.prefs.getBoolean(this.keys.basicOptionKey, true);
    }

    /**
     * The title mode is stored as a name: 1 "None", 2 "Over", 3 "Below". Any other value throws a
     * NullPointerException before the editor writes anything.
     */
    public final void setTagGridTitle(MpdTag mpdTag, int i2) {
        ConfigUtils.throwNpeWithMessage(i2, "title");
        SharedPreferences.Editor edit = this.prefs.edit();
        String tagKey = getTagKey(mpdTag, R.string.prefs_key_tag_grid_title);
        String str = "None";
        if (i2 != 1) {
            if (i2 == 2) {
                str = "Over";
            } else if (i2 == 3) {
                str = "Below";
            } else {
                throw null;
            }
        }
        edit.putString(tagKey, str);
        edit.apply();
    }

    /**
     * An unset, empty or unreadable value uses the resource default list. The text is split at
     * each single space, and trailing empty parts are dropped. "jpg png " gives [jpg, png], while
     * "jpg  png" keeps an empty middle entry: [jpg, "", png]. Text of only spaces gives an empty
     * list.
     */
    public final List getExtensions() {
        String string;
        try {
            string = this.prefs.getString(this.keys.extensionsKey, "");
        } catch (Exception unused) {
            string = null;
        }
        if (string == null || string.length() == 0) {
            string = this.context.getString(R.string.http_default_extensions);
        }
        Pattern patternCompile = Pattern.compile(" ");
        Matcher matcher = patternCompile.matcher(string);
        List items;
        if (!matcher.find()) {
            items = CollectionsKt.listOf(string.toString());
        } else {
            ArrayList parts = new ArrayList(10);
            int start = 0;
            do {
                parts.add(string.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            parts.add(string.subSequence(start, string.length()).toString());
            items = parts;
        }
        Collection list = CollectionsKt.emptyList();
        if (!items.isEmpty()) {
            ListIterator listIterator = items.listIterator(items.size());
            while (true) {
                if (listIterator.hasPrevious()) {
                    if (((String) listIterator.previous()).length() != 0) {
                        list = CollectionsKt.take(items, listIterator.nextIndex() + 1);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        String[] strArr = (String[]) list.toArray(new String[0]);
        // The array is copied and wrapped with listOf, so the caller gets a fresh list.
        return CollectionsKt.listOf((String[]) Arrays.copyOf(strArr, strArr.length));
    }

    /**
     * Never returns null; an unset key or a stored null gives "".
     */
    public final String getHostName() {
        String string = this.prefs.getString(this.keys.hostNameKey, "");
        return string == null ? "" : string;
    }

    /**
     * Parsed exactly as in getExtensions, with single-space separators and trailing empty parts
     * removed, but it falls back to the default names resource.
     */
    public final List getHttpNames() {
        String string;
        try {
            string = this.prefs.getString(this.keys.httpNamesKey, "");
        } catch (Exception unused) {
            string = null;
        }
        if (string == null || string.length() == 0) {
            string = this.context.getString(R.string.http_default_names);
        }
        Pattern patternCompile = Pattern.compile(" ");
        Matcher matcher = patternCompile.matcher(string);
        List listBuildList;
        if (!matcher.find()) {
            listBuildList = CollectionsKt.listOf(string.toString());
        } else {
            ArrayList parts = new ArrayList(10);
            int start = 0;
            do {
                parts.add(string.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            parts.add(string.subSequence(start, string.length()).toString());
            listBuildList = parts;
        }
        Collection list = CollectionsKt.emptyList();
        if (!listBuildList.isEmpty()) {
            ListIterator listIterator = listBuildList.listIterator(listBuildList.size());
            while (true) {
                if (listIterator.hasPrevious()) {
                    if (((String) listIterator.previous()).length() != 0) {
                        list = CollectionsKt.take(listBuildList, listIterator.nextIndex() + 1);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        String[] strArr = (String[]) list.toArray(new String[0]);
        return CollectionsKt.listOf((String[]) Arrays.copyOf(strArr, strArr.length));
    }

    /**
     * Never returns null, like getHostName.
     */
    public final String getAuthName() {
        String string = this.prefs.getString(this.keys.authNameKey, "");
        return string == null ? "" : string;
    }

    /**
     * Stored as an int, with port 80 when unset. A value saved as a string under this key makes
     * getInt throw.
     */
    public final int getPort() {
        return this.prefs.getInt(this.keys.portKey, 80);
    }

    /**
     * Unset, unknown and unreadable values give Playing. The constructor's migration of the legacy
     * auto-play flag writes "Always" to this key.
     */
    public final PlaybackState getPlaybackState() {
        PlaybackState var = PlaybackState.Playing;
        try {
            String string = this.prefs.getString(this.keys.playbackModeKey, null);
            if (string != null) {
                PlaybackState valueOf = PlaybackState.valueOf(string);
                return valueOf == null ? var : valueOf;
            }
            return var;
        } catch (Exception e) {
            return var;
        }
    }

    /**
     * Only values listed in the array resource are accepted. For example, if the array holds "0",
     * "250" and "500", a stored "300" returns the resource default. The default also covers an
     * unset key and an unparseable value.
     */
    public final int getListUpdateSpeedLimit() {
        Resources resources = this.context.getResources();
        String[] stringArray = resources.getStringArray(R.array.list_update_speed_limit_values);
        int integer = resources.getInteger(R.integer.prefs_default_list_update_speed_limit);
        int i2 = integer;
        try {
            String string = this.prefs.getString(this.keys.listUpdateSpeedLimitKey, String.valueOf(integer));
            if (string != null) {
                i2 = Integer.parseInt(string);
            }
        } catch (Exception ignored) {
        }
        for (String str : stringArray) {
            if (Integer.parseInt(str) == i2) {
                return i2;
            }
        }
        return integer;
    }

    /**
     * Cached like the other timeouts, and read with getInt. onSharedPreferenceChanged and reload
     * set the cache back to -1 so the next call reads it again.
     */
    public final int getMpdCommandTimeout() {
        if (this.cachedCommandTimeout == -1) {
            this.cachedCommandTimeout = this.prefs.getInt(this.keys.mpdCommandTimeoutKey, this.mpdCommandTimeout);
        }
        return this.cachedCommandTimeout;
    }

    /**
     * Three sources are tried in order: the current string set, then the older "|"-separated
     * string, then a copy of localNetworkTypes. A source is used only if EnumSupport.toEnumSet
     * returns a non-null set without throwing.
     */
    public final EnumSet getNetworkTypes() {
        PreferenceKeys preferenceKeys = this.keys;
        Set<String> stringSet = this.prefs.getStringSet(preferenceKeys.networkTypesKey, null);
        if (stringSet != null) {
            EnumSet enumSetValueOf = null;
            try {
                enumSetValueOf = EnumSupport.toEnumSet(stringSet);
            } catch (Exception unused) {
            }
            if (enumSetValueOf != null) {
                return enumSetValueOf;
            }
        }

        EnumSet enumSetCopyOf = null;

        // Fall back to the older "|"-separated preference
        String string = this.prefs.getString(preferenceKeys.legacyNetworkTypesKey, null);
        if (string != null) {
            try {
                // TextUtils.split takes a regex, so the bar is escaped. For example,
                // "Wifi|Ethernet" splits to the two names before conversion. The legacy key is
                // read on every call and is never removed.
                String[] strArrSplit = TextUtils.split(string, "\\|");
                ArraySet set = new ArraySet(strArrSplit.length);
                Collections.addAll(set, (String[]) Arrays.copyOf(strArrSplit, strArrSplit.length));
                enumSetCopyOf = EnumSupport.toEnumSet(set);
            } catch (Exception unused2) {
            }
        }

        if (enumSetCopyOf == null) {
            // Copied so a caller that changes the returned set can't change the shared static
            // default.
            enumSetCopyOf = EnumSet.copyOf(localNetworkTypes);
        }

        return enumSetCopyOf;
    }
}
