package radio.data;

/**
 * Order of a directory list (countries, states, languages, tags): by name, or by station count
 * with the largest first. value is the directory's order parameter.
 */
public enum SortOrder {
    Name("name", false),
    Count("stationcount", true);

    public final String value;
    public final boolean reverse;

    SortOrder(String value, boolean reverse) {
        this.value = value;
        this.reverse = reverse;
    }
}
