// HttpMessageReader's kind-3 constructor, which nothing calls, with the import only it used, as
// it stood; kept, not compiled (its DataSource type stands nowhere).
package app.net.stream;

import software.pelvivia.android.mpd.data.DataSource;

final class HttpMessageReaderLibraryCode {

    /**
     * Kind 3: only owner is set. The other fields keep their defaults.
     */
    public HttpMessageReader(DataSource source) {
        kind = 3;
        this.owner = source;
    }
}
