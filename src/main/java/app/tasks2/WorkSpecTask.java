/*
 * Packs many small Kotlin callbacks into one Function1: JSON parsers, a query initializer,
 * preference tweaks, teardown hooks, predicates and error loggers. The id passed at construction
 * picks the behavior. invoke hands every call to the id switch in apply. Each branch casts the
 * argument, null-checks it with Intrinsics where it does so, and returns a parsed value, a
 * Boolean, an iterator, the argument itself, null or Unit.INSTANCE. Branch 18 goes to the
 * ServerItem overload, and any throwable from apply leaves invoke unchanged through rethrow.
 */
package app.tasks2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.preference.Preference;

import app.ui2.ServerItem;
import app.ui2.ServerItem2;

import home.HomeItem;

import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import org.json.JSONObject;

import radio.data.FilterField;
import radio.data.ListItem;
import radio.data.StationSortKey;
import radio.data.StationSortOrder;
import radio.data.StateItem;
import radio.data.StationCreator;
import radio.data.StationsQuery;
import radio.data.Tag;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObjectFactory;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.settings.MpdSettingsFragment;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

/**
 * One Function1 whose behavior is fixed at construction by classId. Each id casts the argument to
 * its own type, so passing the wrong kind fails with ClassCastException. Ids 8 to 28 each have a
 * branch. Any other id, negative ones included, takes the default branch and expects a Throwable.
 */
public final class WorkSpecTask implements Function1<Object, Object> {
    /**
     * Read on every call and never reassigned, so an instance keeps one behavior for its whole
     * life and holds no other state.
     */
    public final int classId;

    public WorkSpecTask(int classId) {
        this.classId = classId;
    }

