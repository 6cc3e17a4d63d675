/*
 * Describes each editable radio station field, from layout and keyboard type to length bounds and
 * a getter/setter pair between the edit text and a StationInfo. The constructor builds each
 * field's RadioStationValidator from its validator type. It also gives every field on the URL
 * field layout a cursorMapper that adds URL suggestions to its EditText, and null to the rest.
 */
package app.radio;

import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import software.pelvivia.android.mpd.R;

/**
 * An editable field of a radio station, in the order the edit screen shows them. getter and
 * setter read and write the field's text on a StationInfo (null for an empty value); validator
 * checks a new value (see RadioStationValidator); the length bounds apply to non-empty values
 * only. URL fields get http:// and https:// suggestions through cursorMapper.
 */
public enum TagField {
    /**
     * After the input type come the required flag, the minimum length, the maximum length and the
     * validator type. Name and StreamUrl are the only fields with required set to true.
     */
    Name(R.id.radio_station_edit_name, R.string.radio_station_edit_hint_name, R.layout.radio_station_edit_field,
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, 1, 128, 2,
        s -> s.name, (s, v) -> { s.name = v; return Unit.INSTANCE; }),
    /**
     * StreamUrl writes through setStreamUri, whereas the logo and homepage setters assign a parsed
     * Uri themselves.
     */
    StreamUrl(R.id.radio_station_edit_stream_url, R.string.radio_station_edit_hint_stream_url, R.layout.radio_station_edit_url_field,
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, true, 8, 2048, 4,
        s -> uriString(s.streamUri), (s, v) -> { s.setStreamUri(v); return Unit.INSTANCE; }),
    Country(R.id.radio_station_edit_country, R.string.radio_station_edit_hint_country, R.layout.radio_station_edit_field,
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, false, 0, 64, 6,
        s -> s.countryName, (s, v) -> { s.countryName = v; return Unit.INSTANCE; }),
    Language(R.id.radio_station_edit_language, R.string.radio_station_edit_hint_language, R.layout.radio_station_edit_field,
        InputType.TYPE_CLASS_TEXT, false, 0, 64, 0,
        s -> s.language, (s, v) -> { s.language = v; return Unit.INSTANCE; }),
    /**
     * An empty or null value clears the Uri instead of parsing an empty string.
     */
    LogoUrl(R.id.radio_station_edit_logo_url, R.string.radio_station_edit_hint_logo_url, R.layout.radio_station_edit_url_field,
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, false, 8, 2048, 3,
        s -> uriString(s.imageUri), (s, v) -> { s.imageUri = TextUtils.isEmpty(v) ? null : Uri.parse(v); return Unit.INSTANCE; }),
    HomepageUrl(R.id.radio_station_edit_homepage_url, R.string.radio_station_edit_hint_homepage_url, R.layout.radio_station_edit_url_field,
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, false, 8, 2048, 5,
        s -> uriString(s.homepageUri), (s, v) -> { s.homepageUri = TextUtils.isEmpty(v) ? null : Uri.parse(v); return Unit.INSTANCE; }),
    /**
     * Tags are joined with commas on read, and split on commas on write with no trimming. For
     * example, "rock, jazz" gives "rock" and " jazz", and an empty string gives a one-item list
     * holding an empty string, while null passes null to setTags.
     */
    Tags(R.id.radio_station_edit_tags, R.string.radio_station_edit_hint_tags, R.layout.radio_station_edit_field,
        InputType.TYPE_CLASS_TEXT, false, 0, 255, 1,
        s -> s.tags.isEmpty() ? null : TextUtils.join(",", s.tags),
        (s, v) -> { s.setTags(v == null ? null : Arrays.asList(v.split(","))); return Unit.INSTANCE; });

    public final int id;
    public final int hintRes;
    public final int layoutRes;
    public final int inputType;
    public final boolean required;
    public final int minLength;
    public final int maxLength;
    public final RadioStationValidator validator;
    public final Function1<StationInfo, String> getter;
    public final Function2<StationInfo, String, Unit> setter;
    /**
     * Null for fields not on the URL layout, so callers check it before invoking.
     */
    public final Function1<EditText, Unit> cursorMapper;

    TagField(int id, int hintRes, int layoutRes, int inputType, boolean required, int minLength, int maxLength,
             int validatorType, Function1<StationInfo, String> getter, Function2<StationInfo, String, Unit> setter) {
        this.id = id;
        this.hintRes = hintRes;
        this.layoutRes = layoutRes;
        this.inputType = inputType;
        this.required = required;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.validator = new RadioStationValidator(validatorType);
        this.getter = getter;
        this.setter = setter;
        // The layout alone picks this: StreamUrl, LogoUrl and HomepageUrl use the URL field
        // layout, so only they get a mapper.
        this.cursorMapper = layoutRes == R.layout.radio_station_edit_url_field
            ? field -> { StationDatabase.addUrlSuggestions(field); return Unit.INSTANCE; } : null;
    }

    /**
     * Shared by the three URL getters, so a missing Uri reads as null, the same as an unset text
     * field.
     */
    private static String uriString(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
