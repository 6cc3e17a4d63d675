/*
 * A queued task that carries one HTTP message to the connection's selector thread.
 * StreamConnection.processMessage sees its Runnable state and calls run. Type 0 starts sending the
 * message as a response through a new HttpMessageWriter. Any other type hands it to the connection
 * as a request.
 */
package app.net.stream;

import android.util.Log;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public final class ResponseTask
    extends SessionState
    implements Runnable
{
    public final int type;
    public final HttpConnection connection;
    public final HttpMessage message;


    public ResponseTask(
        final HttpConnection connection,
        final HttpMessage message,
        final int type)
    {
        this.type = type;
        this.connection = connection;
        this.message = message;

        // The Runnable state makes processMessage run this task, and it also keeps the task out of
        // the reusable message pool.
        state = AccessMode.Runnable;
    }

    @Override
    public final void run()
    {
        final int type = this.type;
        final HttpMessage message = this.message;
        final HttpConnection connection = this.connection;

        switch (type) {
            // Type 0 requires an HttpResponse and every other type an HttpRequest; a mismatched
            // message fails the cast.
            case 0:
                handleResponse(connection, (HttpResponse) message);
                break;

            default:
                connection.handleRequest((HttpRequest) message);
                break;
        }
    }

    /////////////////////////////////////////////////////////////////////////


    private static void handleResponse(
        final HttpConnection connection,
        final HttpResponse response)
    {
        final String tag = connection.tag;
        final SocketChannel channel = connection.channel;

        // A connection without a channel drops the response without reporting anything.
        if (channel == null) {
            return;
        }

        final HttpMessageWriter writer = connection.writer;
        // Only one writer may exist per connection, so a response arriving while another is still
        // being sent is reported through sendFailure.
        if (writer != null) {
            Log.e(tag, "response already being sent");
            connection.sendFailure(response);
            return;
        }

        try {
            connection.writer = new HttpMessageWriter(connection, channel, response);
            // Write interest is set before the first write so that the selector reports readiness
            // for whatever this call leaves unsent.
            connection.setInterestOps(SelectionKey.OP_WRITE);

            connection.writer.write();

        } catch (final Exception e) {
            // Any failure while creating the writer or writing is reported through sendFailure.
            Log.e(tag, "failed to handle response message");
            connection.sendFailure(response);
        }
    }
}
