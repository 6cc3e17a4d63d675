/*
 * Checked exception carrying the HTTP status code of a failed response; toString embeds that code
 * in its text.
 */
package app.albumart;

import app.descriptor.CommonHelpers;

public final class HttpResponseException extends Exception {
    public final int responseCode;

    public HttpResponseException(final int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public final String toString() {
        return CommonHelpers.concatStringIntString("HttpResponseCodeException{HTTP response = ", "}", responseCode);
    }
}
