/*
 * Plays one of two roles, chosen by the constructor and stored in kind. As an http writer (kind 0)
 * it serializes a message's start line and headers into its own ReadBuffer when constructed. Each
 * later write call sends those bytes and then the message's body buffer over the socket, toggling
 * OP_WRITE interest on the connection and detaching itself once everything is sent. As a track
 * aggregator (kind 1) it runs one aggregate pass that feeds a copied track list through per-tag
 * collectors, polls the background task for cancellation, and sorts the collected results.
 */
package app.net.stream;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CancellationException;

import app.config.AlbumsGroupMode;
import app.db.server.MpdTag;
import app.search.SearchParams;
import app.ui3.GroupingCollector;
import app.ui3.TrackCollector;
import app.ui3.TrackListCollector;
import app.ui3.ResultsCallback;
import app.ui4.BackgroundTask;
import app.ui4.LineReader;
import app.ui4.ReadBuffer;
import app.ui4.StringCollection;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.SortMode;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.data.TrackGroupLists;
import widget.WidgetHelpers;

public final class HttpMessageWriter {
	/** Role of this instance: 0 writes an http message, 1 aggregates tracks. */
	public final int kind;
	public final Object owner;
	public final Object output;
	/**
	 * Writer: true while header bytes remain to be sent. Aggregator: whether each track's album
	 * groups are emptied before collecting.
	 */
	public boolean flag;
	public final Object source;
	public final Object input;

	/**
	 * Copies tracks, so the caller's list is untouched when aggregate clears the copy. owner keeps
	 * the search parameters, with the track count as the first one.
	 */
	public HttpMessageWriter(ResultsCallback task, List tracks, List tags, StringCollection term, boolean grouped,
			SortMode lastModifiedMode, AlbumsGroupMode groupMode, boolean resetAlbumsMode) {
		this.kind = 1;
		output = new ArrayList<>();
		source = (BackgroundTask) task;
		this.flag = resetAlbumsMode;
		input = new ArrayList<>(tracks);
		owner = new SearchParams(tracks.size(), tags, term, grouped, lastModifiedMode, groupMode);
	}

	/**
	 * Once the pass ends, input is cleared, so a second call collects nothing. Returns false on
	 * cancellation or on any other exception, and output is then emptied as well, so callers never
	 * see partial results.
	 */
	public boolean aggregate() {
		SearchParams params = (SearchParams) owner;
		ArrayList tags = (ArrayList) params.tags;
		StringCollection term = (StringCollection) params.term;
		ArrayList collectors = new ArrayList<>(tags.size());
		boolean success = false;
		boolean withOrdinal2 = false;
		boolean withOrdinal13 = false;
		for (MpdTag tag : (ArrayList<MpdTag>) tags) {
			// tags with these ordinals get a collector of their own
			switch (tag.ordinal()) {
				case 2:
					withOrdinal2 = true;
					break;
				case 13:
					withOrdinal13 = true;
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 10:
				case 22:
				case 23:
				case 25:
					collectors.add(new GroupingCollector(term, tag));
					break;
				default:
					break;
			}
		}
		// A single track list collector covers both ordinals, sized from the track count.
		if (withOrdinal2 || withOrdinal13) {
			collectors.add(new TrackListCollector(((ArrayList) input).size(), term, withOrdinal2, withOrdinal13));
		}
		try {
			for (MpdObject item : (ArrayList<MpdObject>) input) {
				// Cancellation is polled before each track and before each collector drain, so a
				// cancel takes effect within one step.
				if (((BackgroundTask) source).cancelled) {
					throw new CancellationException();
				}
				Track track = (Track) item;
				// A track with no lazy state or no album list is left as it is.
				if (flag) {
					TrackGroupLists groupLists = track.lazyState;
					if (groupLists != null) {
						List groups = groupLists.albums;
						if (groups != null) {
							groups.clear();
						}
					}
				}
				for (TrackCollector collector : (ArrayList<TrackCollector>) collectors) {
					collector.collect(track);
				}
			}
			for (TrackCollector collector : (ArrayList<TrackCollector>) collectors) {
				if (((BackgroundTask) source).cancelled) {
					throw new CancellationException();
				}
				collector.drainTo((ArrayList) output);
			}
			// Comparators are layered. Case-insensitive ascending order is the base; a
			// last-modified comparator wraps it unless the mode is None, and a grouped comparator
			// wraps that result when grouping is on. A sort failure is only logged, so aggregate
			// still succeeds with unsorted output.
			Comparator sortComparator = MpdObject.getSortComparator(SortMode.Ascending_NoCase);
			SortMode lastModifiedMode = (SortMode) ((SearchParams) owner).lastModifiedMode;
			if (lastModifiedMode != SortMode.None) {
				sortComparator = MpdObject.getLastModifiedComparator(lastModifiedMode, sortComparator);
			}
			if (((SearchParams) owner).grouped) {
				sortComparator = MpdObject.getGroupedComparator(tags, sortComparator);
			}
			if (sortComparator != null) {
				try {
					Collections.sort((ArrayList) output, sortComparator);
				} catch (Exception e) {
					Log.e("g", "sort failed:", e);
				}
			}
			success = true;
		} catch (CancellationException e) {
			// cancelled: the partial results are dropped below
		} catch (Exception e) {
			Log.e("e",
					"execute: failed search term = \"" + term + "\", filter tags = \"" + Arrays.toString(tags.toArray())
					+ "\"", e);
		}
		if (!success) {
			((ArrayList) output).clear();
		}
		((ArrayList) input).clear();
		return success;
	}

