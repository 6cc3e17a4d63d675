package api;

import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import kotlin.jvm.functions.Function1;

import radio.data.SortOrder;
import radio.data.StationResults;

/**
 * A request to the station directory: a path under the server's json endpoint, the query
 * parameters, and the mapper that turns each JSON object of the reply into a list item. The
 * server's base URL is not part of the request; the caller passes the one its settings hold.
 */
public abstract class SortController {
    public Object path;
    public final Function1 mapper;
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public SortController(String path, Function1 mapper, Map<String, String> params) {
        this.path = path;
        this.mapper = mapper;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void addParameter(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * Appends the request's path, already encoded, to the endpoint.
     */
    public void appendPath(Uri.Builder query) {
        query.appendEncodedPath((String) this.path);
    }

    /**
     * The parameters sent with the request, in the order they were set.
     */
    public Map<String, String> getParameters() {
        return this.params;
    }

    /**
     * The request's URL on the server at baseUrl: baseUrl/json/path?parameters.
     */
    public final Uri buildUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon().appendEncodedPath("json");
        appendPath(builder);
        for (Map.Entry<String, String> entry : getParameters().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Maps every object of the reply, in order.
     */
    public StationResults parseResponse(JSONArray o) throws JSONException {
        StationResults results = new StationResults();
        for (int i = 0; i < o.length(); i++) {
            results.results.add(this.mapper.invoke(o.getJSONObject(i)));
        }
        return results;
    }

    public void setSortOrder(SortOrder order) {
        this.params.put("order", order.value);
        this.params.put("reverse", String.valueOf(order.reverse));
    }

    public void saveState(Bundle bundle) {
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        bundle.putBundle("params", params);
    }

    public void restoreState(Bundle bundle) {
        Bundle params = bundle.getBundle("params");
        if (params != null) {
            this.params.clear();
            for (String key : params.keySet()) {
                this.params.put(key, params.getString(key));
            }
        }
    }
}
