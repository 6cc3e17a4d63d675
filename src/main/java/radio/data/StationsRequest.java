/*
 * Request for the stations path with a default limit of 100 and an optional extra path segment
 * restored from saved state.
 */
package radio.data;

import android.net.Uri;
import android.os.Bundle;

import api.SortController;
import app.tasks2.WorkSpecTask;
import kotlin.Pair;

public final class StationsRequest extends SortController {
    public String subpath;

    public StationsRequest() {
        super("stations", new WorkSpecTask(12), kotlin.collections.MapsKt.mapOf(new Pair("limit", "100")));
    }

    @Override 
    public final void appendPath(Uri.Builder query) {
        // appendEncodedPath adds segments without escaping, so path and subpath must already be
        // encoded; a null subpath adds nothing.
        query.appendEncodedPath((String) this.path);
        String subpath = this.subpath;
        if (subpath != null) {
            query.appendEncodedPath(subpath);
        }
    }

    @Override 
    public final void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // Bundle.getString gives null when the key is absent, which clears subpath.
        this.subpath = bundle.getString("subpath");
    }
}