	/**
	 * Sets or clears write interest on the connection's selection key, so the selector asks for
	 * another write only while bytes remain.
	 */
	public void finish(boolean wantWrite) {
		ChannelHandler handler = (HttpConnection) owner;
		if (wantWrite) {
			handler.setInterestOps(SelectionKey.OP_WRITE);
			return;
		}
		handler.clearInterestOps(SelectionKey.OP_WRITE);
	}

	/**
	 * Runs in two phases. While flag is set, header bytes from output are written. A partial
	 * header write leaves flag set and returns, to continue on the next call.
	 */
	public void write() {
		try {
			if (flag) {
				LineReader reader = ((ReadBuffer) output).reader;
				final RateCounter rate = ((HttpConnection) owner).bandwidth;
				reader.available();
				synchronized (rate) {
				}
				SocketChannel socket = (SocketChannel) source;
				ReadBuffer buf = reader.buffer;
				// Writes available() bytes starting at begPos. If 100 bytes are queued and the
				// socket takes 60, begPos moves from 0 to 60 and the remaining 40 stay queued.
				int bytesWritten = socket.write(ByteBuffer.wrap(buf.data, buf.begPos, reader.available()));
				if (bytesWritten > 0) {
					// consumed is capped at the buffered byte count, and ptrPos is raised so that
					// it never lags behind begPos.
					int consumed = Math.min(bytesWritten, buf.endPos - buf.begPos);
					buf.ptrPos = Math.max(buf.begPos += consumed, buf.ptrPos);
					ReadBuffer.compact(buf);
				}
				((HttpConnection) owner).bandwidth.addBytes(bytesWritten);
				// The header phase ends only once no header bytes remain. The body phase can then
				// run in the same call.
				if (reader.available() == 0)
					flag = false;
				if (bytesWritten == -1) {
					HttpConnection connection = (HttpConnection) owner;
					Object[] data = new Object[0];
					String reason = WidgetHelpers.formatString(R.string.conn_fail_reason_connection_closed, data);
					Log.e(connection.tag, "http writer failure: ".concat(reason));
					connection.writer = null;
					connection.failureReason = reason;
					connection.fail();
					return;
				}
			}
			if (!flag) {
				HttpMessage httpMessage = (HttpMessage) input;
				if (httpMessage.hasBody()) {
					// When the message's headersDone is already set, the writer drops write
					// interest and detaches without sending from the body buffer.
					if (httpMessage.headersDone) {
						finish(false);
						((HttpConnection) owner).writer = null;
						return;
					}
					LineReader reader = httpMessage.buffer.reader;
					final RateCounter rate = ((HttpConnection) owner).bandwidth;
					reader.available();
					rate.reset();
					SocketChannel socket = (SocketChannel) source;
					ReadBuffer buf = reader.buffer;
					int bytesWritten = socket.write(ByteBuffer.wrap(buf.data, buf.begPos, reader.available()));
					if (bytesWritten > 0) {
						int consumed = Math.min(bytesWritten, buf.endPos - buf.begPos);
						buf.ptrPos = Math.max(buf.begPos += consumed, buf.ptrPos);
						ReadBuffer.compact(buf);
					}
					((HttpConnection) owner).bandwidth.addBytes(bytesWritten);
					if (bytesWritten == -1) {
						HttpConnection connection = (HttpConnection) owner;
						Object[] data = new Object[0];
						String reason = WidgetHelpers.formatString(R.string.conn_fail_reason_connection_closed, data);
						Log.e(connection.tag, "http writer failure: ".concat(reason));
						connection.writer = null;
						connection.failureReason = reason;
						connection.fail();
						return;
					}
					// Write interest stays on only while body bytes remain after this write.
					finish(reader.available() > 0);
					return;
				}
				// A message without a body is complete once its headers are out, so write interest
				// is dropped and the connection stops referencing this writer.
				finish(false);
				((HttpConnection) owner).writer = null;
			}
		} catch (Exception e) {
			// Any exception, including an IOException from the socket, fails the connection with
			// the exception's text as the reason.
			Log.e(((HttpConnection) owner).tag, "write failed:", e);
			HttpConnection connection = (HttpConnection) owner;
			String reason = e.toString();
			Log.e(connection.tag, "http writer failure: ".concat(reason));
			connection.writer = null;
			connection.failureReason = reason;
			connection.fail();
		}
	}

	@Override
	public final String toString() {
		switch (kind) {
			case 0:
				return "HttpMessageWriter{" +
						"mSocket=" + (SocketChannel) source +
						", mHttpMessage=" + (HttpMessage) input +
						", mWriteHeader=" + flag + "}";
			default:
				return "TracksAggregator { mFilteredResults=" + ((ArrayList) output).size() + ", mResetAlbumsMode=" + flag
						+ ", mAllTracks=" + ((ArrayList) input).size() + ", mParams=" + (SearchParams) owner + " }";
		}
	}

	/**
	 * Header bytes are produced once here from getStartLine, which also includes the headers and
	 * the closing blank line, encoded with the platform default charset. Compacting first leaves
	 * the most free room. Headers larger than that room throw instead of being truncated.
	 */
	public HttpMessageWriter(HttpConnection connection, SocketChannel socket, HttpMessage httpMessage) throws Exception {
		this.kind = 0;
		owner = connection;
		output = new ReadBuffer();
		flag = true;
		source = socket;
		input = httpMessage;
		String statusLine = httpMessage.getStartLine();
		ReadBuffer buf = ((ReadBuffer) output).reader.buffer;
		ReadBuffer.compact(buf);
		byte[] data = statusLine.getBytes();
		final int dataLen = data.length;
		if (dataLen > buf.capacity - buf.endPos)
			throw new Exception("free = " + (buf.capacity - buf.endPos) + ", data len = " + data.length);
		System.arraycopy(data, 0, buf.data, buf.endPos, dataLen);
		buf.endPos += dataLen;
	}
}
