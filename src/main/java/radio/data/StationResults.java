/*
 * Holder for a list of results, empty when created.
 */
package radio.data;

import java.util.ArrayList;

public final class StationResults {
    public final ArrayList results;

    public StationResults() {
        this.results = new ArrayList();
    }
}
