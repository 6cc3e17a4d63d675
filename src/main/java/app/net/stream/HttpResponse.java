/*
 * HTTP response message that parses a status line into protocol, status code and reason, and
 * rebuilds that line plus headers as text. toString adds a debug dump with a short preview of
 * buffered data. parseStartLine accepts only status 200.
 */
package app.net.stream;

import android.util.Log;

import java.util.regex.Matcher;

import app.ui4.LineReader;
import app.ui4.ReadBuffer;

public final class HttpResponse extends HttpMessage {

  public final HttpConnection connection2;
  public String protocol = "";
  public int statusCode = 0;
  public String reason = "";

  public HttpResponse(HttpConnection connection) {
    super(connection);
    this.connection2 = connection;
  }

  @Override
  public final String getStartLine() {
    StringBuilder sb = new StringBuilder();
    // The header block and the blank-line terminator are appended too, so the result is the whole
    // head of the message, not only the start line.
    sb.append(protocol).append(" ").append(statusCode).append(" ").append(reason)
      .append("\r\n");
    appendHeaders(sb);
    sb.append("\r\n");

    return sb.toString();
  }

  @Override
  public final boolean parseStartLine(String startLine) {
    Matcher m = HttpConnection.RESPONSE_STATUS_PATTERN.matcher(startLine);
    Exception exception = null;
    boolean valid = false;

    // A line that does not match leaves the fields unchanged and exception null, so only the line
    // itself is logged.
    if (m.matches()) {
      try {
        protocol = m.group(1);
        statusCode = Integer.valueOf(m.group(2));
        reason = m.group(3);
      } catch (Exception e) {
        exception = e;
      }
      // Only 200 counts as valid; "HTTP/1.1 404 Not Found" fills the fields but still returns
      // false. If Integer.valueOf throws, statusCode keeps its previous value, which then decides
      // the result.
      valid = (statusCode == 200);
    }
    if (!valid) {
      Log.e(connection2.tag, "failed to parse response status: " + startLine, exception);
    }
    return valid;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("HTTP Response: ").append("\r\n");
    sb.append(getStartLine());
    sb.append("content buffer = ").append(buffer);
    // preview of at most 64 bytes of the buffered data
    LineReader reader = buffer.reader;
    ReadBuffer head = reader.buffer;
    int pos = head.begPos;
    // The length is clamped to the bytes between begPos and endPos, so 10 buffered bytes give a
    // 10-byte preview and 500 give 64.
    sb.append(" data = ").append(new String(head.data, pos, Math.min(64, head.endPos - pos), ReadBuffer.CHARSET));

    return sb.toString();
  }
}
