/*
 * Builds the settings page list and passes the selected page between activity launches by name.
 * Each call to buildHeaders returns a new list of fifteen pages. Fourteen of them use
 * SettingsFragment, and the last, Update, uses UpdatePrefsFragment. Behavior is a single shared
 * static instance, and every other page is created anew on each call. A selection travels as the
 * page name under the key "mafa:selected_pref", in a Bundle or an Intent. It is turned back into a
 * page by matching that name against a fresh list.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import app.listeners.SummaryProvider;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.settings.SettingsActivity;
import software.pelvivia.android.mpd.settings.UpdatePrefsFragment;

public abstract class SettingsHeaders {
    /**
     * Behavior comes first in the list and is also the page returned when a requested name matches
     * nothing.
     */
    public static final PreferencePage behaviorHeader = new PreferencePage("Behavior", R.string.prefs_header_title_behavior, R.xml.prefs_behavior, SettingsFragment.class);
    /**
     * One summary provider is shared by every preference passed to bindSummary.
     */
    public static final SummaryProvider summaryProvider = new SummaryProvider(7);

    public static void bindSummary(Preference preference) {
        if (preference != null) {
            SummaryProvider listener = summaryProvider;
            preference.setOnPreferenceChangeListener(listener);
            PreferenceManager preferenceManager = preference.getPreferenceManager();
            // Calling the listener by hand with the stored string, or "" when none is stored,
            // fills the summary at once, before the user changes anything.
            listener.onPreferenceChange(preference, (preferenceManager != null ? preferenceManager.getSharedPreferences() : null).getString(preference.getKey(), ""));
        }
    }

    public static ArrayList buildHeaders() {
        ArrayList arrayList = new ArrayList();
        PreferencePage appearanceHeader = new PreferencePage("Appearance", R.string.prefs_header_title_appearance, R.xml.prefs_appearance, SettingsFragment.class);
        PreferencePage bookmarkHeader = new PreferencePage("Bookmark", R.string.prefs_header_title_bookmarks, R.xml.prefs_bookmarks, SettingsFragment.class);
        PreferencePage favoriteHeader = new PreferencePage("Favorite", R.string.prefs_header_title_favorites, R.xml.prefs_favorites, SettingsFragment.class);
        // The order here is the order of list positions, and HeadersFragment turns a clicked
        // position back into a page with it.
        CollectionsKt.addAll(arrayList, new PreferencePage[]{behaviorHeader, appearanceHeader, bookmarkHeader, favoriteHeader, new PreferencePage("Notifications", R.string.prefs_header_title_notifications, R.xml.prefs_notifications, SettingsFragment.class), new PreferencePage("AlbumArt", R.string.prefs_header_title_album_art, R.xml.prefs_album_art, SettingsFragment.class), new PreferencePage("Tags", R.string.prefs_header_title_tags, R.xml.prefs_tags, SettingsFragment.class), new PreferencePage("HttpStreaming", R.string.prefs_header_title_http_streaming, R.xml.prefs_http_streaming, SettingsFragment.class), new PreferencePage("RadioStations", R.string.prefs_header_title_radio_stations, R.xml.prefs_radio_stations, SettingsFragment.class), new PreferencePage("Network", R.string.prefs_header_title_network, R.xml.prefs_network, SettingsFragment.class), new PreferencePage("Widgets", R.string.prefs_header_title_widgets, R.xml.prefs_widgets, SettingsFragment.class), new PreferencePage("Partitions", R.string.prefs_header_title_partitions, R.xml.prefs_partitions, SettingsFragment.class), new PreferencePage("Performance", R.string.prefs_header_title_performance, R.xml.prefs_performance, SettingsFragment.class), new PreferencePage("Automation", R.string.prefs_header_title_automation, R.xml.prefs_automation, SettingsFragment.class)});
        arrayList.add(new PreferencePage("Update", R.string.prefs_header_title_update, R.xml.prefs_update, UpdatePrefsFragment.class));
        return arrayList;
    }

    public static PreferencePage findSelectedHeader(Bundle bundle) {
        Object candidate;
        // With no bundle, or no saved name in it, no page is chosen and the result is null.
        String selectedName = bundle != null ? bundle.getString("mafa:selected_pref") : null;
        PreferencePage preferencePage = null;
        if (selectedName != null) {
            try {
                Iterator it = buildHeaders().iterator();
                while (true) {
                    if (it.hasNext()) {
                        candidate = it.next();
                        if (Intrinsics.areEqual(((PreferencePage) candidate).getName(), selectedName)) {
                            break;
                        }
                    } else {
                        candidate = null;
                        break;
                    }
                }
                PreferencePage found = (PreferencePage) candidate;
                if (found == null) {
                    // A saved name that matches no page, for example a page that has since been
                    // removed, falls back to the Behavior page.
                    return behaviorHeader;
                }
                return found;
            } catch (Exception e) {
                // An exception while building or scanning the list gives null, the same as having
                // no saved name.
                return preferencePage;
            }
        } else {
            return preferencePage;
        }
    }

    public static Bundle putSelectedHeaderArgs(PreferencePage preferencePage, Bundle bundle) {
        Bundle args = bundle;
        // A null bundle is replaced with a new one, so callers always get a bundle back.
        if (bundle == null) {
            args = new Bundle();
        }
        // A null page leaves the bundle unchanged, so an earlier selection in it stays.
        if (preferencePage != null) {
            args.putString("mafa:selected_pref", preferencePage.getName());
        }
        return args;
    }

    public static void putSelectedHeaderExtras(PreferencePage preferencePage, Intent intent, Bundle bundle) {
        // A null page adds neither extra, so the activity is launched with no page selected.
        if (preferencePage != null) {
            intent.putExtra("mafa:selected_pref", preferencePage.getName());
            // The bundle goes with the page name under ":args" and is delivered as arguments for
            // that page.
            intent.putExtra("mafa:selected_pref:args", bundle);
        }
    }

    public static void openAlbumArtSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        Bundle bundle = new Bundle();
        // The page is found by name. If no page were named "AlbumArt", the page would stay null
        // and the intent would carry no selection.
        PreferencePage preferencePage = null;
        Iterator it = buildHeaders().iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((PreferencePage) next).getName(), "AlbumArt")) {
                    preferencePage = (PreferencePage) next;
                    break;
                }
            } else {
                break;
            }
        }
        putSelectedHeaderExtras(preferencePage, intent, bundle);
        context.startActivity(intent);
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        Bundle bundle = new Bundle();
        // This extra asks the opened page to focus the network item.
        bundle.putString("prefs.focus.item", "prefs.focus.item.network");
        PreferencePage preferencePage = null;
        Iterator it = buildHeaders().iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((PreferencePage) next).getName(), "Network")) {
                    preferencePage = (PreferencePage) next;
                    break;
                }
            } else {
                break;
            }
        }
        putSelectedHeaderExtras(preferencePage, intent, bundle);
        context.startActivity(intent);
    }
}
