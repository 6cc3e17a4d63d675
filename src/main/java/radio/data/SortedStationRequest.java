/*
 * Station request that remembers the chosen sort order so parsed results can be re-sorted locally.
 */
package radio.data;

import app.favorites.ItemPool;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public final class SortedStationRequest extends BaseRequest {
    /**
     * Stays null until setSortOrder runs, and then results keep the parsed order.
     */
    public SortOrder sortOrder;

    public SortedStationRequest(FilterField kind, String path, kotlin.jvm.functions.Function1 mapper, int flags) {
        super(kind, path, mapper, flags);
    }

    /**
     * Only Name order with at least two results sorts the list with an ItemPool(6).
     * Other orders keep the parsed order.
     */
    @Override 
    public final StationResults parseResponse(JSONArray o) throws JSONException {
        StationResults results = super.parseResponse(o);
        if (this.sortOrder == SortOrder.Name && results.results.size() > 1) {
            ItemPool pool = new ItemPool(6);
            ArrayList list = results.results;
            // sortWith sorts the results list in place, so the returned object holds the reordered
            // list.
            kotlin.collections.CollectionsKt.sortWith(list, pool);
        }
        return results;
    }

    @Override 
    public final void setSortOrder(SortOrder order) {
        // The parent is updated first, then the local copy that parseResponse reads.
        super.setSortOrder(order);
        this.sortOrder = order;
    }
}
