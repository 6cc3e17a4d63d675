/*
 * Lazy sequence that maps each source element with transformer, turns the result into an Iterator
 * with the iterator function, and yields the inner elements in order, skipping empty ones. The
 * walking is done by FilterIterator kind 1, and every iterator() call starts a fresh pass.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FlatteningSequence implements Sequence {
    public final Sequence sequence;
    public final Function1 transformer;
    public final Function1 iterator;

    public FlatteningSequence(Sequence sequence, Function1 transformer, Function1 iterator) {
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
        this.iterator = iterator;
    }

    @Override
    public final Iterator iterator() {
        return new FilterIterator(this);
    }
}
