/*
 * Shared empty sequence: iterator() returns EmptyIterator.INSTANCE and drop() returns the same
 * EMPTY instance.
 */
package sequence;

import i7.EmptyIterator;

import java.util.Iterator;

public final class EmptySequence implements Sequence, DropTakeSequence {
    public static final EmptySequence EMPTY = new EmptySequence();

    @Override
    public final Sequence drop() {
        return EMPTY;
    }

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
