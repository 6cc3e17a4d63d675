/*
 * Holds an HttpServer and one of its HttpConnections together in two final fields.
 */
package app.net.stream;

public final class ConnectionPair
{
    public final HttpServer session;
    public final HttpConnection connection;

    public ConnectionPair(
        final HttpServer session,
        final HttpConnection connection)
    {
        this.session = session;
        this.connection = connection;
    }
}
