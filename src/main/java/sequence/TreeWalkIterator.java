/*
 * Iterator with two modes set by its constructor. Kind 0 maps each element of a
 * TransformingSequence's source through its transformer. Kind 1 walks Views: when a returned View
 * is a ViewGroup, an i7.b_2 is built over it. If that iterator has elements, the current iterator
 * is saved on the stack list and replaced by it. When the current iterator runs out, saved
 * iterators are restored in reverse order.
 */
package sequence;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import x7.KMappedMarker;

public final class TreeWalkIterator implements Iterator, KMappedMarker {
    public final int kind;
    /**
     * A TransformingSequence for kind 0 and an ArrayList of saved iterators for kind 1.
     */
    public final Object stack;
    public Iterator iterator;

    public TreeWalkIterator(TransformingSequence sequence) {
        this.kind = 0;
        this.stack = sequence;
        this.iterator = sequence.sequence.iterator();
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.iterator.hasNext();
            default:
                // This check is enough only because next() already climbs past exhausted levels,
                // so an empty current iterator means the whole walk is done.
                return this.iterator.hasNext();
        }
    }

    @Override
    public final Object next() {
        Iterator viewGroupIterator;
        switch (this.kind) {
            case 0:
                return ((TransformingSequence) this.stack).transformer.invoke(this.iterator.next());
            default:
                Object next = this.iterator.next();
                ArrayList arrayList = (ArrayList) this.stack;
                View view = (View) next;
                ViewGroup viewGroup = null;
                if (view instanceof ViewGroup) {
                    viewGroup = (ViewGroup) view;
                }
                if (viewGroup != null) {
                    viewGroupIterator = new i7.b_2(1, viewGroup);
                } else {
                    viewGroupIterator = null;
                }
                // Saving before switching keeps the place in the current level; a ViewGroup whose
                // iterator is empty is treated like a plain View.
                if (viewGroupIterator != null && viewGroupIterator.hasNext()) {
                    arrayList.add(this.iterator);
                    this.iterator = viewGroupIterator;
                } else {
                    // Climb back up to the nearest parent that still has children left.
                    while (!this.iterator.hasNext() && !arrayList.isEmpty()) {
                        Iterator it = (Iterator) i7.n_2.K0(arrayList);
                        i7.t_2.t0(arrayList);
                        this.iterator = it;
                    }
                }
                // The view itself is returned before anything from its own iterator, so each group
                // comes before its contents.
                return next;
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

    public TreeWalkIterator(i7.b_2 viewGroupIterator) {
        this.kind = 1;
        // The stack starts empty, with the given iterator as the top level.
        this.stack = new ArrayList();
        this.iterator = viewGroupIterator;
    }
}
