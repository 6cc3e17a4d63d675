/*
 * Function reference object for Sequence.iterator(). invoke casts its argument to Sequence and
 * returns its iterator, which fits the iterator-function slot of FlatteningSequence. A null
 * argument fails the non-null check, and one shared instance is kept in iteratorFunction.
 */
package sequence;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class SequenceIteratorRef extends FunctionReferenceImpl implements Function1 {
    public static final SequenceIteratorRef iteratorFunction = new SequenceIteratorRef(1, Sequence.class, "iterator", "iterator()Ljava/util/Iterator;", 0);

    @Override
    public final Object invoke(Object obj) {
        Sequence sequence = (Sequence) obj;
        Intrinsics.checkNotNullParameter(sequence, "p0");
        return sequence.iterator();
    }

    public SequenceIteratorRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
