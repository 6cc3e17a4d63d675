/*
 * Holds a fixed 131072-byte array and three positions shared with the two LineReader instances it
 * creates: begPos marks the start of unconsumed data, ptrPos the scan point and endPos the end of
 * the filled data. Readers keep begPos <= ptrPos <= endPos, consume data by moving begPos forward,
 * and rely on compact to reclaim the consumed space at the front of the array.
 */
package app.ui4;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.descriptor.CommonHelpers;

public final class ReadBuffer {
    public static final Charset CHARSET;
    public final int capacity;
    public final byte[] data;
    public int begPos;
    public int ptrPos;
    public final LineReader reader;
    public final LineReader secondaryReader;
    public int endPos;

    static {
        CHARSET = StandardCharsets.UTF_8;
    }

    public ReadBuffer() {
        this.begPos = 0;
        this.ptrPos = 0;
        this.endPos = 0;
        this.data = new byte[131072];
        this.capacity = 131072;
        this.reader = new LineReader(this);
        this.secondaryReader = new LineReader(this);
    }

    // Moves the unread data to the front once less than a quarter of the buffer is free
    public static void compact(final ReadBuffer readBuffer) {
        // Example: with capacity 131072 the threshold is 32768; for endPos 100000 and begPos
        // 90000, the free space of 31072 is below it, so 10000 bytes move to index 0, ptrPos drops
        // by 90000 and endPos becomes 10000.
        if (readBuffer.capacity - readBuffer.endPos < readBuffer.capacity / 4) {
            final int n = readBuffer.endPos - readBuffer.begPos;
            final byte[] mData = readBuffer.data;
            System.arraycopy(mData, readBuffer.begPos, mData, 0, n);
            readBuffer.ptrPos -= readBuffer.begPos;
            readBuffer.begPos = 0;
            readBuffer.endPos = n;
        }
    }

    @Override
    public final String toString() {
        return CommonHelpers.appendIntChar(
                new StringBuilder("Buffer{mBegPos = ").append(this.begPos).append(", mPtrPos = ")
                        .append(this.ptrPos).append(", mEndPos = "), this.endPos, '}');
    }
}
