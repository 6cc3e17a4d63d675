/*
 * A single Function1 whose kind, fixed at construction, selects one of many unrelated callbacks.
 * The callbacks are loggers for failed favorites and playlist database jobs, readers that turn an
 * SQLite statement or connection into a list or a row flag, getters that return one StationInfo
 * field as text, and setup steps that attach language, country or URL suggestions to an EditText.
 * The caller must pass the object type its kind expects, because each branch casts obj directly.
 * Kinds without their own case run the default query, and that is the branch the RoomDatabase
 * constructor's kind 13 selects.
 */
package app.favorites;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import androidx.room.util.DBUtil;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import app.db.server.MpdTag;
import androidx.room.RoomDatabase;
import app.radio.StationDatabase;
import app.radio.StationInfo;
import app.startup.DatabaseQuery;
import app.ui4.CountryNames;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.PresetData;

public final class FavoriteCallbacks implements Function1 {
    /**
     * Selects the branch of invoke; it is set once and never reassigned, so one instance always
     * runs the same callback.
     */
    public final int kind;

    public FavoriteCallbacks(int i) {
        this.kind = i;
    }

    /**
     * Dispatches on kind and casts obj to the type that branch expects; every branch except kind 7
     * checks its argument with Intrinsics before using it.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Error loggers like this one write the throwable's localized message plus the
                // full stack trace, then return Unit so they can fill an onError slot that expects
                // a Function1 result.
                Throwable e = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e("k", "failed to convert favorites data: " + e.getLocalizedMessage(), e);
                return Unit.INSTANCE;
            case 1:
                Throwable e2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e2, "e");
                Log.e(FavoritesRepository.TAG, "Failed to delete favorite uris: " + e2.getLocalizedMessage(), e2);
                return Unit.INSTANCE;
            case 2:
                MpdTag mpdTag = MpdTag.catchall;
                AppDatabase db = (AppDatabase) obj;
                Intrinsics.checkNotNullParameter(db, "db");
                app.db.server.FavoritesRepository dao = db.favoritesRepository();
                dao.getClass();
                // Runs DatabaseQuery through performBlocking, read-write and inside a transaction,
                // blocking the caller until it finishes; the Number result is unboxed and reboxed
                // as an Integer.
                return Integer.valueOf(((Number) DBUtil.performBlocking(dao.database, false, true, new DatabaseQuery(dao))).intValue());
            case 3:
                MpdTag mpdTag2 = MpdTag.radio_station;
                Throwable e3 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e3, "e");
                String str = FavoritesRepository.TAG;
                String localizedMessage = e3.getLocalizedMessage();
                // The tag is appended through its string form between the fixed prefix and the
                // exception's localized message.
                StringBuilder sb = new StringBuilder("Failed to delete favorites of type ");
                sb.append(mpdTag2);
                sb.append(": ");
                sb.append(localizedMessage);
                Log.e(str, sb.toString(), e3);
                return Unit.INSTANCE;
            case 4:
                Throwable e4 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e4, "e");
                Log.e(FavoritesRepository.TAG, "Failed to delete favorite radio station uris: " + e4.getLocalizedMessage(), e4);
                return Unit.INSTANCE;
            case 5:
                Throwable e5 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e5, "e");
                Log.e(FavoritesRepository.TAG, "Failed to delete favorite uris: " + e5.getLocalizedMessage(), e5);
                return Unit.INSTANCE;
            case 6:
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(throwable, "e");
                Log.e(FavoritesRepository.TAG, "Failed to deleted favorites", throwable);
                return Unit.INSTANCE;
            // Accepts an Integer result, reads nothing from it and returns Unit; a null argument
            // fails on the getClass call.
            case 7:
                ((Integer) obj).getClass();
                String tag = FavoritesRepository.TAG;
                return Unit.INSTANCE;
            case 8:
                Throwable e6 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e6, "e");
                Log.e(FavoritesRepository.TAG, "Playlists cleanup failed", e6);
                return Unit.INSTANCE;
            case 10:
                // Formats one map entry as "key : value", for example ("tags", {"rock","jazz"})
                // gives "tags : [rock, jazz]"; a null key or value appears as the text null
                // through StringBuilder.append.
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "<destruct>");
                String str2 = (String) entry.getKey();
                Object value = entry.getValue();
                StringBuilder builder = new StringBuilder().append(str2).append(" : ");
                // Only Object arrays are expanded; primitive arrays such as int[] fail this
                // instanceof test and print as their identity string.
                if (value instanceof Object[]) {
                    String arrays = Arrays.toString((Object[]) value);
                    Intrinsics.checkNotNullExpressionValue(arrays, "toString(...)");
                    value = arrays;
                }
                builder.append(value);
                return builder.toString();
            case 12:
                Throwable e7 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e7, "e");
                Log.e("a0", "failed to convert favorites data: " + e7.getLocalizedMessage(), e7);
                return Unit.INSTANCE;
            case 14:
                // Advances the statement one row and returns whether a row was produced; the
                // statement is neither read nor closed here, so the caller owns it.
                SQLiteStatement it3 = (SQLiteStatement) obj;
                Intrinsics.checkNotNullParameter(it3, "it");
                return it3.step();
            case 15:
                SQLiteStatement statement = (SQLiteStatement) obj;
                Intrinsics.checkNotNullParameter(statement, "statement");
                // Reads column 0 of every remaining row as an int; the long is narrowed by a cast,
                // so 4294967297 becomes 1. No rows gives an empty list, and the statement stays
                // open for the caller.
                ArrayList intList = new ArrayList();
                while (statement.step()) {
                    intList.add((int) statement.getLong(0));
                }
                return intList;
            case 16:
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // This branch prepares its own statement and closes it in finally, so it is
                // released on success, on a missing column and on a read error alike.
                SQLiteStatement query = _connection.prepare("SELECT * FROM preset");
                try {
                    // Column positions are looked up by name once before the loop;
                    // getColumnIndexOrThrow throws if the preset table lacks any of the four
                    // columns, whatever their order.
                    int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(query, "uid");
                    int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(query, "serverId");
                    int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(query, "name");
                    int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(query, "param");
                    ArrayList arrayList = new ArrayList();
                    while (query.step()) {
                        long j = query.getLong(columnIndex);
                        long j2 = query.getLong(columnIndex2);
                        String string = query.getText(columnIndex3);
                        // Each row becomes a PresetData built from uid, serverId, name and param,
                        // in result order.
                        arrayList.add(new PresetData(j, j2, string, query.getText(columnIndex4)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            case 17:
                // Kinds 17, 19, 20, 22, 24, 26 and 28 each return one StationInfo field as text.
                StationInfo si = (StationInfo) obj;
                Intrinsics.checkNotNullParameter(si, "si");
                return si.name;
            case 18:
                EditText et = (EditText) obj;
                Intrinsics.checkNotNullParameter(et, "et");
                // Only an AutoCompleteTextView gets suggestions; a plain EditText is left
                // unchanged and Unit is returned.
                AutoCompleteTextView autoCompleteTextView = et instanceof AutoCompleteTextView ? (AutoCompleteTextView) et : null;
                if (autoCompleteTextView == null) {
                    return Unit.INSTANCE;
                }
                // A threshold of 1 shows suggestions after the first typed character.
                autoCompleteTextView.setThreshold(1);
                String[] isoLanguages = Locale.getISOLanguages();
                Intrinsics.checkNotNullExpressionValue(isoLanguages, "getISOLanguages(...)");
                ArrayList arrayList2 = new ArrayList(isoLanguages.length);
                for (String str3 : isoLanguages) {
                    // Each ISO language code becomes its display name in the default display
                    // locale, so on an English device "fr" is listed as "French", not as the code.
                    arrayList2.add(new Locale.Builder().setLanguage(str3).build().getDisplayLanguage());
                }
                autoCompleteTextView.setAdapter(new ArrayAdapter(autoCompleteTextView.getContext(), android.R.layout.simple_list_item_1, arrayList2));
                return Unit.INSTANCE;
            case 19:
                StationInfo si2 = (StationInfo) obj;
                Intrinsics.checkNotNullParameter(si2, "si");
                return si2.language;
            case 20:
                StationInfo si3 = (StationInfo) obj;
                Intrinsics.checkNotNullParameter(si3, "si");
                // Tags are joined with a comma and a space, so tags rock and jazz give "rock,
                // jazz".
                String join = TextUtils.join(", ", si3.tags);
                Intrinsics.checkNotNullExpressionValue(join, "join(...)");
                return join;
            case 21:
                EditText et2 = (EditText) obj;
                Intrinsics.checkNotNullParameter(et2, "et");
                // Kinds 21, 23 and 25 share the same URL suggestion setup from StationDatabase.
                StationDatabase.addUrlSuggestions(et2);
                return Unit.INSTANCE;
            case 22:
                StationInfo si4 = (StationInfo) obj;
                Intrinsics.checkNotNullParameter(si4, "si");
                Uri uri = si4.streamUri;
                // A missing URI yields null rather than text; kinds 24 and 26 handle the image and
                // homepage URIs the same way.
                if (uri != null) {
                    return uri.toString();
                }
                return null;
            case 23:
                EditText et3 = (EditText) obj;
                Intrinsics.checkNotNullParameter(et3, "et");
                StationDatabase.addUrlSuggestions(et3);
                return Unit.INSTANCE;
            case 24:
                StationInfo si5 = (StationInfo) obj;
                Intrinsics.checkNotNullParameter(si5, "si");
                Uri uri2 = si5.imageUri;
                if (uri2 != null) {
                    return uri2.toString();
                }
                return null;
            case 25:
                EditText et4 = (EditText) obj;
                Intrinsics.checkNotNullParameter(et4, "et");
                StationDatabase.addUrlSuggestions(et4);
                return Unit.INSTANCE;
            case 26:
                StationInfo si6 = (StationInfo) obj;
                Intrinsics.checkNotNullParameter(si6, "si");
                Uri uri3 = si6.homepageUri;
                if (uri3 != null) {
                    return uri3.toString();
                }
                return null;
            case 27:
                EditText et5 = (EditText) obj;
                Intrinsics.checkNotNullParameter(et5, "et");
                AutoCompleteTextView autoCompleteTextView2 = et5 instanceof AutoCompleteTextView ? (AutoCompleteTextView) et5 : null;
                if (autoCompleteTextView2 == null) {
                    return Unit.INSTANCE;
                }
                autoCompleteTextView2.setThreshold(1);
                String[] isoCountries = Locale.getISOCountries();
                Intrinsics.checkNotNullExpressionValue(isoCountries, "getISOCountries(...)");
                ArrayList arrayList3 = new ArrayList(isoCountries.length);
                for (String str4 : isoCountries) {
                    int i = CountryNames.DEFAULT_INDEX;
                    // blank region codes get an empty display name
                    String display = str4 == null || kotlin.text.StringsKt.isBlank(str4) ? "" : new Locale.Builder().setRegion(str4).build().getDisplayCountry();
                    Intrinsics.checkNotNull(display);
                    arrayList3.add(display);
                }
                // Uses the same one-line list item layout as the language suggestions.
                autoCompleteTextView2.setAdapter(new ArrayAdapter(autoCompleteTextView2.getContext(), android.R.layout.simple_list_item_1, arrayList3));
                return Unit.INSTANCE;
            case 28:
                StationInfo si7 = (StationInfo) obj;
                Intrinsics.checkNotNullParameter(si7, "si");
                return si7.countryName;
            default:
                // Reached by every kind without its own case, including 9, 11 and the 13 set by
                // the RoomDatabase constructor. It returns the distinct work_spec_id values of
                // SystemIdInfo as strings and closes the statement in finally.
                SQLiteConnection _connection2 = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection2, "_connection");
                SQLiteStatement query2 = _connection2.prepare("SELECT DISTINCT work_spec_id FROM SystemIdInfo");
                try {
                    ArrayList arrayList4 = new ArrayList();
                    while (query2.step()) {
                        arrayList4.add(query2.getText(0));
                    }
                    return arrayList4;
                } finally {
                    query2.close();
                }
        }
    }

    /**
     * Fixes kind at 13, which has no case of its own, so invoke runs the default branch; the
     * database argument is not stored.
     */
    public FavoriteCallbacks(RoomDatabase databaseHolder) {
        this.kind = 13;
    }
}
