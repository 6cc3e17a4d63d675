/*
 * Turns an HTTP response body into a parsed JSON value wrapped in Success: mode 0 yields a
 * JSONObject and any other mode a JSONArray. It reads the whole stream into memory and decodes it
 * as UTF-8. Progress goes to the fetcher's MultiCallback only as 0 before the read and 100 after
 * it, and the content length argument is ignored.
 */
package app.ui4;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.io.ByteStreamsKt;
import kotlin.text.Charsets;
import app.ui2.MultiCallback;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class JsonResponseParser implements Function2 {
    public final int mode;
    public final HttpFetcher request;

    public JsonResponseParser(HttpFetcher request, int mode) {
        this.mode = mode;
        this.request = request;
    }

    /**
     * A body that is not valid JSON for the chosen mode, such as an array in mode 0, makes the
     * JSON constructor throw. That exception leaves invoke unchanged rather than becoming a
     * result.
     */
    @Override
    public final Object invoke(Object input, Object contentLength) {
        try {
            InputStream inputStream = (InputStream) input;
            switch (this.mode) {
                case 0: {
                    Intrinsics.checkNotNullParameter(inputStream, "inputStream");
                    MultiCallback multiCallback = this.request.getSource();
                    if (multiCallback != null) {
                        multiCallback.setProgress(0);
                    }
                    byte[] byArray = ByteStreamsKt.readBytes(inputStream);
                    if (multiCallback != null) {
                        multiCallback.setProgress(100);
                    }
                    JSONObject jSONObject = new JSONObject(new String(byArray, Charsets.UTF_8));
                    return new Success(jSONObject);
                }
                default: {
                    Intrinsics.checkNotNullParameter(inputStream, "inputStream");
                    MultiCallback multiCallback = this.request.getSource();
                    if (multiCallback != null) {
                        multiCallback.setProgress(0);
                    }
                    byte[] byArray = ByteStreamsKt.readBytes(inputStream);
                    if (multiCallback != null) {
                        multiCallback.setProgress(100);
                    }
                    JSONArray jsonArray = new JSONArray(new String(byArray, Charsets.UTF_8));
                    return new Success(jsonArray);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions from reading and parsing without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception, such as a JSONException or
        // IOException, propagates even though invoke declares none.
        throw (T) thrown;
    }
}
