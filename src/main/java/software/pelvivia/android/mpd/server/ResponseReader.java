package software.pelvivia.android.mpd.server;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import software.pelvivia.android.mpd.R;

/**
 * Collects server bytes in one 64 KiB array and feeds them, line by line or as binary chunks, to
 * the current command. Rule: readBegin <= readPos <= byteBuffer.position().
 */
public final class ResponseReader {
	/**
	 * stores raw bytes read from the socket<br/>
	 * a cursor for this array is stored in {@link #byteBuffer}, with modified position and limit
	 *
	 * @see #setCommand
	 */
	public final byte[] bytes =
			new byte[65536];

	public final ByteBuffer byteBuffer =
			ByteBuffer.wrap(bytes);

	/** points to beginning of unread data in {@link #bytes} (inclusive) */
	public int readBegin;

	/**
	 * points to the end of the data in {@link #bytes} that was already scanned for a line end
	 *
	 * @see #setCommand
	 */
	public int readPos;

	/**
	 * the command for which we are currently reading data from the server
	 *
	 * @see #setCommand
	 */
	public Command command;

	public final MpdConnection connection;

	public ResponseReader(MpdConnection con)
	{
		this.connection = con;
	}

	public final void reportUnexpectedResponse()
	{
		final String preview = new String(bytes, readBegin, (int) Math.min(32, readPos - readBegin), MpdConnection.UTF8_CHARSET);
		connection.errorCode = 12;
		if (command != null)
			connection.reportReadError(R.string.conn_fail_reason_read_unexpected, command.getCommandName(), ServerUtils.escapeControlChars(32, preview));
	}

	/**
	 * read a line of character data from connection without line ending characters,
	 * or {@code null} if no complete line is available yet
	 */
	public final String readLine()
			throws MpdResponseException {
		// channel.read writes at the buffer position, so position marks the end of the received
		// bytes.
		final int bufferLimit = byteBuffer.position();
		int i = readPos - readBegin, pos = readPos;
		while (pos != bufferLimit && bytes[pos] != 10) {
			++pos;
			readPos = pos;
			// Counting starts from the bytes already scanned, so a line split across reads is
			// measured whole against the 32768-byte limit.
			if (++i == 32768)
				throw new MpdResponseException(R.string.protocol_exception_response_line_too_long,
						new Object[]{i, 32768});
		}
		if (pos == bufferLimit)
			return null;
		// The '\n' is dropped, but a '\r' before it would stay in the line.
		String line = new String(bytes, readBegin, pos - readBegin, MpdConnection.UTF8_CHARSET);
		readPos = ++pos;
		readBegin = pos;
		return line;
	}