    /**
     * Each branch casts before null-checking, so a null argument passes the cast and then fails
     * the Intrinsics check in branches that have one.
     */
    private final Object apply(Object obj) throws Exception {
        switch (this.classId) {
            // Ids 0 to 7 were WorkManager's own WorkSpec queries; the served WorkManager runs them.
            case 8: {
                JSONObject json = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(json, "json");
                String name = json.optString("name");
                Intrinsics.checkNotNull(name);
                // optInt yields 0 when the key is absent or not numeric, so such a tag reports
                // zero stations.
                int stationCount = json.optInt("stationcount");
                // The name is a region code; show the country in the device language
                String displayCountry = new Locale.Builder().setRegion(name).build().getDisplayCountry();
                Intrinsics.checkNotNullExpressionValue(displayCountry, "getDisplayCountry(...)");
                return new Tag(name, displayCountry, stationCount);
            }
            case 9: {
                JSONObject json = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(json, "json");
                // Ids 9 and 12 share this parser and return whatever station
                // StationCreator.parseStation builds.
                return StationCreator.parseStation(json);
            }
            case 10: {
                JSONObject json = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(json, "json");
                radio.data.ListItemCreator listItemCompanion = ListItem.CREATOR;
                // getClass here only forces a null check on the companion reference; its result is
                // discarded.
                listItemCompanion.getClass();
                String optString = json.optString("name");
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                // The count falls back to 0 when stationcount is missing.
                return new ListItem(optString, json.optInt("stationcount"));
            }
            case 11: {
                JSONObject json = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(json, "json");
                radio.data.FavoriteCreator stateItemCompanion = StateItem.CREATOR;
                stateItemCompanion.getClass();
                String optString2 = json.optString("name");
                Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                String optString3 = json.optString("country");
                Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                // The constructor takes name, country and count in that order.
                return new StateItem(optString2, optString3, json.optInt("stationcount"));
            }
            case 12: {
                JSONObject json = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(json, "json");
                return StationCreator.parseStation(json);
            }
            case 13: {
                StationsQuery query = (StationsQuery) obj;
                Intrinsics.checkNotNullParameter(query, "it");
                // A fresh query supplies locale-derived defaults that are copied into the
                // argument; the argument is mutated in place and Unit returned.
                StationsQuery stationsQuery = new StationsQuery();
                Locale locale = Locale.getDefault();
                stationsQuery.name = "default";
                FilterField filterField = FilterField.CountryCode;
                // For a device locale of en_US the country filter becomes "US".
                String country = locale.getCountry();
                Intrinsics.checkNotNullExpressionValue(country, "getCountry(...)");
                stationsQuery.setFilter(filterField, country, true);
                FilterField filterField2 = FilterField.Language;
                String displayLanguage = locale.getDisplayLanguage(Locale.ENGLISH);
                Intrinsics.checkNotNullExpressionValue(displayLanguage, "getDisplayLanguage(...)");
                // The language name is taken in English and lowercased with Locale.ROOT, so a
                // German locale gives "german" regardless of device locale rules such as Turkish
                // dotless i.
                String lowerCase = displayLanguage.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                stationsQuery.setFilter(filterField2, lowerCase, false);
                // Runs before the copy below, so whatever filters it adds reach the argument as
                // well.
                stationsQuery.addMissingFilters();
                query.setFilters(stationsQuery.filters);
                // Sort key and order come from the fresh query's defaults, replacing any the
                // argument had.
                StationSortKey sortKey = stationsQuery.sortKey;
                Intrinsics.checkNotNullParameter(sortKey, "sortKey");
                query.setSortKey(sortKey);
                StationSortOrder sortOrder = stationsQuery.sortOrder;
                Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
                query.setSortOrder(sortOrder);
                return Unit.INSTANCE;
            }
            case 14: {
                Preference preference = (Preference) obj;
                MpdSettingsFragment.Companion settingsCompanion = MpdSettingsFragment.Companion;
                Intrinsics.checkNotNullParameter(preference, "preference");
                // This branch and 15 return null rather than Unit.INSTANCE.
                preference.setVisible(false);
                return null;
            }
            case 15: {
                Preference preference = (Preference) obj;
                Intrinsics.checkNotNullParameter(preference, "preference");
                preference.setIconSpaceReserved(false);
                // Dropping both the icon and its reserved space removes the empty gap a preference
                // keeps beside its title.
                preference.setIcon((android.graphics.drawable.Drawable) null);
                return null;
            }
            case 16: {
                ServerItem2 serverItem = (ServerItem2) obj;
                Intrinsics.checkNotNullParameter(serverItem, "item");
                serverItem.disconnect();
                return Unit.INSTANCE;
            }
            case 17: {
                Context context = (Context) obj;
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                Intrinsics.checkNotNullParameter(context, "context");
                int initialState = UpdateVersionActivity.INITIAL_STATE;
                // The activity starts from whatever context is passed in.
                context.startActivity(new Intent(context, UpdateVersionActivity.class));
                return Unit.INSTANCE;
            }
            case 18:
                // Routes to the overload that tears down the item's connection tester.
                return apply((ServerItem) obj);
            case 19: {
                Unit unit = (Unit) obj;
                Intrinsics.checkNotNullParameter(unit, "it");
                // No-op success consumer; it only checks the value is non-null.
                return Unit.INSTANCE;
            }
            case 20: {
                Throwable error = (Throwable) obj;
                Intrinsics.checkNotNullParameter(error, "it");
                // No-op error consumer; the error is dropped without logging.
                return Unit.INSTANCE;
            }
            case 21: {
                Throwable e = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e("g6", "failed to load seach history", e);
                return Unit.INSTANCE;
            }
            case 22: {
                Sequence sequence = (Sequence) obj;
                Intrinsics.checkNotNullParameter(sequence, "it");
                // Returns the sequence's iterator; nothing is consumed until the caller iterates
                // it.
                return sequence.iterator();
            }
            case 23:
                // Identity: the argument comes back uncast and unchecked.
                return obj;
            case 24:
                // Predicate that is true only for a null argument.
                return Boolean.valueOf(obj == null);
            case 25: {
                HomeItem item = (HomeItem) obj;
                Intrinsics.checkNotNullParameter(item, "item");
                // areEqual treats a null itemId as unequal, so the result is true only for exactly
                // "player".
                return Boolean.valueOf(Intrinsics.areEqual(item.itemId, "player"));
            }
            case 26: {
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "entry");
                // Only the value is percent-encoded: key q with value "rock & roll" gives
                // "q=rock%20%26%20roll". A non-String value fails the cast.
                return entry.getKey() + "=" + Uri.encode((String) entry.getValue());
            }
            case 27: {
                // Unboxing a null argument throws NullPointerException before anything is logged.
                int deletedCount = (Integer) obj;
                Log.w("Presets", "deleted " + deletedCount + " failed presets");
                return Unit.INSTANCE;
            }
            case 28: {
                Throwable e = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e("Presets", "failed to delete presets", e);
                return Unit.INSTANCE;
            }
            default: {
                // Every id outside 8 to 28 lands here, so its argument must be a Throwable.
                Throwable e = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e("s2", "playlist data update failed: " + e, e);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Clears the listener before calling stop, so nothing stop reports reaches it. Nulling the
     * field makes a repeat call skip teardown.
     */
    private final Object apply(ServerItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        ConnectionTester connectionTester = it.connectionTester;
        if (connectionTester != null) {
            connectionTester.listener = null;
            connectionTester.stop();
            it.connectionTester = null;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object obj) {
        try {
            return apply(obj);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchanged, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so no runtime check occurs. The RuntimeException return type exists
        // only so callers can write throw rethrow(th); the method never returns.
        throw (T) thrown;
    }
}
