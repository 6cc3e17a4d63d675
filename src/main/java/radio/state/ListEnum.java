package radio.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tasks2.WorkSpecTask;

import radio.data.BaseRequest;
import radio.data.FilterField;
import radio.data.PlainRequest;
import radio.data.SortedStationRequest;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.radio.provider.rbi.view.RBCountryCodeViewHolder;
import software.pelvivia.android.mpd.radio.provider.rbi.view.RBItemViewHolder;
import software.pelvivia.android.mpd.radio.provider.rbi.view.RBSimpleViewHolder;
import software.pelvivia.android.mpd.radio.provider.rbi.view.RBStateViewHolder;
import software.pelvivia.android.mpd.radio.provider.rbi.view.RBStationViewHolder;

/**
 * The lists of the station directory. sortController is the list's request (its path and the
 * mapper that parses each row, see WorkSpecTask); labelRes names the list and emptyResId the
 * things it lists when nothing is found. Flag 8 gives a request the default name and count mapper.
 */
public enum ListEnum {
    Stations(R.string.rb_list_stations, R.string.rb_list_stations_empty, R.layout.rb_station_list_item,
        new PlainRequest(FilterField.Name, "stations", new WorkSpecTask(9), 0)),
    Countries(R.string.rb_list_countries, R.string.rb_list_countries_empty, R.layout.rb_name_count_list_item,
        new SortedStationRequest(FilterField.CountryCode, "countrycodes", new WorkSpecTask(8), 0)),
    States(R.string.rb_list_states, R.string.rb_list_states_empty, R.layout.rb_name_count_list_item,
        new PlainRequest(FilterField.State, "states", new WorkSpecTask(11), 0)),
    Languages(R.string.rb_list_languages, R.string.rb_list_languages_empty, R.layout.rb_name_count_list_item,
        new SortedStationRequest(FilterField.Language, "languages", null, 8)),
    Tags(R.string.rb_list_tags, R.string.rb_list_tags_empty, R.layout.rb_name_count_list_item,
        new SortedStationRequest(FilterField.Tag, "tags", null, 8)),
    Codecs(R.string.rb_list_codecs, R.string.rb_list_codecs_empty, R.layout.rb_name_count_list_item,
        new SortedStationRequest(FilterField.Codec, "codecs", null, 8));

    public final int labelRes;
    public final int emptyResId;
    public final int layoutRes;
    public final BaseRequest sortController;

    ListEnum(int labelRes, int emptyResId, int layoutRes, BaseRequest sortController) {
        this.labelRes = labelRes;
        this.emptyResId = emptyResId;
        this.layoutRes = layoutRes;
        this.sortController = sortController;
    }

    /**
     * Inflates the list's row layout and makes the holder that binds its items.
     */
    public final RBItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
        switch (this) {
            case Stations:
                return new RBStationViewHolder(view);
            case Countries:
                return new RBCountryCodeViewHolder(view);
            case States:
                return new RBStateViewHolder(view);
            default:
                return new RBSimpleViewHolder(view);
        }
    }
}
