package radio.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import software.pelvivia.android.mpd.R;

/**
 * What a station query sorts by. value is the directory's order parameter; field is the filter
 * field the key sorts on, if any, so the filter list can mark it. menuId and titleRes make its
 * item in the sort menu. The name is what a saved query stores.
 */
public enum StationSortKey {
    Name("name", FilterField.Name, R.id.rb_sort_key_name, R.string.rb_label_radio_station_name),
    Country("country", FilterField.Country, R.id.rb_sort_key_country, R.string.rb_label_radio_station_country),
    State("state", FilterField.State, R.id.rb_sort_key_state, R.string.rb_label_radio_station_state),
    Language("language", FilterField.Language, R.id.rb_sort_key_language, R.string.rb_label_radio_station_language),
    Tags("tags", FilterField.Tag, R.id.rb_sort_key_tags, R.string.rb_label_radio_station_tags),
    Codec("codec", FilterField.Codec, R.id.rb_sort_key_codec, R.string.rb_label_radio_station_codec),
    Bitrate("bitrate", null, R.id.rb_sort_key_bitrate, R.string.rb_label_radio_station_bitrate),
    Votes("votes", null, R.id.rb_sort_key_votes, R.string.rb_label_radio_station_votes),
    ClickCount("clickcount", null, R.id.rb_sort_key_click_count, R.string.rb_label_radio_station_click_count);

    public static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    public final String value;
    public final FilterField field;
    public final int menuId;
    public final int titleRes;

    StationSortKey(String value, FilterField field, int menuId, int titleRes) {
        this.value = value;
        this.field = field;
        this.menuId = menuId;
        this.titleRes = titleRes;
    }
}
