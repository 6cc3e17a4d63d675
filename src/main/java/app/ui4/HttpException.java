/*
 * Unchecked error for an HTTP status: 404 with "Not Found" reads "HTTP response 404: Not Found".
 */
package app.ui4;

public final class HttpException extends RuntimeException {
    public final int statusCode;

    public HttpException(String message, int statusCode) {
        super("HTTP response " + statusCode + ": " + message);
        this.statusCode = statusCode;
    }
}
