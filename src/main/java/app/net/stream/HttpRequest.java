/*
 * Represents an http request whose start line is parsed from incoming text or rebuilt for sending,
 * with headers kept by HttpMessage. Parsing accepts only GET requests with a non-empty uri and
 * HTTP/1.0 or HTTP/1.1, with case ignored.
 */
package app.net.stream;

import android.util.Log;

import app.ui4.ReadBuffer;

public final class HttpRequest extends HttpMessage {
	public final HttpConnection mConnection;

	public String method, uri, version;

    /**
     * Each new request carries Host as host:port and User-Agent from the connection before any
     * other header.
     */
    public HttpRequest(HttpConnection connection) {
		super(connection);
	    mConnection = connection;
	    method = "";
	    uri = "";
	    version = "";
	    putHeader("Host", connection.host + ":" + connection.port);
		putHeader("User-Agent", connection.userAgent);
    }

    @Override
    public final boolean parseStartLine(final String line) {
	    // On a non-matching line the fields keep their earlier values. For a fresh request these
	    // are empty, so the method check rejects the line.
	    java.util.regex.Matcher matcher = HttpConnection.REQUEST_LINE_PATTERN.matcher(line);
	    if (matcher.matches()) {
		    method = matcher.group(1);
		    uri = matcher.group(2);
		    version = matcher.group(3);
	    }
	    HttpConnection connection = mConnection;
	    String tag = connection.tag;
		if (!method.equalsIgnoreCase("GET")) {
		    Log.e(tag, "unsupported http method: " + line);
		    return false;
	    } else if (uri.isEmpty()) {
		    Log.e(tag, "empty http uri: " + line);
		    return false;
	    } else if (!version.equalsIgnoreCase("HTTP/1.0")
			    && !version.equalsIgnoreCase("HTTP/1.1")) {
		    Log.e(tag, "unsupported http version: " + line);
		    return false;
	    }
		return true;
    }

	@Override
    public final String getStartLine() {
		StringBuilder sb = new StringBuilder();
	    sb.append(method).append(" ")
			    .append(uri).append(" ")
					    .append(version).append("\r\n");
		appendHeaders(sb);
	    sb.append("\r\n");
	    return sb.toString();
    }

	@Override
    public final String toString() {
        // Shows at most the first 64 unread bytes of the content buffer.
        return "HTTP Request: " + "\r\n"
                + getStartLine() +
                "content buffer = " + buffer +
                " data = " + new String(buffer.reader.buffer.data,
                buffer.reader.buffer.begPos,
                Math.min(64, buffer.reader.buffer.endPos
                        - buffer.reader.buffer.begPos),
                ReadBuffer.CHARSET);
    }

}
