/*
 * Sequence wrapper that holds a source sequence and a non-negative count; its iterator() returns
 * an a0_2 built over this object.
 */
package sequence;

import i7.a0_2;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class DropSequence implements Sequence, DropTakeSequence {
    public final Sequence drop;
    public final int count;

    public DropSequence(Sequence sequence, int count) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.drop = sequence;
        this.count = count;
        if (count < 0) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + count + ".").toString());
        }
    }

    @Override
    public final Sequence drop() {
        int i = this.count + 1;
        // Normally the same source is reused with count + 1; when count is Integer.MAX_VALUE the
        // sum wraps negative, so this sequence is wrapped in a new DropSequence of 1 instead.
        return i < 0 ? new DropSequence(this, 1) : new DropSequence(this.drop, i);
    }

    @Override
    public final Iterator iterator() {
        return new a0_2(this);
    }
}
