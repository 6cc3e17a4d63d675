/*
 * Function reference object for Iterable.iterator(). invoke casts its argument to Iterable and
 * returns its iterator, which fits the iterator-function slot of FlatteningSequence. A null
 * argument fails the non-null check, and one shared instance is kept in iteratorFunction.
 */
package sequence;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class IterableIteratorRef extends FunctionReferenceImpl implements Function1 {
    public static final IterableIteratorRef iteratorFunction = new IterableIteratorRef(1, Iterable.class, "iterator", "iterator()Ljava/util/Iterator;", 0);

    @Override
    public final Object invoke(Object obj) {
        Iterable iterable = (Iterable) obj;
        Intrinsics.checkNotNullParameter(iterable, "p0");
        return iterable.iterator();
    }

    public IterableIteratorRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
