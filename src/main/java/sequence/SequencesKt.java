/*
 * Static helpers that build and consume Sequence objects. map, filter and flatten only assemble
 * lazy wrappers (TransformingSequence, FilteringSequence, FlatteningSequence) and read nothing.
 * count, last and toList drive an iterator to its end. The generateSequence overloads build
 * GeneratorSequence instances: a null seed gives EmptySequence, and the seed-function form is
 * wrapped in ConstrainedOnceSequence.
 */
package sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import app.dispatch.MathUtils;
import app.dispatch.ProviderFunction;
import app.tasks2.WorkSpecTask;
import e5.DatabaseTask;
import i7.EmptyList;
import s7.GeneratorSequence;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class SequencesKt extends SequenceBase {
    public static int count(Sequence sequence) {
        int i = 0;
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            it.next();
            i++;
            // i < 0 detects the count wrapping past Integer.MAX_VALUE; that case leaves through
            // i7.o_2.n0() and the throw.
            if (i < 0) {
                i7.o_2.n0();
                throw null;
            }
        }
        return i;
    }

    public static final FlatteningSequence flatten(Sequence sequence) {
        WorkSpecTask workSpecTask = new WorkSpecTask(22);
        // A TransformingSequence is unwrapped, so its source and transformer feed the
        // FlatteningSequence directly rather than adding another mapping layer.
        if (sequence instanceof TransformingSequence) {
            TransformingSequence transformingSequence = (TransformingSequence) sequence;
            return new FlatteningSequence(transformingSequence.sequence, transformingSequence.transformer, workSpecTask);
        }
        return new FlatteningSequence(sequence, new WorkSpecTask(23), workSpecTask);
    }

    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        if (seed == null) {
            // With a null seed, nextFunction is never called.
            return EmptySequence.EMPTY;
        }
        return new GeneratorSequence(new DatabaseTask(17, seed), nextFunction, 1);
    }

    public static Sequence generateSequence(Function0 seedFunction) {
        ProviderFunction nextFunction = new ProviderFunction(1, seedFunction);
        return new ConstrainedOnceSequence(new GeneratorSequence(seedFunction, nextFunction, 1));
    }

    public static Object last(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            // An empty sequence throws; otherwise every element is read, so this does not return
            // on an endless sequence.
            throw new NoSuchElementException("Sequence is empty.");
        }
        Object next = it.next();
        while (it.hasNext()) {
            next = it.next();
        }
        return next;
    }

    public static TransformingSequence map(Sequence sequence, Function1 transform) {
        Intrinsics.checkNotNullParameter(transform, "transform");
        return new TransformingSequence(sequence, transform);
    }

    public static FilteringSequence filter(Sequence sequence, Function1 transform) {
        // The source is first mapped through transform, then kept only where WorkSpecTask(24)
        // returns false, because sendWhen is false.
        return new FilteringSequence(new TransformingSequence(sequence, transform), false, new WorkSpecTask(24));
    }

    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            // Empty and one-element results skip the ArrayList: EmptyList.INSTANCE for none,
            // MathUtils.singletonList for one.
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return MathUtils.singletonList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
