package radiobrowser;

import api.SortController;
import app.lists.ListCache;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * A station directory task run as a suspend block (withContext on Dispatchers.IO) against the
 * server at endpoint. Kind 0: loads request through ListCache and gives its LoadResult. Kind 1:
 * gives the request's URL on that server as QuerySuccess(Uri) to open in a browser, or
 * QueryFailure when no URL can be built (no endpoint stored).
 */
public final class StationsRequestTask implements Function2<Object, Object, Object> {
    public final String endpoint;
    public final SortController request;
    public final int kind;

    public StationsRequestTask(String endpoint, SortController request, Continuation completion, int kind) {
        this.endpoint = endpoint;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        switch (kind) {
            case 0:
                return ListCache.INSTANCE.load(endpoint, request, (Continuation) completion);
            default:
                try {
                    if (endpoint == null) {
                        throw new IllegalStateException("No station directory server is set");
                    }
                    return new QuerySuccess(request.buildUri(endpoint));
                } catch (Exception error) {
                    return new QueryFailure(error);
                }
        }
    }
}
