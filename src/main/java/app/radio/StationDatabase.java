/*
 * Static helpers that move station data between StationInfo objects and the radio_station SQLite
 * table, and that check station form input. Writes go through toContentValues. Reads use queries
 * projected on COLUMNS, and readStationInfo maps each cursor row back by column name. A column
 * added on one side must therefore also be added to COLUMNS and to the other side. Tags are stored
 * as one comma-joined string and split again on read.
 */
package app.radio;

import app.ui.MiscUtilsKt;
import app.util.IntEnums;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import software.pelvivia.android.mpd.R;

public abstract class StationDatabase {
	public static final String[] COLUMNS = {
		"_id",
		"name",
		"stream",
		"homepage",
		"image",
		"country",
		"cc",
		"language",
		"tags",
		"provider",
		"provider_id"
	};

	/**
	 * Adds prefix suggestions on the given field
	 *
	 * @param field the field
	 */
	public static void addUrlSuggestions(EditText field) {
		// Only an AutoCompleteTextView can show suggestions; any other EditText is left unchanged.
		final AutoCompleteTextView text;
		if (field instanceof AutoCompleteTextView) {
			text = (AutoCompleteTextView) field;
		} else {
			text = null;
		}
		if (text != null) {
			// AutoCompleteTextView applies a threshold of 1 for any value at or below 0, so the
			// scheme prefixes are offered from the first typed character.
			text.setThreshold(0);
			text.setAdapter(
				new ArrayAdapter<>(
					text.getContext(),
					android.R.layout.simple_list_item_1,
					new String[]{"http://", "https://"}
				)
			);
		}
	}

	public static int deleteStations(SQLiteDatabase db, ArrayList<Long> ids) {
		// One ? placeholder per id lets the ids bind as arguments; three ids give the where clause
		// "_id in (?,?,?)".
		final Character[] chars = new Character[ids.size()];
		Arrays.fill(chars, '?');
		final String[] strs = new String[ids.size()];
		int i = 0;
		for (Long id : ids) {
			strs[i++] = String.valueOf(id);
		}
		// Returns the number of rows the delete removed.
		return db.delete(
			"radio_station",
			MiscUtilsKt.appendTwoStrings(
				new StringBuilder("_id in ("),
				TextUtils.join(",", chars),
				")"
			),
			strs
		);
	}

	public static ContentValues toContentValues(StationInfo station) {
		// _id is never put, so callers cannot overwrite the row id through these values.
		final ContentValues cv = new ContentValues(11);
		cv.put("name", station.name);

		Uri uri = station.streamUri;
		cv.put("stream", uri == null ? null : uri.toString());

		uri = station.homepageUri;
		cv.put("homepage", uri == null ? null : uri.toString());

		uri = station.imageUri;
		cv.put("image",  uri == null ? null : uri.toString());

		cv.put("country", station.countryName);
		cv.put("cc", station.countryCode);
		cv.put("language", station.language);

		final ArrayList<String> tags = station.tags;
		// Tags become one comma-joined string, for example [rock, pop] becomes "rock,pop";
		// readStationInfo splits it back apart.
		cv.put("tags", tags != null ? TextUtils.join(",", tags) : null);

		cv.put("provider", station.provider);
		cv.put("provider_id", station.providerId);
		return cv;
	}


