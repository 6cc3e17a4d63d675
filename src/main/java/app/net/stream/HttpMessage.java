/*
 * Base for HTTP messages tied to one connection, holding a header map, an input buffer and a
 * lazily computed body length. Subclasses parse and format the start line. hasBody derives the
 * length from the headers once and caches it. writeBody relays buffered bytes to the message set
 * as contentConsumer and then tells that connection's writer whether data remains.
 */
package app.net.stream;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.ui4.ReadBuffer;

public abstract class HttpMessage
{
    /**
     * A raw map of String names to String values; its iteration order is not defined, so
     * appendHeaders emits headers in no fixed order.
     */
    public final HashMap headers;
    public final HttpConnection connection;
    public boolean headersDone;
    /**
     * -2 means not yet computed, -1 means the length is not known, 0 means no body, and any other
     * value comes from the Content-Length header; hasBody fills it in.
     */
    public int contentLength;
    public final ReadBuffer buffer;
    /**
     * The message whose buffer receives this message's body, set by whoever relays it.
     */
    public HttpMessage contentConsumer;


    public HttpMessage(final HttpConnection connection)
    {
        this.connection = connection;
        this.headers = new HashMap();
        this.buffer = new ReadBuffer();
        this.contentLength = -2;
        this.headersDone = false;

        // Every message starts with this header; putHeader with the same name replaces it because
        // map keys are unique.
        headers.put("Connection", "close");
    }

    /////////////////////////////////////////////////////////////////////////

    public abstract String getStartLine();

    /////////////////////////////////////////////////////////////////////////

    public final void appendHeaders(final StringBuilder builder)
    {
        for (final Object o : headers.entrySet()) {
            final Map.Entry entry = (Map.Entry) o;
            final String key = (String) entry.getKey();
            final String value = (String) entry.getValue();
            // Each entry becomes one line, for example "Connection: close\r\n".
            builder.append(key).append(": ").append(value).append("\r\n");
        }
    }

    public final void writeBody(final ReadBuffer buffer)
    {
        final HttpMessage contentConsumer = this.contentConsumer;
        // Without a consumer nothing is copied and the writer is not notified; the bytes stay in
        // the buffer.
        if (contentConsumer == null) {
            Log.w(connection.tag, "no content consumer yet: " + this);
            return;
        }

        // Forward the inbound payload from one buffer to the other
        final HttpMessage src = contentConsumer;
        final ReadBuffer srcBuffer = src.buffer;
        final ReadBuffer target = srcBuffer.reader.buffer;
        // Copying a buffer into itself is refused and only logged, but the writer is still
        // notified below.
        if (buffer == target) {
            Log.e("IoBuffer", "trying to write to itself");
        } else {
            ReadBuffer.compact(target);
            final ReadBuffer available = buffer.secondaryReader.buffer;
            // The count is capped by both the readable span and the free tail. With 100 bytes
            // readable and 40 free, 40 are copied and 60 wait for a later call.
            final int count = Math.min(available.endPos - available.begPos, target.capacity - target.endPos);
            System.arraycopy(buffer.data, buffer.begPos, target.data, target.endPos, count);
            target.endPos += count;
            // Only as many bytes as the source actually holds between begPos and endPos are
            // consumed.
            final int consumed = Math.min(count, buffer.endPos - buffer.begPos);
            buffer.begPos += consumed;
            // ptrPos only grows.
            buffer.ptrPos = Math.max(buffer.begPos, buffer.ptrPos);
        }

        // Notify the writer whether data is left to send
        final HttpMessageWriter writer = src.connection.writer;
        if (writer != null) {
            // finish(true) is passed when the consumer's buffer still has unread bytes, and
            // finish(false) when it has none.
            final int i = srcBuffer.secondaryReader.available();
            writer.finish(i > 0);
        }
    }

    public final boolean hasBody()
    {
        // Computed only on the first call; later calls return from the cached contentLength even
        // if headers have changed since.
        if (contentLength == -2) {
            final HashMap headers = this.headers;
            final HttpConnection connection = this.connection;

            int lengthValue = -2;
            final String s = (String) headers.get("Content-Length");
            if (s != null) {
                try {
                    // A non-numeric value falls to -1, so the body counts as present but of
                    // unknown length.
                    lengthValue = Integer.parseInt(s);
                } catch (final Exception e) {
                    Log.e(connection.tag, "failed to parse content length: " + this);
                    lengthValue = -1;
                }
            }

            // With no Content-Length, a Content-Type header means an unknown length (-1); no
            // Content-Type means no body (0).
            if (lengthValue == -2) {
                if (headers.containsKey("Content-Type")) {
                    lengthValue = -1;
                } else {
                    lengthValue = 0;
                }
            }

            if (lengthValue == -1) {

                final String s2 = (String) headers.get("Connection");
                // The unknown length is kept either way; this only logs when the connection is not
                // marked to close.
                if ((s2 == null || !s2.equalsIgnoreCase("close"))) {
                    Log.e(connection.tag, "can't determine content length");
                }
            }

            contentLength = lengthValue;
        }
        // True for -1 and for every positive length.
        return contentLength != 0;
    }

    public abstract boolean parseStartLine(String line);

    public final void putHeader(final String name, final String value)
    {
        headers.put(name, value);
    }
}