	public final void read() {
		final ByteBuffer b = byteBuffer;
		final String tag = connection.tag;
		final SocketChannel channel = connection.channel;
		if (channel == null) {
			connection.errorCode = 4;
			connection.reportReadError(R.string.conn_fail_reason_connection_closed);
			return;
		}
		try {
			// -1 means the server closed the stream; 0 means there is nothing new to parse.
			final int n = channel.read(b);
			if (n < 0) {
				connection.errorCode = 4;
				connection.setFailReason(R.string.conn_fail_reason_connection_closed_by_server);
				connection.failPendingWithResId(Command.Result.CONN_CLOSED, R.string.conn_fail_reason_connection_closed_by_server);
				connection.onClose();
				return;
			} else if (n == 0) {
				return;
			}

			boolean more = true;
			do {
				// Keeps consuming while unread bytes remain, since one read may carry several
				// lines or responses.
				if (b.position() - readBegin > 0) {
					final Command command = this.command;
					if (command == null) {
						readPos += n; // Trigger sending the response to the log
						reportUnexpectedResponse();
						break;
					} else if(command.isHardCancelled()){
						MpdConnection.onCommandAborted(connection);
					    this.command = null;
					    break;
					}

					String line;
					if (command.isBinaryMode()) {
						// readBinary returns how many bytes it consumed, and readBegin advances by
						// exactly that.
						ByteBuffer bb = ByteBuffer.wrap(bytes, readBegin, b.position() - readBegin);
						int s = command.readBinary(bb);
						readBegin += s;
						readPos = readBegin;

					} else {
						line = readLine();
						if (line == null) {
							break;
						}
						final boolean finished = command.parseLine(line);
						command.getCommandName();
						if (finished) {
							// The next queued command is installed before the finish callback, so
							// the remaining buffered lines go to it. The loop stops when none is
							// waiting.
							setCommand(connection.responseQueue.poll());
							MpdConnection.onCommandFinished(connection, command);
							more = this.command != null;
						}
					}

					// keep room for a full line at the end of the buffer
					if (bytes.length - readBegin < 32768) {
						b.limit(b.position());
						b.position(readBegin);
						b.compact();
						readPos -= readBegin;
						readBegin = 0;
					}
				}
				else more = false;

			} while (more);

		} catch (Exception e) {
			Log.e(tag, "Read failed in command: " + command, e);
			// Protocol errors mark the command and then close the connection. Any other exception
			// is reported through reportReadError.
			if (e instanceof MpdResponseException) {
				if (command != null) {
					command.setResultWithResource(Command.Result.PROTO_ERR, R.string.cmd_result_protocol_error, e.getMessage());
					MpdConnection.onCommandFinished(connection, command);
				}
			} else {
				if (command != null) {
					command.setResultWithResource(Command.Result.CONN_ERR, R.string.cmd_result_conn_error, e.getMessage());
					MpdConnection.onCommandFinished(connection, command);
				}
			}
			if (e instanceof MpdResponseException) {
				final Command cmd = this.command;
				String errorMsg = e.getLocalizedMessage();
				if (errorMsg == null)
					errorMsg = e.getClass().getSimpleName();
				connection.errorCode = 12;

				if (cmd == null || cmd instanceof Command.VersionLine) // this is not a response but the version
					// report from server about the opened connection
					connection.setFailReason(R.string.conn_fail_reason_protocol_error, errorMsg);
				else
					connection.setFailReason(R.string.conn_fail_reason_command_protocol_error, cmd.getCommandName(), errorMsg);

				Log.e(tag, "onProtocolViolation: " + connection.failReason);
				connection.failPendingWithConnError();
				connection.onClose();
			} else {
				String errorMsg = e.getLocalizedMessage();
				if (errorMsg == null)
					errorMsg = e.getClass().getSimpleName();
				connection.reportReadError(R.string.conn_fail_reason_read_error, errorMsg);
			}
		}
	}

	/**
	 * @param cmd the command which response is expected to read next from the server
	 */
	public final void setCommand(final Command cmd)
	{
		// A hard-cancelled command is dropped at once. Without a next command, leftover bytes
		// count as unexpected; otherwise the buffer rewinds to offset 0.
		if(cmd != null && cmd.isHardCancelled()){
			command = null;
			MpdConnection.onCommandAborted(connection);
		} else {
			command = cmd;
			if(cmd == null) {
				if(readPos != readBegin) {
					reportUnexpectedResponse();
				} else { // wait for next command to arrive to response queue
					byteBuffer.position(readPos=readBegin=0);
				}
			} else cmd.notifySuccess();
		}
	}

	@Override
	public final String toString() {
		// The preview shows at most 64 unread bytes, with newlines escaped to keep it on one line.
		final int available = byteBuffer.position() - readBegin;
		return "ResponseReader{"
				+ "mReadBuffer=" + byteBuffer
				+ ", mReadPos=" + readPos
				+ ", mReadBegin=" + readBegin
				+ ", Available=" + available + ":" +
						new String(bytes, readBegin, (int) Math.min(64, byteBuffer.position() - readBegin), MpdConnection.UTF8_CHARSET)
								.replace("\n", "\\n")
				+ ", mCmd=" + String.valueOf(command)
				+ "}";
	}
}
