/*
 * One iterator class serves two sequences, chosen by kind: 0 for FilteringSequence, 1 for
 * FlatteningSequence. Kind 0 looks ahead with calcNext and keeps the next matching element in
 * nextItem. Its nextState is -1 when unknown, 1 when an element is ready and 0 when done. Kind 1
 * keeps the current inner iterator in nextItem. Its nextState is 0 when that iterator must be
 * checked, 1 when an element is known to be ready and 2 when finished. hasNext only advances state
 * and next consumes it, so repeated hasNext calls never skip elements.
 */
package sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import x7.KMappedMarker;

public final class FilterIterator implements Iterator, KMappedMarker {
    public Object nextItem;
    public final int kind;
    public final Sequence source;
    public final Iterator iterator;
    public int nextState;

    public FilterIterator(FilteringSequence sequence) {
        this.kind = 0;
        this.source = sequence;
        this.iterator = sequence.sequence.iterator();
        // -1 makes the first hasNext or next call look ahead.
        this.nextState = -1;
    }

    public void calcNext() {
        FilteringSequence filteringSequence = (FilteringSequence) this.source;
        while (true) {
            Iterator it = this.iterator;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            // Kept when the predicate result equals sendWhen: with sendWhen false and results true
            // then false for elements a then b, a is skipped and b becomes nextItem.
            if (((Boolean) filteringSequence.predicate.invoke(next)).booleanValue() == filteringSequence.sendWhen) {
                this.nextItem = next;
                this.nextState = 1;
                return;
            }
        }
        // Once nextState is 0, calcNext is not called again, so hasNext stays false and next
        // throws without touching the source.
        this.nextState = 0;
    }

    public boolean advanceFlattened() {
        Iterator itemIterator = (Iterator) this.nextItem;
        // An inner iterator that still has elements is used again before the next outer element is
        // pulled.
        if (itemIterator != null && itemIterator.hasNext()) {
            this.nextState = 1;
            return true;
        }
        while (true) {
            Iterator it = this.iterator;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            FlatteningSequence flatteningSequence = (FlatteningSequence) this.source;
            // Each outer element is first transformed, then turned into an Iterator by the
            // sequence's iterator function; inner iterators with no elements are skipped.
            Iterator nextIterator = (Iterator) flatteningSequence.iterator.invoke(flatteningSequence.transformer.invoke(next));
            if (nextIterator.hasNext()) {
                this.nextItem = nextIterator;
                this.nextState = 1;
                return true;
            }
        }
        // 2 is terminal: later calls return false or throw without reading the outer iterator
        // again.
        this.nextState = 2;
        this.nextItem = null;
        return false;
    }

    @Override
    public final boolean hasNext() {
        boolean advanceFlattened;
        switch (this.kind) {
            case 0:
                if (this.nextState == -1) {
                    calcNext();
                }
                return this.nextState == 1;
            default:
                int i = this.nextState;
                if (i == 1) {
                    advanceFlattened = true;
                } else if (i != 2) {
                    advanceFlattened = advanceFlattened();
                } else {
                    advanceFlattened = false;
                }
                return advanceFlattened;
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                if (this.nextState == -1) {
                    calcNext();
                }
                if (this.nextState == 0) {
                    throw new NoSuchElementException();
                }
                Object obj = this.nextItem;
                // Clearing the slot and resetting to -1 makes the following call look ahead again
                // instead of returning the same element twice.
                this.nextItem = null;
                this.nextState = -1;
                return obj;
            default:
                int i = this.nextState;
                if (i != 2) {
                    // From state 1 an element is already known to be ready, so advancing is only
                    // needed from state 0.
                    if (i == 0 && !advanceFlattened()) {
                        throw new NoSuchElementException();
                    }
                    // Dropping to 0 makes the following call recheck the inner iterator, which may
                    // now be exhausted.
                    this.nextState = 0;
                    Iterator it = (Iterator) this.nextItem;
                    Intrinsics.checkNotNull(it);
                    return it.next();
                }
                throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public FilterIterator(FlatteningSequence sequence) {
        this.kind = 1;
        this.source = sequence;
        // nextState keeps its default 0; kind 1's next() only advances from 0, so -1 here would
        // make the first next() fail on the still-null nextItem.
        this.iterator = sequence.sequence.iterator();
    }
}