	public static void readStationInfo(Cursor cursor, StationInfo station) {
		// Columns are matched by name rather than by index, so any projection works; unknown
		// columns are ignored, and columns absent from the cursor leave those fields unchanged.
		for (int i = 0; i < cursor.getColumnCount(); ++i) {
			String str;
			Uri uri;

			switch (cursor.getColumnName(i)) {
				case "homepage":
					str = cursor.getString(i);
					// A null or empty string maps to a null Uri, the same as setStreamUri does for
					// the stream column.
					uri = TextUtils.isEmpty(str) ? null : Uri.parse(str);
					station.homepageUri = uri;
					break;

				case "image":
					str = cursor.getString(i);
					uri = TextUtils.isEmpty(str) ? null : Uri.parse(str);
					station.imageUri = uri;
					break;

				case "cc":
					station.countryCode = cursor.getString(i);
					break;

				case "_id":
					station.dbId = cursor.getLong(i);
					break;

				case "country":
					station.countryName = cursor.getString(i);
					break;

				case "language":
					station.language = cursor.getString(i);
					break;

				case "name":
					station.name = cursor.getString(i);
					break;

				case "stream":
					station.setStreamUri(cursor.getString(i));
					break;

				case "tags":
					// "rock,pop" splits into [rock, pop], and setTags then trims the entries and
					// drops blank ones; a null or empty column stores no tags.
					str = cursor.getString(i);
					station.setTags(
						str == null || str.isEmpty()
							? Collections.<String>emptyList() : Arrays.asList(str.split(","))
					);
					break;

				case "provider":
					station.setProvider(cursor.getString(i));
					break;
				case "provider_id":
					station.providerId = cursor.getString(i);
					break;
			}
		}
	}

	public static ArrayList<StationInfo> queryStations(SQLiteDatabase db, int sortBy) {
		final ArrayList<StationInfo> items = new ArrayList<>();
		final String order;

		// sortBy 0 leaves the row order to SQLite. Any other value goes through IntEnums.toIndex:
		// index 1 sorts by _id descending, 2 by _id ascending, 3 by country, and every other index
		// by name.
		if (sortBy == 0) {
			order = null;
		} else {
			order = switch (IntEnums.toIndex(sortBy)) {
				case 1 -> "_id DESC";
				case 2 -> "_id ASC";
				case 3 -> "country ASC";
				default -> "name ASC";
			};
		}

		try (final Cursor cursor = db.query(
			"radio_station",
			COLUMNS,
			null,
			null,
			null,
			null,
			order)
		) {
			// moveToFirst returns false on an empty table, which gives an empty list.
			if (cursor.moveToFirst()) {
				do {
					final StationInfo rs = new StationInfo();
					readStationInfo(cursor, rs);
					items.add(rs);
				} while (cursor.moveToNext());
			}
		}

		return items;
	}

	public static StationInfo findStationByStream(SQLiteDatabase db, String streamUri) {
		StationInfo station = null;

		try (Cursor cursor = db.query(
			"radio_station",
			COLUMNS,
			"stream=?",
			new String[]{streamUri},
			null,
			null,
			null)
		) {
			// Only the first matching row is read, even if several stations share the same stream.
			if (cursor.moveToFirst()) {
				station = new StationInfo();
				readStationInfo(cursor, station);
			}
		} catch (Exception ex) {
			Log.e("k", "Failed to load station by stream uri", ex);
		}

		return station;
	}

	public static String validateUrl(Context context, TagField ann, String value) {
		try {
			final int length = value != null ? value.length() : 0;
			if (ann.required && length == 0 || length > 0 &&
				(
					!URLUtil.isNetworkUrl(value)
						|| (URLUtil.isHttpUrl(value) && length < 8)
						|| (URLUtil.isHttpsUrl(value) && length < 9)
				)
			) {
				return context.getString(R.string.invalid_web_url);
			}
		} catch (Exception ex) {
			// Any exception from the URL checks is reported as an invalid URL instead of being
			// thrown.
			return context.getString(R.string.invalid_web_url);
		}
		return null;
	}

	public static String validateText(Context context, TagField ann, String value) {
		final int min = ann.minLength;
		final int max = ann.maxLength;
		final int length;

		if (value != null) {
			length = value.length();
		} else {
			length = 0;
		}

		// An empty value passes whenever it is not required, even if minLength is above 0; with
		// min 1 and max 3, a 5-character value gets the length message formatted with 1 and 3.
		if (length == 0 && ann.required) {
			return context.getString(R.string.text_edit_validation_error_required);
		} else if (length > 0 && (length < min || length > max)) {
			return context.getString(
				R.string.text_edit_validation_length, min, max
			);
		} else {
			return null;
		}
	}
}
