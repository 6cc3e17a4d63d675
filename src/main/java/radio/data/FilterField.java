package radio.data;

import software.pelvivia.android.mpd.R;

/**
 * A field a station query can filter on. param is the directory's search parameter; exactParam
 * its exact-match switch, null where the field always matches exactly. options bound the length
 * of a value (offset to pageSize characters) and, with reverse, keep it upper case. browsable
 * fields offer a list of values to pick from.
 */
public enum FilterField {
    Name(R.string.rb_label_radio_station_name, "name", "nameExact", new QueryOptions(), false, false),
    Tag(R.string.rb_label_radio_station_tags, "tag", "tagExact", new QueryOptions(), false, true),
    Country(R.string.rb_label_radio_station_country, "country", "countryExact", new QueryOptions(), false, true),
    CountryCode(R.string.rb_label_radio_station_country_code, "countrycode", null, new QueryOptions(2, true, 2), true, true),
    State(R.string.rb_label_radio_station_state, "state", "stateExact", new QueryOptions(), false, true),
    Language(R.string.rb_label_radio_station_language, "language", "languageExact", new QueryOptions(), false, true),
    Codec(R.string.rb_label_radio_station_codec, "codec", null, new QueryOptions(), true, true);

    public final int labelRes;
    public final String param;
    public final String exactParam;
    public final QueryOptions options;
    public final boolean alwaysExact;
    public final boolean browsable;

    FilterField(int labelRes, String param, String exactParam, QueryOptions options, boolean alwaysExact, boolean browsable) {
        this.labelRes = labelRes;
        this.param = param;
        this.exactParam = exactParam;
        this.options = options;
        this.alwaysExact = alwaysExact;
        this.browsable = browsable;
    }
}
