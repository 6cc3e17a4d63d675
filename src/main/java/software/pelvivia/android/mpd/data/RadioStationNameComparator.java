/*
 * Orders radio stations by name; the CountryNames lookup is passed to each station to resolve its
 * display name.
 */
package software.pelvivia.android.mpd.data;

import java.util.Comparator;

import app.ui4.CountryNames;

public final class RadioStationNameComparator implements Comparator<RadioStation> {

    public final CountryNames lookup;

    public RadioStationNameComparator(CountryNames lookup) {
        this.lookup = lookup;
    }

    @Override
    public final int compare(RadioStation lhs, RadioStation rhs) {

        String name1 = lhs.resolveStationName(lookup);
        String name2 = rhs.resolveStationName(lookup);
        // Both names are lowercased with the default locale before String.compareTo, so case is
        // ignored; for example "abc" sorts before "Bcd".
        name1 = name1.toLowerCase();
        name2 = name2.toLowerCase();
        return name1.compareTo(name2);
    }
}
