package radio.data;

import api.SortController;
import app.tasks2.WorkSpecTask;

/**
 * Keeps kind next to the request; the third superclass argument is always null.
 */
public abstract class BaseRequest extends SortController {
    public final FilterField kind;

    public BaseRequest(FilterField kind, String path, kotlin.jvm.functions.Function1 mapper, int flags) {
        // Flag bit 8 replaces the given mapper with the default one.
        super(path, (flags & 8) != 0 ? new WorkSpecTask(10) : mapper, null);
        this.kind = kind;
    }
}
