/*
 * Pulls complete lines out of the bytes held in a ReadBuffer, moving the buffer's shared positions
 * so that the next call continues after the consumed line.
 */
package app.ui4;

public final class LineReader {
    public final ReadBuffer buffer;

    public LineReader(final ReadBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Scans from ptrPos for byte 10 and returns the UTF-8 text from begPos up to it. If no such
     * byte is found it returns null but leaves begPos alone, so a later call, once more data is
     * in, still starts at the line's beginning. ptrPos records how far the scan got, so the next
     * call does not rescan those bytes.
     */
    public String readLine() {
        int i = this.buffer.ptrPos;
        final int mEndPos = this.buffer.endPos;
        final byte[] mData = this.buffer.data;
        while (i < mEndPos) {
            if (mData[i] == 10) {
                break;
            }
            ++i;
        }
        String s;
        if (i < mEndPos && mData[i] == 10) {
            final int mBegPos = this.buffer.begPos;
            int n = i - mBegPos;
            // Drop a trailing carriage return
            if (n > 0 && mData[i - 1] == 13) {
                --n;
            }

            s = new String(mData, mBegPos, n, ReadBuffer.CHARSET);
            // begPos and ptrPos both move past the terminator, so the next line starts right after
            // it.
            this.buffer.begPos = ++i;
        } else {
            s = null;
        }
        this.buffer.ptrPos = i;
        // Compaction may move the data to the front and adjust the positions, so buffer fields
        // must be read again after this call.
        ReadBuffer.compact(this.buffer);
        return s;
    }

    /**
     * Counts the bytes past the scan point, not the unconsumed bytes from begPos.
     */
    public int available() {
        return this.buffer.endPos - this.buffer.ptrPos;
    }
}
